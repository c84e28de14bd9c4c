package com.welrilix;

import adapter.ListPlaceAdapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;

import lib.Database;

import object.Place;

/**
 * Lists the places whose name matches the "search" extra; a row opens DetailsPlace.
 */
public class Search extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ListPlaces.showUp(this);

        String search = getIntent().getStringExtra("search");
        setTitle(search);
        Database db = new Database(this);
        ArrayList<Place> list = ListPlaces.places(db, db.ListSearch(search));
        ListPlaces.showList(this, (ListView) findViewById(R.id.listView), new ListPlaceAdapter(this, list), list);
        db.close();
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
