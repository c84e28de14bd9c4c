/*
 * Builds the about screen with UpActivity's back arrow, and fills the title and message in English
 * when Configure.getLanguage is true, else in Indonesian.
 */
package com.welrilix;

import android.os.Bundle;
import android.widget.TextView;

import lib.Configure;

/**
 * A screen about the app, titled in the chosen language.
 */
public class About extends UpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Configure configure = new Configure(this);

        showUp();
        setTitle(configure.getLanguage() ? "About Us" : "Tentang Kami");

        TextView message = (TextView) findViewById(R.id.message);
        // The message is the app's name followed by a one-line tagline in the same language.
        message.setText(getString(R.string.app_name) + (configure.getLanguage() ?
                ": places, reviews and routes of the city." :
                ": tempat, ulasan dan rute di kota."));
    }
}
