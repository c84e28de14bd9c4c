/*
 * Shows one place from the local database, chosen by the "_id" string extra, and lets the user
 * bookmark it, suggest it as a favorite, post a review, or open turn-by-turn navigation to it. The
 * current row lives in the cursor field, which every reader uses and which bookmark and favorite
 * changes close and replace. onMapReady sets destination from that row, and the Play services
 * client supplies latLng. Once both are known, a driving route is requested, and
 * onDirectionSuccess draws it on the same map. Favorite and review requests go out through
 * DownloadData with a task code, and onTaskCompleted branches on that code.
 */
package com.welrilix;

import adapter.ReviewAdapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.constant.TransportMode;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.Configure;
import lib.Database;
import lib.DownloadData;
import lib.OnTaskCompleted;

/**
 * The activity is its own listener for location updates, Play services connection events,
 * background task results, map readiness and direction replies, so each of those APIs calls back
 * into the methods below.
 */
public class DetailsPlace extends AppCompatActivity implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnTaskCompleted,
        OnMapReadyCallback, DirectionCallback {
    /**
     * Source of the place row, its rating sums, its reviews, and the bookmark and favorite writes.
     */
    Database db;
    /**
     * Holds the current place row and must stay positioned on it, because readers call getString
     * on whatever position it has. It is closed and requeried after a bookmark toggle and after a
     * successful favorite.
     */
    Cursor cursor;
    /**
     * Launching intent; its "_id" extra is parsed again every time the place row is requeried.
     */
    Intent i;
    /**
     * Screen size in pixels, filled by CheckDisplay; the width sizes the header area and the map.
     */
    int height, width;
    CircleImageView imageBookmark, imageFavorite;
    CoordinatorLayout coordinatorLayout;
    Configure configure;

    //CONNECT TO GOOGLE APPS SERVICE
    private GoogleApiClient mGoogleApiClient;
    //LAT LANG CURRENT LOCATION
    static LatLng latLng;
    //MAP
    private GoogleMap googleMap;
    /**
     * Key handed to each direction request, read from a string resource.
     */
    private String serverKey;
    /**
     * Midpoint between the device and the place, set when a route arrives and used as the camera
     * target.
     */
    private LatLng camera = null;
    /**
     * Place coordinates. They stay null until onMapReady reads them from the row, and both route
     * requests and the navigation URL use them.
     */
    private LatLng destination = null;
    /**
     * Limits route requests made from location updates to one: onLocationChanged clears it after
     * its first request, while onConnected checks it without clearing it.
     */
    private boolean getdirection = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_place);

        db = new Database(this);
        configure = new Configure(this);
        serverKey = getResources().getString(R.string.server_key);

        // The client is built once; onStart connects it, onStop disconnects it, and its connection
        // callbacks come back to this activity.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setHomeAsUpIndicator(R.drawable.my_actionback);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The map loads asynchronously, and onMapReady later reads the cursor field that this
        // method sets below.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        i = getIntent();
        // An empty id closes the screen without loading anything. Any other id is parsed as an
        // int, so a non-numeric id throws NumberFormatException.
        if (i.getStringExtra("_id").isEmpty())
            finish();
        else {
            cursor = db.getPlace(Integer.parseInt(i.getStringExtra("_id")));
            // The width must be known before the two heights below are set from it.
            CheckDisplay();
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
            // The header area is half the screen width tall, so a 1080 px wide screen gives 540
            // px.
            relativeLayout.getLayoutParams().height = width / 2;

            LinearLayout maplayout = (LinearLayout) findViewById(R.id.maplayout);
            // Integer arithmetic multiplies before dividing, so a width of 1080 gives 3240 / 4 =
            // 810 px and a width of 1081 gives 3243 / 4 = 810 px.
            maplayout.getLayoutParams().height = (width * 3/4);

            // When the id matches no row, the screen closes. Otherwise the cursor stays on its
            // first row for showDetails and every later reader.
            if (cursor.moveToFirst())
                showDetails();
            else
                finish();
        }
    }

    /**
     * Fills every view from the current row and wires the action buttons. It runs again after a
     * language change, and because it sets texts, the adapter and click listeners anew, repeated
     * calls replace earlier ones instead of adding to them.
     */
    private void showDetails() {
        ImageView image = (ImageView) findViewById(R.id.imageView);
        // The image URL is the server base URL from resources, then images/place/, the row's
        // folder, /android/, and the row's image name.
        Picasso.with(this)
                .load(getResources().getString(R.string.url) + "images/place/" + cursor.getString(cursor.getColumnIndex("folder")) + "/android/" + cursor.getString(cursor.getColumnIndex("image")))
                .into(image);
        TextView place = (TextView) findViewById(R.id.place);
        TextView aboutplace = (TextView) findViewById(R.id.aboutplace);
        TextView address = (TextView) findViewById(R.id.address);
        TextView phone = (TextView) findViewById(R.id.phone);
        TextView email = (TextView) findViewById(R.id.email);
        TextView website = (TextView) findViewById(R.id.website);

        //setTXT
        place.setText(cursor.getString(cursor.getColumnIndex("place")));
        aboutplace.setText("About "+cursor.getString(cursor.getColumnIndex("place")));
        address.setText(cursor.getString(cursor.getColumnIndex("address")));
        phone.setText(cursor.getString(cursor.getColumnIndex("phone")));
        email.setText(cursor.getString(cursor.getColumnIndex("email")));
        website.setText(cursor.getString(cursor.getColumnIndex("website")));

        // An empty column hides its table row. The same check repeats below for phone, email and
        // website.
        if (cursor.getString(cursor.getColumnIndex("address")).isEmpty()) {
            TableRow rowAddress = (TableRow) findViewById(R.id.rowAddress);
            rowAddress.setVisibility(View.GONE);
        }

        if (cursor.getString(cursor.getColumnIndex("phone")).isEmpty()) {
            TableRow rowPhone = (TableRow) findViewById(R.id.rowPhone);
            rowPhone.setVisibility(View.GONE);
        }


        if (cursor.getString(cursor.getColumnIndex("email")).isEmpty()) {
            TableRow rowEmail = (TableRow) findViewById(R.id.rowEmail);
            rowEmail.setVisibility(View.GONE);
        }

        if (cursor.getString(cursor.getColumnIndex("website")).isEmpty()) {
            TableRow rowWebsite = (TableRow) findViewById(R.id.rowWebsite);
            rowWebsite.setVisibility(View.GONE);
        }

        TextView about = (TextView) findViewById(R.id.about);
        TextView textFavorite = (TextView) findViewById(R.id.textFavorite);
        TextView textNavigation = (TextView) findViewById(R.id.textNavigation);
        // A true language flag selects English labels and the eng description column; false
        // selects Indonesian labels and the ind column. The description is stored as HTML and
        // rendered with Html.fromHtml.
        if (configure.getLanguage()) {
            about.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndex("eng"))));
            textFavorite.setText("Favorite");
            textNavigation.setText("Navigation");
        } else {
            about.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndex("ind"))));
            textFavorite.setText("Favorit");
            textNavigation.setText("Navigasi");
        }

        showRating();
        showReview();

        imageBookmark = (CircleImageView) findViewById(R.id.imageBookmark);
        // Passing false updates only the icon; the snackbar appears only when a click passes true.
        setBookmark(false);
        onBookmarkClick();

        imageFavorite = (CircleImageView) findViewById(R.id.imageFavorite);
        setFavorite();
        onFavoriteClick();

        onReviewClick();
        onNavigasiClick();
    }

    private void CheckDisplay() {
        //Get Display Size
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Reads the pixel dimensions of the default display into the height and width fields.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    private void showRating() {
        RatingBar rating = (RatingBar) findViewById(R.id.rating);
        if (rating != null) {
            // db.Rating returns a row with sum and count columns for this place id, and the bar
            // shows their quotient.
            Cursor ratingCursor = db.Rating(cursor.getString(cursor.getColumnIndex("_id")));
            if (ratingCursor.moveToFirst()) {
                // A count of zero leaves the bar as it is, which also avoids dividing by zero. The
                // float cast applies to sum before the division, so a sum of 9 over a count of 2
                // gives 4.5 rather than 4.
                if (Integer.parseInt(ratingCursor.getString(ratingCursor.getColumnIndex("count"))) > 0)
                    rating.setRating((float)
                            Integer.parseInt(ratingCursor.getString(ratingCursor.getColumnIndex("sum"))) /
                            Integer.parseInt(ratingCursor.getString(ratingCursor.getColumnIndex("count"))));
            }
            // The cursor is closed here because only this one value is needed from it.
            ratingCursor.close();
        }
    }

    private void showReview() {
        //Show the reviews of this place
        Cursor reviewCursor = db.Review(cursor.getString(cursor.getColumnIndex("_id")));
        ListView listView = (ListView) findViewById(R.id.listView);
        ReviewAdapter adapter = new ReviewAdapter(this, reviewCursor);
        listView.setAdapter(adapter);
        // The list is given the combined height of all its rows, so every review is shown without
        // the list scrolling on its own.
        setListViewHeightBasedOnChildren(listView);
    }

    /**** Method for Setting the Height of the ListView dynamically,
     * **** so that all of its items are shown. ****/
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, the list keeps its current height.
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each row view is built fresh from the adapter, and measure(0, 0) asks for its
                // unconstrained natural height.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    private void onBookmarkClick() {
        imageBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored flag of "0" becomes "1", and any other value becomes "0". The old
                // cursor is closed before the field is replaced, and the requery lets setBookmark
                // read the value just written.
                db.Bookmark(cursor.getString(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("bookmark")).equals("0") ? "1" : "0");
                cursor.close();
                cursor = db.getPlace(Integer.parseInt(i.getStringExtra("_id")));
                // If the requery finds no row, the icon keeps its old state and no snackbar
                // appears.
                if (cursor.moveToFirst()) {
                    setBookmark(true);
                }
            }
        });
    }

    private void setBookmark(boolean click) {
        // The flag "1" shows the checked icon and any other value shows the plain one. A true
        // click argument adds a snackbar, in the current language, describing the change.
        if (cursor.getString(cursor.getColumnIndex("bookmark")).equals("1")) {
            imageBookmark.setImageResource(R.drawable.ic_bookmark_check_48dp);
            if (click)
                Snackbar.make(coordinatorLayout, configure.getLanguage() ? "Add to bookmark." : "Ditambahkan ke bookmark.", Snackbar.LENGTH_LONG)
                        .show();
        } else {
            imageBookmark.setImageResource(R.drawable.ic_bookmark_48dp);
            if (click)
                Snackbar.make(coordinatorLayout, configure.getLanguage() ? "Remove from bookmark." : "Dihapus dari bookmark.", Snackbar.LENGTH_LONG)
                        .show();
        }
    }

    private void onReviewClick() {
        CircleImageView imageReview = (CircleImageView) findViewById(R.id.imageReview);
        if (imageReview != null) {
            imageReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = DetailsPlace.this.getLayoutInflater();

                    View title = inflater.inflate(R.layout.alert_dialog_header, null);
                    View body = inflater.inflate(R.layout.review, null);

                    final RatingBar rating = (RatingBar) body.findViewById(R.id.ratingBar);
                    final EditText name = (EditText) body.findViewById(R.id.name);
                    final EditText email = (EditText) body.findViewById(R.id.email);
                    final EditText review = (EditText) body.findViewById(R.id.review);

                    AlertDialog.Builder builder = new AlertDialog.Builder(DetailsPlace.this);
                    builder.setCustomTitle(title)
                            .setView(body)
                            .setCancelable(false)
                            .setPositiveButton(configure.getLanguage() ? "Send" : "Kirim", new DialogInterface.OnClickListener() {
                                // This listener is left empty because the button's handler is
                                // replaced after show() below. The builder's own handler would
                                // close the dialog before invalid input could keep it open.
                                public void onClick(DialogInterface dialog, int id) {
                                    //do nothing
                                }
                            })
                            .setNegativeButton(configure.getLanguage() ? "Cancel" : "Batal", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });


                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // getButton returns the button only after show() has created it. Replacing its
                    // listener bypasses the automatic dismiss, so the dialog closes only through
                    // the dismiss call below.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run in order and stop at the first failure: the name must be
                            // non-blank, then the email must pass configure.isValidEmail, then the
                            // review must be non-blank. A failure marks its field with an error
                            // and leaves the dialog open.
                            if (TextUtils.isEmpty(name.getText().toString().trim())) {
                                name.setError(configure.getLanguage() ? "This field is required" : "Bagian ini harus diisi");
                            } else if (!configure.isValidEmail(email.getText())) {
                                email.setError(configure.getLanguage() ? "Invalid email" : "Email tidak valid");
                            } else if (TextUtils.isEmpty(review.getText().toString().trim())) {
                                review.setError(configure.getLanguage() ? "This field is required" : "Bagian ini harus diisi");
                            } else {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("action", "review");
                                params.put("place", cursor.getString(cursor.getColumnIndex("_id")));
                                params.put("category", cursor.getString(cursor.getColumnIndex("id_category")));
                                // A progress of 0 or 1 is sent as "1"; higher values are sent
                                // unchanged, so a progress of 4 sends "4".
                                params.put("rate", rating.getProgress() <= 1 ? "1" : String.valueOf(rating.getProgress()));
                                params.put("name", name.getText().toString().trim());
                                params.put("email", email.getText().toString().trim());
                                params.put("review", review.getText().toString().trim());
                                // request_update carries configure.getLastUpdatePlace for this
                                // place's category.
                                params.put("request_update", configure.getLastUpdatePlace(cursor.getString(cursor.getColumnIndex("id_category"))));

                                // Task code 3 with a label in the current language; the reply
                                // comes back to the review branch of onTaskCompleted.
                                new DownloadData(DetailsPlace.this, true, configure.getLanguage() ? "Sending" : "Mengirimkan", 3)
                                        .execute(params);

                                dialog.dismiss();
                            }

                        }
                    });
                }
            });
        }
    }

    private void onFavoriteClick() {
        imageFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is offered only when the favorite flag is not "1"; a click on a place
                // already marked as favorite does nothing.
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(cursor.getColumnIndex("favorite")).equals("1")) {
                        LayoutInflater inflater = DetailsPlace.this.getLayoutInflater();
                        View title = inflater.inflate(R.layout.alert_dialog_header, null);

                        AlertDialog.Builder builder = new AlertDialog.Builder(DetailsPlace.this);
                        builder.setCustomTitle(title)
                                .setMessage(configure.getLanguage() ? "Suggest to favorite?" : "Sarankan favorit?")
                                .setCancelable(true)
                                .setPositiveButton(configure.getLanguage() ? "Yes" : "Ya", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The cursor is read when Yes is pressed, not when the
                                        // dialog opened, so it reflects any requery made in
                                        // between.
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        params.put("action", "favorite");
                                        params.put("place", cursor.getString(cursor.getColumnIndex("_id")));
                                        params.put("category", cursor.getString(cursor.getColumnIndex("id_category")));
                                        params.put("request_update", configure.getLastUpdatePlace(cursor.getString(cursor.getColumnIndex("id_category"))));

                                        // Task code 2 sends the reply to onTaskCompleted, which
                                        // marks the favorite locally only on success.
                                        new DownloadData(DetailsPlace.this, true, configure.getLanguage() ? "Sending" : "Mengirimkan", 2)
                                                .execute(params);

                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(configure.getLanguage() ? "Cancel" : "Batal", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
            }
        });
    }

    private void setFavorite() {
        if (cursor.getString(cursor.getColumnIndex("favorite")).equals("1")) {
            imageFavorite.setImageResource(R.drawable.ic_heart_full_48dp);
        } else {
            imageFavorite.setImageResource(R.drawable.ic_heart_48dp);
        }
    }

    private void onNavigasiClick() {
        CircleImageView imageNavigasi = (CircleImageView) findViewById(R.id.imageNavigasi);
        if (imageNavigasi != null) {
            imageNavigasi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = DetailsPlace.this.getLayoutInflater();
                    View title = inflater.inflate(R.layout.alert_dialog_header, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(DetailsPlace.this);
                    builder.setCancelable(true)
                            .setCustomTitle(title)
                            .setMessage(configure.getLanguage() ?
                                    "Start Navigation?" :
                                    "Mulai Navigasi?")
                            .setPositiveButton(configure.getLanguage() ? "Start" : "Mulai",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                StringBuilder urlString = new StringBuilder();
                                                // With a known device position, the URL asks for
                                                // directions from it (saddr) to the place (daddr);
                                                // without one, it only queries the place
                                                // coordinates. For example, a position of -6.2,106.8
                                                // and a place at -6.9,107.6 give
                                                // f=d&hl=en&saddr=-6.2,106.8&daddr=-6.9,107.6.
                                                urlString.append("http://maps.google.com/maps?");

                                                if (latLng != null)
                                                    urlString.append("f=d&hl=en&saddr="
                                                            + latLng.latitude + "," + latLng.longitude + "&daddr="
                                                            + destination.latitude + "," + destination.longitude);
                                                else
                                                    urlString.append("q=" + destination.latitude + "," + destination.longitude);

                                                Log.d("lokasi", urlString.toString());
                                                // ACTION_VIEW leaves the choice of app to the
                                                // system. Any exception thrown while building or
                                                // starting the intent becomes a snackbar instead of
                                                // a crash.
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString.toString()));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                Snackbar.make(coordinatorLayout, configure.getLanguage() ?
                                                        "Can't start the navigation." :
                                                        "Tidak bisa menjalankan navigasi.", Snackbar.LENGTH_LONG)
                                                        .show();
                                            }
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(configure.getLanguage() ? "Cancel" : "Batal",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            });
        }
    }
    @Override
    protected void onStart() {
        // Connecting here pairs with the disconnect in onStop; onConnected follows asynchronously
        // once the connection is made.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Updates are removed before the client disconnects, since they are registered through
        // this client. A client that never connected has none, and would throw.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // From API 23 onward, location access is a runtime permission. If neither fine nor coarse
        // access is granted, fine access is requested with code 1 and the method returns, so no
        // position is read and no updates start from this call.
        if (Build.VERSION.SDK_INT >= 23) {
            // Do the permissions thing
            int hasFineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int hasCoarseLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED &&
                    hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
                return;
            }
        }

        // This can be null when no fix exists yet. Then no route is started from this call, and
        // the first update draws it.
        Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mCurrentLocation != null) {
            Log.d("DEBUG", "current location: " + mCurrentLocation.toString());
            latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

            // A request made here does not clear getdirection, so the first location update can
            // request the route again.
            if (latLng != null && destination != null && getdirection) {
                Log.d("get direction", "mulai");
                Log.d("get direction", "sekarang"+latLng+" - tujuan"+destination);
                // The reply arrives in onDirectionSuccess or onDirectionFailure.
                GoogleDirection.withServerKey(serverKey)
                        .from(latLng)
                        .to(destination)
                        .transportMode(TransportMode.DRIVING)
                        .execute(this);
            }
        }
        // Updates start after the one-time read, whether or not that read found a position.
        startLocationUpdates();

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Asks for high-accuracy updates about every 10 s, accepting them as often as every 2 s. They
     * arrive in onLocationChanged until onStop removes them.
     */
    protected void startLocationUpdates() {
        // Create the location request
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(2000);
        // Request location updates
        if (Build.VERSION.SDK_INT >= 23) {
            // Do the permissions thing

            int hasFineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int hasCoarseLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            // Repeats the check from onConnected, because requestLocationUpdates needs the
            // permission on API 23 and later.
            if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED &&
                    hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
                return;
            }

        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every update replaces latLng, which the navigation URL and the route drawing both read.
        latLng = new LatLng(location.getLatitude(), location.getLongitude());

        if (latLng != null && destination != null && getdirection ) {
            Log.d("get direction", "sekarang"+latLng+" - tujuan"+destination);
            GoogleDirection.withServerKey(serverKey)
                    .from(latLng)
                    .to(destination)
                    .transportMode(TransportMode.DRIVING)
                    .execute(this);

                // The flag is cleared only after a request has actually gone out, so updates that
                // arrive before onMapReady sets destination leave the request pending.
                getdirection=false;
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onDirectionSuccess(Direction direction, String rawBody) {
        // Only an OK status draws anything; otherwise, and in onDirectionFailure, the map keeps
        // only the destination marker.
        if (direction.isOK()) {
            // The marker goes at latLng as it is when the reply arrives, which may differ from the
            // position the request was made from.
            googleMap.addMarker(new MarkerOptions().position(latLng));

            if (cursor.moveToFirst()) {
                // Only the first route and its first leg are drawn, as a red polyline of width 5.
                Route route = direction.getRouteList().get(0);
                Leg leg = route.getLegList().get(0);
                ArrayList<LatLng> directionPositionList = leg.getDirectionPoint();
                googleMap.addPolyline(DirectionConverter.createPolyline(this, directionPositionList,5, Color.RED));
                // The camera centers on the plain average of the device and place coordinates, so
                // latitudes of -6.2 and -6.9 give -6.55. The zoom comes from configure.Zoom for
                // the two points.
                double lat = (latLng.latitude + Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude")))) / 2;
                double lng = (latLng.longitude + Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")))) / 2;
                camera = new LatLng(lat, lng);

                googleMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(camera, configure.Zoom(latLng, destination)));
            }

        }
    }

    @Override
    public void onDirectionFailure(Throwable t) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept for onDirectionSuccess, which draws the route on this same map.
        this.googleMap = googleMap;

        if (cursor.moveToFirst()) {
            // Sets destination, which route requests wait for, then centers the map on the place
            // at zoom 14 and marks it.
            destination = new LatLng(Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude"))), Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude"))));
            googleMap.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(destination, 14));

            googleMap.addMarker(new MarkerOptions()
                    .position(destination)
            );
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String newText) {
                    // Submitting collapses the search view and opens Search with the query in the
                    // "search" extra. Returning false leaves the SearchView's default submit
                    // handling in place.
                    MenuItemCompat.collapseActionView(searchItem);
                    searchView.setIconified(true);
                    Intent i = new Intent(DetailsPlace.this, Search.class);
                    i.putExtra("search", newText);
                    startActivity(i);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
        // configure.Menu receives the inflated menu before the superclass call.
        configure.Menu(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bookmark:
                Intent bookmark = new Intent(this, Bookmark.class);
                // CLEAR_TOP reuses a Bookmark activity already in the back stack and closes the
                // screens above it, including this one.
                bookmark.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(bookmark);
                return true;
            case R.id.about:
                Intent about = new Intent(this, About.class);
                startActivity(about);
                return true;
            case R.id.feedback:
                configure.Feedback();
                return true;
            case R.id.language:
                LayoutInflater inflater = DetailsPlace.this.getLayoutInflater();

                View title = inflater.inflate(R.layout.alert_dialog_header, null);
                View body = inflater.inflate(R.layout.alert_dialog_language, null);

                final RadioButton english = (RadioButton) body.findViewById(R.id.english);
                final RadioButton indonesia = (RadioButton) body.findViewById(R.id.indonesia);
                // Preselects the radio button for the current language.
                if (configure.getLanguage()) {
                    english.setChecked(true);
                } else {
                    indonesia.setChecked(true);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCustomTitle(title)
                        .setView(body)
                        .setCancelable(true)
                        .setPositiveButton(configure.getLanguage() ? "Save" : "Simpan",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Saves English or Indonesia, then rebuilds the menu and
                                        // reruns showDetails, so labels, the description and the
                                        // rating switch without restarting the activity.
                                        if (english.isChecked()) {
                                            configure.updateLanguage("English");
                                        } else {
                                            configure.updateLanguage("Indonesia");
                                        }
                                        invalidateOptionsMenu();
                                        showDetails();
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(configure.getLanguage() ? "Cancel" : "Batal", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();

                return true;
            case android.R.id.home:
                // The up arrow simply closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTaskCompleted(int method, String result) {
        // method is the task code given to DownloadData: 2 is a favorite and 3 is a review, while
        // 1 reports a message send. A result of "success" selects the success snackbar, and
        // anything else selects the failure one.
        if (method == 1) {
            if (result.equals("success")) {
                Snackbar.make(coordinatorLayout,
                        configure.getLanguage() ? "Message has been sent." : "Pesan telah terkirim.", Snackbar.LENGTH_LONG)
                        .show();
            } else {
                Snackbar.make(coordinatorLayout,
                        configure.getLanguage() ? "Failed to send message." : "Gagal mengirim pesan.", Snackbar.LENGTH_LONG)
                        .show();
            }
        } else if (method == 2) {
            //favorite
            if (result.equals("success")) {
                // On success, the favorite is written locally through db.Favorite, and the row is
                // requeried so setFavorite reads the new flag.
                db.Favorite(cursor.getString(cursor.getColumnIndex("_id")));
                cursor.close();
                cursor = db.getPlace(Integer.parseInt(i.getStringExtra("_id")));
                if (cursor.moveToFirst()) {
                    Log.d("favorite", cursor.getString(cursor.getColumnIndex("favorite")));
                    setFavorite();
                    Snackbar.make(coordinatorLayout,
                            configure.getLanguage() ? "Promote Favorite success." : "Suges Favorit sukses.", Snackbar.LENGTH_LONG)
                            .show();

                }
            } else {
                Snackbar.make(coordinatorLayout,
                        configure.getLanguage() ? "Failed to send message." : "Gagal mengirim pesan.", Snackbar.LENGTH_LONG)
                        .show();
            }

        } else if (method == 3) {
            //review
            if (result.equals("success")) {
                // A sent review refreshes only the rating bar from the database; the review list
                // is not rebuilt here.
                showRating();
                Snackbar.make(coordinatorLayout,
                        configure.getLanguage() ? "Promote Favorite success." : "Suges Favorit sukses.", Snackbar.LENGTH_LONG)
                        .show();
            } else {
                Snackbar.make(coordinatorLayout,
                        configure.getLanguage() ? "Failed to send message." : "Gagal mengirim pesan.", Snackbar.LENGTH_LONG)
                        .show();
            }

        }
    }
}
