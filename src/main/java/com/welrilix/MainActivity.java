/*
 * Builds the home screen: an action bar logo, an image slider filled from db.Slide("0"), and a
 * grid of top-level categories from db.MainCategory("0"). A tap on a grid item shows a notice for
 * ids 11 and 12, opens Category when that id has child rows in MainCategory, and opens ListPlaces
 * otherwise. The options menu sends searches to Search and opens Bookmark and About. It also
 * starts feedback and has a language dialog that rebuilds the menu and the grid. Every user-facing
 * text is picked by configure.getLanguage(): true gives English and false gives Indonesian.
 * onTaskCompleted reports a send result in a Snackbar.
 */
package com.welrilix;

import adapter.GridMainActivityAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.util.HashMap;

import lib.Configure;
import lib.Database;
import lib.OnTaskCompleted;

public class MainActivity extends AppCompatActivity implements OnTaskCompleted {

    /**
     * Holds the language flag read before every dialog, Snackbar and grid rebuild. It also adjusts
     * the menu and handles the feedback item.
     */
    Configure configure;
    Database db;
    CoordinatorLayout coordinatorLayout;
    /**
     * Screen size in pixels, filled by CheckDisplay; only width is used here, to size the slider.
     */
    int height, width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        db = new Database(this);
        configure = new Configure(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.drawable.my_actionbar);
            actionBar.setDisplayUseLogoEnabled(true);
        }

        // CheckDisplay has to run before showSlider, because the slider height is width / 2;
        // called the other way round, width is still 0 and the slider gets height 0.
        CheckDisplay();
        showSlider();
        showListCategory();
    }

    @Override
    protected void onResume() {
        // The grid is rebuilt on every resume, so the first launch builds it twice, once in
        // onCreate and once here. invalidateOptionsMenu makes onCreateOptionsMenu run again, so
        // configure.Menu sees the current state after returning from another screen.
        showListCategory();
        invalidateOptionsMenu();
        super.onResume();
    }

    // Get height and width of device
    private void CheckDisplay() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    private void showSlider() {
        SliderLayout sliderLayout = (SliderLayout) findViewById(R.id.slider);
        if (sliderLayout != null) {
            // Keeps a 2:1 banner, e.g. a 1080 px wide screen gives a 540 px tall slider.
            sliderLayout.getLayoutParams().height = width / 2;
            sliderLayout.setVisibility(View.VISIBLE);

            // Each row gives a title and an image file name. The image URL is the url string
            // resource + "images/slide/0/android/" + the file name.
            final Cursor cursor = db.Slide("0");
            if (cursor.getCount() > 0) {
                // The map is keyed by title, so rows with the same title keep only the last image.
                // Slides follow HashMap key order, not row order.
                HashMap<String, String> file_maps = new HashMap<>();
                while (cursor.moveToNext()) {
                    file_maps.put(cursor.getString(cursor.getColumnIndex("title")), getResources().getString(R.string.url) + "images/slide/0/android/" + cursor.getString(cursor.getColumnIndex("slide")));
                }

                for (String name : file_maps.keySet()) {
                    DefaultSliderView sliderView = new DefaultSliderView(this);
                    sliderView
                            .image(file_maps.get(name))
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop);
                    sliderLayout.addSlider(sliderView);
                }
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
                sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                sliderLayout.setCustomAnimation(null);
                // Each slide stays 8000 ms before the Accordion transition to the next.
                sliderLayout.setDuration(8000);
            } else {
                // With no slide rows the slider is hidden, and the grid takes its space.
                sliderLayout.setVisibility(View.GONE);
            }
            cursor.close();
        }
        db.close();
    }

    private void showListCategory() {
        // "0" selects top-level categories. This cursor stays open here because the adapter and
        // the click listener below keep using it.
        final Cursor cursor = db.MainCategory("0");
        GridView gridview = (GridView) findViewById(R.id.gridView);

        if (gridview != null) {
            // The adapter and the click listener share this cursor, so grid positions map directly
            // to cursor rows. The cursor of the grid's previous adapter is closed first.
            if (gridview.getAdapter() != null) ((GridMainActivityAdapter) gridview.getAdapter()).getCursor().close();
            gridview.setAdapter(new GridMainActivityAdapter(this, cursor, 0));
            gridview.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Read the row of the clicked item
                            cursor.moveToPosition(position);

                            // Rows whose _id is null ignore the tap.
                            if (cursor.getString(cursor.getColumnIndex("_id")) != null) {
                                Log.d("ID", cursor.getString(cursor.getColumnIndex("_id")));

                                // Ids "11" and "12" do not navigate; they only show a localized
                                // "next update" dialog that closes with Ok.
                                if(cursor.getString(cursor.getColumnIndex("_id")).equals("11") || cursor.getString(cursor.getColumnIndex("_id")).equals("12")) {
                                    LayoutInflater inflater = getLayoutInflater();
                                    View title = inflater.inflate(R.layout.alert_dialog_header, null);
                                    View body = inflater.inflate(R.layout.alert_dialog_message, null);
                                    TextView message = (TextView) body.findViewById(R.id.message);
                                    message.setText(configure.getLanguage()?"Available on next update":"Tersedia untuk update selanjutnya");
                                    new AlertDialog.Builder(MainActivity.this)
                                            .setCustomTitle(title)
                                            .setView(body)
                                            .setCancelable(true)
                                            .setNegativeButton("Ok", null)
                                            .show();
                                } else {
                                    // A second MainCategory query with the tapped id checks for
                                    // subcategories. Any row sends id, ind and eng to Category; no
                                    // rows send only the id to ListPlaces. E.g. a category with
                                    // three child rows opens Category.
                                    Cursor detail = db.MainCategory(cursor.getString(cursor.getColumnIndex("_id")));
                                    if (detail.getCount() > 0) {
                                        Intent i = new Intent(MainActivity.this, Category.class);
                                        i.putExtra("_id", cursor.getString(cursor.getColumnIndex("_id")));
                                        i.putExtra("ind", cursor.getString(cursor.getColumnIndex("ind")));
                                        i.putExtra("eng", cursor.getString(cursor.getColumnIndex("eng")));
                                        startActivity(i);
                                    } else {
                                        Intent i = new Intent(MainActivity.this, ListPlaces.class);
                                        i.putExtra("_id", cursor.getString(cursor.getColumnIndex("_id")));
                                        startActivity(i);
                                    }
                                    detail.close();
                                }
                            }
                        }
                    }
            );
        }
        db.close();
    }

    //Handle back button on Android
    @Override
    public void onBackPressed() {
        // Back never exits directly; only Yes in this dialog calls finish(), while No or
        // cancelling keeps the screen.
        LayoutInflater inflater = getLayoutInflater();
        View title = inflater.inflate(R.layout.alert_dialog_header, null);
        View body = inflater.inflate(R.layout.alert_dialog_message, null);
        TextView message = (TextView) body.findViewById(R.id.message);
        message.setText(configure.getLanguage()?"Are you sure you want to exit?":"Apakah Anda yakin ingin keluar?");
        new AlertDialog.Builder(this)
                .setCustomTitle(title)
                .setView(body)
                .setCancelable(true)
                .setPositiveButton(configure.getLanguage()?"Yes":"Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton(configure.getLanguage()?"No":"Tidak", null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        //Search Function
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        // If the menu item has no action view, searchView is null and search is left without a
        // listener.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The search box is collapsed and iconified before Search starts, so it is
                    // closed when the user comes back. The query travels as the "search" extra.
                    MenuItemCompat.collapseActionView(searchItem);
                    searchView.setIconified(true);
                    Intent intent = new Intent(MainActivity.this, Search.class);
                    intent.putExtra("search", query);
                    startActivity(intent);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to the SearchView default; there is no live
                    // filtering.
                    return false;
                }
            });
        }

        // Runs after inflation, so it works on the items from main_menu.
        configure.Menu(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.bookmark) {
            Intent intent = new Intent(this, Bookmark.class);
            // CLEAR_TOP removes any activities above an existing Bookmark instance instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        } else if (id == R.id.about) {
            Intent intent = new Intent(this, About.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.feedback) {
            configure.Feedback();
            return true;
        } else if (id == R.id.language) {
            LayoutInflater inflater = getLayoutInflater();
            View title = inflater.inflate(R.layout.alert_dialog_header, null);
            View body = inflater.inflate(R.layout.alert_dialog_language, null);
            final RadioButton english = (RadioButton) body.findViewById(R.id.english);
            final RadioButton indonesia = (RadioButton) body.findViewById(R.id.indonesia);

            // The radio buttons start on the current language, so Save with no change keeps it.
            if (configure.getLanguage()) {
                english.setChecked(true);
            } else {
                indonesia.setChecked(true);
            }

            new AlertDialog.Builder(this)
                    .setCustomTitle(title)
                    .setView(body)
                    .setCancelable(true)
                    .setPositiveButton(configure.getLanguage()?"Save":"Simpan", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (english.isChecked()) {
                                configure.updateLanguage("English");
                            } else {
                                configure.updateLanguage("Indonesia");
                            }
                            // After saving, the menu and grid are rebuilt at once so labels switch
                            // language without a restart. showListCategory closes the previous
                            // adapter's cursor itself.
                            invalidateOptionsMenu();
                            showListCategory();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(configure.getLanguage()?"Cancel":"Batal", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskCompleted(int id, String response) {
        // Only the exact string "success" counts as sent; any other response shows the failure
        // text.
        if (response.equals("success")) {
            Snackbar.make(coordinatorLayout, configure.getLanguage()?"Message has been sent.":"Pesan telah terkirim.", Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(coordinatorLayout, configure.getLanguage()?"Failed to send message.":"Gagal mengirim pesan.", Snackbar.LENGTH_LONG).show();
        }
    }
}
