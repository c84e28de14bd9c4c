/*
 * Runs one POST to the app's server off the UI thread, merges any tables in the reply into the
 * local database and reports the outcome to the calling screen. The constructor casts the Context
 * to OnTaskCompleted, so the task can only be built from a context that implements it. When
 * requested, a non-cancelable progress dialog stays up from onPreExecute until onPostExecute,
 * which then passes the caller's id and the reply status to onTaskCompleted.
 */
package lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welrilix.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadData extends AsyncTask<HashMap<String, String>, Integer, String> {

    private JSONData jsonData;
    private Context context;
    private Database db;
    private Configure configure;
    private OnTaskCompleted taskCompleted;
    private ProgressDialog dialog;
    private boolean showDialog = false;
    private String message;
    /**
     * Passed back unchanged to onTaskCompleted so one callback can tell several tasks apart.
     */
    private int id;


    public DownloadData(Context context, boolean showDialog, String message, int id) {
        this.context = context;
        jsonData = new JSONData();
        db = new Database(context);
        configure = new Configure(context);
        taskCompleted = (OnTaskCompleted) context;
        // Built even when showDialog is false, so the dismiss in onPostExecute always has a dialog
        // to act on.
        this.dialog = new ProgressDialog(this.context);
        this.showDialog = showDialog;
        this.message = message;
        this.id = id;
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            if (this.message != null) {
                dialog.setMessage(message + "...");
            } else {
                dialog.setMessage("Loading...");
            }
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @SafeVarargs
    @Override
    protected final String doInBackground(HashMap<String, String>... params) {
        // The caller receives "Gagal" when the task was cancelled, the reply is not valid JSON or
        // it has no status. Otherwise it receives the status string, whatever its value.
        String hasil = "Gagal";
        JSONObject jObject = null;
        if (!isCancelled()) {
            try {
                // Only the first parameter map is posted, to the url string resource with app.php
                // appended.
                String data = jsonData.sendPostRequest(context.getResources().getString(R.string.url) + "app.php", params[0]);
                Log.d("Data", data);
                jObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jObject != null) {
                try {
                    hasil = jObject.getString("status");
                    switch (hasil) {
                        case "success":
                            // Tables are merged in the order category, slide, place, review, each
                            // using the reply's request_update as the sweep cutoff. A missing
                            // request_update throws and skips the remaining steps, but the status
                            // has already been set.
                            if (jObject.has(Database.TB_CATEGORY)) {
                                db.SaveData(Database.TB_CATEGORY, jObject.getString(Database.TB_CATEGORY), jObject.getString("request_update"));
                            }
                            if (jObject.has(Database.TB_SLIDE)) {
                                db.SaveData(Database.TB_SLIDE, jObject.getString(Database.TB_SLIDE), jObject.getString("request_update"));
                            }
                            if (jObject.has(Database.TB_PLACE)) {
                                db.SaveData(Database.TB_PLACE, jObject.getString(Database.TB_PLACE), jObject.getString("request_update"));
                            }
                            if (jObject.has(Database.TB_REVIEW)) {
                                db.SaveData(Database.TB_REVIEW, jObject.getString(Database.TB_REVIEW), jObject.getString("request_update"));
                            }
                            db.close();

                            // A reply that contains categories counts as the main sync and sets
                            // the main timestamp. Otherwise an id_category key stores last_update
                            // under that category.
                            if(jObject.has("last_update")){
                                if(jObject.has(Database.TB_CATEGORY)) {
                                    configure.updateLastUpdateMain(jObject.getString("last_update"));
                                }else if(jObject.has("id_category")) {
                                    configure.updateLastUpdatePlace(jObject.getString("id_category"), jObject.getString("last_update"));
                                }
                            }
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return hasil;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground, so the callback may update views.
        dialog.dismiss();
        taskCompleted.onTaskCompleted(this.id, result);
    }

}
