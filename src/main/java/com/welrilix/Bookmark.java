package com.welrilix;

import adapter.ListBookmarkAdapter;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ListView;

import java.util.ArrayList;

import lib.Database;

import object.Place;

/**
 * Lists the bookmarked places, again on every resume so that a place unbookmarked in DetailsPlace
 * leaves the list; a row opens DetailsPlace.
 */
public class Bookmark extends UpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        showUp();
        setTitle("Bookmark");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        Database db = new Database(this);
        ArrayList<Place> list = ListPlaces.places(db, db.ListBookmark());
        ListPlaces.showList(this, (ListView) findViewById(R.id.listView),
                new ListBookmarkAdapter(this, list, displaymetrics.widthPixels), list);
        db.close();
    }
}
