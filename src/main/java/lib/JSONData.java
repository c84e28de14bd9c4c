/*
 * Builds a form body from a map, sends it in one POST and reads the whole reply into a string;
 * failures give an empty string instead of an exception.
 */
package lib;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the backend: posts form fields and hands back the answer's body as it is.
 */
public class JSONData {

    /**
     * Posts params form-encoded (UTF-8) to url. Any failure, a status other than 200 included,
     * returns an empty string, which the caller cannot parse.
     */
    public String sendPostRequest(String url, HashMap<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The separator goes only between pairs, so {a=1, b=x y} becomes a=1&b=x+y, in the
                // map's iteration order, which a HashMap does not fix.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each wait ends after 15 s with a SocketTimeoutException, which is an IOException and
            // so also yields the empty string.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream output = connection.getOutputStream();
            output.write(body.toString().getBytes("UTF-8"));
            output.close();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                response.write(buffer, 0, read);
            }
            input.close();
            connection.disconnect();
            // The bytes are decoded once at the end, so a multi-byte UTF-8 character split across
            // two 4096-byte reads still comes out whole.
            return response.toString("UTF-8");
        } catch (IOException e) {
            Log.e("JSONData", "request failed", e);
            return "";
        }
    }
}
