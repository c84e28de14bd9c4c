package com.welrilix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import lib.Configure;

/**
 * A screen about the app, titled in the chosen language.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Configure configure = new Configure(this);

        ListPlaces.showUp(this);
        setTitle(configure.getLanguage() ? "About Us" : "Tentang Kami");

        TextView message = (TextView) findViewById(R.id.message);
        message.setText(getString(R.string.app_name) + (configure.getLanguage() ?
                ": places, reviews and routes of the city." :
                ": tempat, ulasan dan rute di kota."));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
