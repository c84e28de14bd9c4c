package com.welrilix;

import adapter.ListPlaceAdapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import lib.Configure;
import lib.Database;
import lib.DownloadData;
import lib.OnTaskCompleted;

import object.Place;

/**
 * Lists the places of the category in the "_id" extra, newest, popular or nearest first. On create
 * it syncs that category's places and reviews, and lists them again when the sync completes.
 */
public class ListPlaces extends UpActivity implements OnTaskCompleted {
    Configure configure;
    Database db;
    String id;
    RadioGroup order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_places);

        db = new Database(this);
        configure = new Configure(this);
        showUp();

        id = getIntent().getStringExtra("_id");
        order = (RadioGroup) findViewById(R.id.order);
        ((RadioButton) findViewById(R.id.newest)).setText(configure.getLanguage() ? "Newest" : "Terbaru");
        ((RadioButton) findViewById(R.id.popular)).setText(configure.getLanguage() ? "Popular" : "Populer");
        ((RadioButton) findViewById(R.id.nearest)).setText(configure.getLanguage() ? "Nearest" : "Terdekat");
        order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showListPlaces();
            }
        });
        showListPlaces();

        HashMap<String, String> param = new HashMap<>();
        param.put("action", "place");
        param.put("category", id);
        param.put("request_update", configure.getLastUpdatePlace(id));
        new DownloadData(this, false, null, 2).execute(param);
    }

    private void showListPlaces() {
        int checked = order.getCheckedRadioButtonId();
        Cursor cursor = db.ListPlaces(id, checked == R.id.popular ? "popular" : "newest");
        ArrayList<Place> list = places(db, cursor);
        if (checked == R.id.nearest) {
            Collections.sort(list, Place.comparator);
        }
        showList(this, (ListView) findViewById(R.id.listView), new ListPlaceAdapter(this, list), list);
        db.close();
    }

    @Override
    public void onTaskCompleted(int tag, String result) {
        showListPlaces();
    }

    /**
     * Place rows of a cursor over the place table. The rating is sum / count, 0 with no reviews,
     * from the cursor's own sum and count columns when it has them, else from Database.Rating. The
     * distance is in km from the last known location, or -1 when there is none. Closes cursor.
     */
    static ArrayList<Place> places(Database db, Cursor cursor) {
        ArrayList<Place> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String _id = cursor.getString(cursor.getColumnIndex("_id"));
            Cursor rating = cursor;
            if (cursor.getColumnIndex("count") < 0) {
                rating = db.Rating(_id);
                rating.moveToFirst();
            }
            int count = rating.getInt(rating.getColumnIndex("count"));
            double distance = -1;
            if (DetailsPlace.latLng != null) {
                float[] meters = new float[1];
                Location.distanceBetween(DetailsPlace.latLng.latitude, DetailsPlace.latLng.longitude,
                        cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude")), meters);
                distance = meters[0] / 1000;
            }
            list.add(new Place(Integer.parseInt(_id), cursor.getString(cursor.getColumnIndex("place")),
                    cursor.getString(cursor.getColumnIndex("address")), cursor.getString(cursor.getColumnIndex("image")),
                    cursor.getString(cursor.getColumnIndex("folder")),
                    count > 0 ? (double) rating.getInt(rating.getColumnIndex("sum")) / count : 0, distance));
            if (rating != cursor) rating.close();
        }
        cursor.close();
        return list;
    }

    /**
     * Shows the places in listView; a row opens DetailsPlace with the place's id in "_id".
     */
    static void showList(final Activity activity, ListView listView, BaseAdapter adapter, final ArrayList<Place> list) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, DetailsPlace.class);
                intent.putExtra("_id", String.valueOf(list.get(position).get_id()));
                activity.startActivity(intent);
            }
        });
    }
}
