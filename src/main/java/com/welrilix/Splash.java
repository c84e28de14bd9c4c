/*
 * Shows a logo that scales up and, 2 s after each resume, checks the network. When online, it
 * starts DownloadData with the stored last-update value. A "success" result leads to WelcomeScreen
 * on first run and to MainActivity otherwise. Failed downloads are retried: on first run every
 * time, otherwise once, after which MainActivity opens anyway. When offline, a dialog that cannot
 * be cancelled offers Settings or moving on to MainActivity. The download flag and count are
 * shared between Download and onTaskCompleted to keep one request in flight and to tally failures.
 */
package com.welrilix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.HashMap;

import lib.Configure;
import lib.DownloadData;
import lib.OnTaskCompleted;

public class Splash extends Activity implements OnTaskCompleted {

    Configure configure;
    /**
     * width sets the logo width; count counts failed downloads and is never reset.
     */
    int height, width, count = 0;
    /**
     * download is true while no request is in flight. alert is set when the offline dialog is
     * shown to a returning user and cleared by Enable Internet.
     */
    boolean alert = false, download = true;
    /**
     * Created with the activity, so the delayed checks run on its main thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        configure = new Configure(Splash.this);

        // Any exception from sizing or animating the logo is swallowed, so the splash still goes
        // on to the connection check in onResume.
        try {
            CheckDisplay();
            AnimationLogo();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        // Scheduled on every resume, so returning from Settings triggers a new check. The 2000 ms
        // delay outlasts the 1000 ms logo animation. A pause cancels a check still pending.
        handler.postDelayed(new Runnable() {
            public void run() {
                checkConnection(getBaseContext());
            }
        }, 2000);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Passing null removes every pending callback, so a check scheduled in onResume never
        // fires after the splash is left.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Get height and width of device
    private void CheckDisplay() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    private void AnimationLogo() {
        //Splash Views
        Animation animationLogo = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationLogo.setDuration(1000);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // The logo box is a third of the screen width, e.g. 1080 px gives 360 px.
        linearLayout.getLayoutParams().width = width / 3;

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillEnabled(true);
        animationSet.addAnimation(animationLogo);
        linearLayout.startAnimation(animationSet);
    }

    public void checkConnection(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            Download();
        } else {
            //Alert dialog if user is not using the application for the first time
            if (!configure.isFirst()) {
                alert = true;
                new AlertDialog.Builder(Splash.this)
                        .setMessage(configure.getLanguage()?"No Internet Connection":"Tidak ada koneksi internet")
                        .setCancelable(false)
                        .setPositiveButton(configure.getLanguage()?"Enable Internet":"Aktifkan Internet ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                alert = false;
                                dialog.dismiss();
                                // Opens system Settings; on return onResume schedules a fresh
                                // check 2 s later.
                                Intent i = new Intent(Settings.ACTION_SETTINGS);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        })
                        .setNegativeButton(configure.getLanguage()?"Skip":"Lewati", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                Intent intent = new Intent(Splash.this, MainActivity.class);
                                startActivity(intent);
                            }
                        })
                        .show();
            } else {
                new AlertDialog.Builder(Splash.this)
                        .setMessage(configure.getLanguage()?"App need Internet Connection":"App membutuhkan koneksi internet")
                        .setCancelable(false)
                        .setPositiveButton(configure.getLanguage()?"Enable Internet":"Aktifkan Internet ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                alert = false;
                                dialog.dismiss();
                                Intent i = new Intent(Settings.ACTION_SETTINGS);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        })
                        .setNegativeButton(configure.getLanguage()?"Cancel":"Batal", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                Intent intent = new Intent(Splash.this, MainActivity.class);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    private void Download() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> param = new HashMap<>();
        // Sends the stored last-update value under request_update together with action "download".
        param.put("request_update", configure.getLastUpdateMain());
        param.put("action", "download");

        // The progress bar is shown even when a request is already running. Only the first call
        // while download is true starts a new DownloadData, so a check from a later resume does
        // not start a second request.
        if (download) {
            download = false;
            new DownloadData(this, false, null, 1).execute(param);
        }
    }

    @Override
    public void onTaskCompleted(int id, String response) {
        // finish() after starting the next screen keeps Back from returning to the splash.
        if(response.equals("success")) {
            Intent intent;
            if (configure.isFirst()) {
                intent = new Intent(Splash.this, WelcomeScreen.class);
            } else {
                intent = new Intent(Splash.this, MainActivity.class);
            }

            startActivity(intent);
            finish();
        } else {
            // download is reset so Download() can start again. E.g. for a returning user, the
            // first failure sets count to 1 and retries; the second sets it to 2 and opens
            // MainActivity. On first run count is ignored and every failure retries.
            count++;
            download = true;
            if (configure.isFirst()) {
                Download();
            } else {
                if(count > 1) {
                    Intent intent = new Intent(Splash.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Download();
                }
            }
        }
    }
}
