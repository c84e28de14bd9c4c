/*
 * Runs the query from the intent once on create, builds the place list through ListPlaces.places
 * and hands it to ListPlaces.showList.
 */
package com.welrilix;

import adapter.ListPlaceAdapter;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import lib.Database;

import object.Place;

/**
 * Lists the places whose name matches the "search" extra; a row opens DetailsPlace.
 */
public class Search extends UpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        showUp();

        String search = getIntent().getStringExtra("search");
        setTitle(search);
        Database db = new Database(this);
        ArrayList<Place> list = ListPlaces.places(db, db.ListSearch(search));
        ListPlaces.showList(this, (ListView) findViewById(R.id.listView), new ListPlaceAdapter(this, list), list);
        // The list is already built, and ListPlaces.places closed the search cursor, so the
        // database can close before any row is shown.
        db.close();
    }
}
