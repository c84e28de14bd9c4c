/*
 * Greets the user in the chosen language and waits for one button press, which records the intro
 * as seen and moves on to the main screen.
 */
package com.welrilix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lib.Configure;

/**
 * First-run screen, opened by Splash. Continuing ends the first run and opens MainActivity.
 */
public class WelcomeScreen extends Activity {

    /**
     * Kept as a field because the click listener reads it after onCreate returns.
     */
    Configure configure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        configure = new Configure(this);

        TextView message = (TextView) findViewById(R.id.message);
        message.setText((configure.getLanguage() ? "Welcome to " : "Selamat datang di ") + getString(R.string.app_name));

        Button next = (Button) findViewById(R.id.next);
        next.setText(configure.getLanguage() ? "Continue" : "Lanjut");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configure.updateIntro();
                startActivity(new Intent(WelcomeScreen.this, MainActivity.class));
                // finish drops this screen from the back stack, so pressing back in MainActivity
                // does not return here.
                finish();
            }
        });
    }
}
