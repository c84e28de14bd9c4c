/*
 * Keeps app settings in the private "Configure" preferences file and builds small pieces of UI
 * from them. The stored language value decides, through getLanguage, whether menu titles, dialog
 * buttons and error texts appear in English or Indonesian. The two timestamp getters supply values
 * for sync requests, and the matching update methods store what a completed download reports.
 * Feedback checks a form dialog and hands its fields to a DownloadData task. Zoom turns the
 * distance between two points into a map zoom level.
 */
package lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.welrilix.R;

import java.util.HashMap;

public class Configure {

    private Context context;
    /**
     * Opened once in the constructor, and every getter and setter below reads and writes this one
     * file.
     */
    SharedPreferences sharedPreferences;

    public Configure(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("Configure", Context.MODE_PRIVATE);
    }

    /**
     * True until updateIntro has stored false, including on a fresh install where the key is
     * absent.
     */
    public boolean isFirst() {
        return sharedPreferences.getBoolean("isFirst", true);
    }

    public void updateIntro() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirst", false);
        editor.apply();
    }

    public void updateLanguage(String language) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Language", language);
        editor.apply();
    }

    /**
     * True means English. An absent value or any value other than "Indonesia" selects English, so
     * only updateLanguage("Indonesia") switches the texts.
     */
    public boolean getLanguage() {
        String language = sharedPreferences.getString("Language", null);
        return language == null || !language.equals("Indonesia");
    }

    public String getLastUpdateMain() {
        String last_update = sharedPreferences.getString("last_update", null);
        // Returns "0000-00-00" until updateLastUpdateMain has stored a value.
        if (last_update == null) last_update ="0000-00-00";
        return last_update;
    }

    public void updateLastUpdateMain(String last_update) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.d("updateLastUpdateMain", last_update);
        editor.putString("last_update", last_update);
        editor.apply();
    }

    /**
     * The category string itself is the key, so each category keeps its own timestamp in the same
     * file as the other settings. With nothing stored for it, "0000-00-00" is returned.
     */
    public String getLastUpdatePlace(String category) {
        String last_update = sharedPreferences.getString(category, null);
        if (last_update == null) last_update ="0000-00-00";
        return last_update;
    }

    public void updateLastUpdatePlace(String category, String last_update) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.d("updateLastUpdatePlace", last_update);
        editor.putString(category, last_update);
        editor.apply();
    }

    /**
     * Titles are set by position, so the items at indexes 2, 3 and 4 must be feedback, language
     * and about, in that order.
     */
    public void Menu(Menu menu) {
        MenuItem feedback = menu.getItem(2);
        feedback.setTitle(getLanguage() ? "Feedback" : "Kritik & saran");

        MenuItem language = menu.getItem(3);
        language.setTitle(getLanguage() ? "Language" : "Bahasa");

        MenuItem about = menu.getItem(4);
        about.setTitle(getLanguage() ? "About Us" : "Tentang Kami");
    }

    public void Feedback() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View title = inflater.inflate(R.layout.alert_dialog_header, null);
        View content = inflater.inflate(R.layout.feedback, null);
        final EditText name = content.findViewById(R.id.name);
        final EditText email = content.findViewById(R.id.email);
        final EditText feedback = content.findViewById(R.id.feedback);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Both buttons get empty listeners here. The positive one is replaced after show below,
        // and the negative one just closes the dialog through the default button behaviour.
        builder.setCustomTitle(title)
                .setView(content)
                .setCancelable(false)
                .setPositiveButton(getLanguage() ? "Send" : "Kirim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton(getLanguage() ? "Cancel" : "Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });


        final AlertDialog dialog = builder.create();
        dialog.show();
        // Replace the default listener so the dialog stays open while input is invalid
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOk = true;
                // Fields are checked in the order name, email, feedback, and the else-if chain
                // stops at the first failure, so only one error is shown per tap.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    name.setError(getLanguage() ? "This field is required" : "Bagian ini harus diisi");
                    isOk = false;
                } else if (!isValidEmail(email.getText())) {
                    email.setError(getLanguage() ? "Invalid email" : "Email tidak valid");
                    isOk = false;
                } else if (TextUtils.isEmpty(feedback.getText().toString().trim())) {
                    feedback.setError(getLanguage() ? "This field is required" : "Bagian ini harus diisi");
                    isOk = false;
                }

                if (isOk) {
                    // The main sync timestamp is sent with the feedback. The reply goes through
                    // the same DownloadData handling as a sync, so any tables it returns are
                    // merged too.
                    HashMap<String, String> param = new HashMap<>();
                    param.put("request_update", getLastUpdateMain());
                    param.put("action", "feedback");
                    param.put("name", name.getText().toString().trim());
                    param.put("email", email.getText().toString().trim());
                    param.put("feedback", feedback.getText().toString().trim());

                    // Task id 1 identifies this request when the result reaches the context's
                    // onTaskCompleted, and the context must implement that interface.
                    new DownloadData(context, true,
                            getLanguage() ? "Sending" : "Mengirimkan", 1).execute(param);
                    // The dialog closes as soon as the task starts, without waiting for the send
                    // to finish.
                    dialog.dismiss();
                }

            }
        });
    }

    public boolean isValidEmail(CharSequence target) {
        // A null target is rejected before matching. The whole text, untrimmed here, must match
        // the platform email pattern, so leading or trailing spaces fail.
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Converts the straight-line distance between s and d into a zoom level that is larger for
     * closer points.
     */
    public int Zoom(LatLng s, LatLng d){
        Location source = new Location("source");
        source.setLatitude(s.latitude);
        source.setLongitude(s.longitude);
        Location destination = new Location("destination");
        destination.setLatitude(d.latitude);
        destination.setLongitude(d.longitude);

        float distance = source.distanceTo(destination);
        distance = distance/1000;

        // distanceTo gives metres and the division makes these bands kilometres. 1000 km or more
        // gives 4, 500 to 1000 gives 6, 250 to 500 gives 8 and 125 to 250 gives 10. Anything under
        // 125 km passes the <= 225 test and gives 14. For example, 300000 m is 300 km and returns
        // 8, while 1500 m is 1.5 km and returns 14.
        if(distance >= 1000)
            return 4;
        else if(distance >= 500 && distance < 1000)
            return 6;
        else if(distance >= 250 && distance < 500)
            return 8;
        else if(distance >= 125 && distance < 250)
            return 10;
        else if(distance >= 125 && distance < 250)
            return 12;
        else if(distance <= 225)
            return 14;
        else
            return 15;
    }
}
