/*
 * Shows one category screen: a title, a slide show of images for that category and a list of its
 * sub-categories, all keyed by the _id extra of the starting intent. onCreate measures the display
 * first, because the slider's height is derived from the screen width, and then fills the slider,
 * title and list from the Database. The options menu offers search, bookmarks, about, feedback and
 * a language dialog. Saving a language rebuilds the menu, title and list in place, and
 * onTaskCompleted reports by Snackbar whether a message was sent.
 */
package com.welrilix;

import adapter.ListCategoryActivityAdapter;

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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.util.HashMap;

import lib.Configure;
import lib.Database;
import lib.OnTaskCompleted;

/**
 * Implements OnTaskCompleted so a task can report back a code and a response string; only the
 * response is read.
 */
public class Category extends AppCompatActivity implements OnTaskCompleted {
    Configure configure;
    CoordinatorLayout coordinatorLayout;
    /**
     * Display size in pixels, set by CheckDisplay; showSlider reads width, so CheckDisplay must
     * run first.
     */
    int width, height;
    Database db;
    /**
     * The intent that opened the screen; its _id, eng and ind extras are read again whenever the
     * title or the list is rebuilt.
     */
    Intent categoryIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        db = new Database(this);
        configure = new Configure(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setHomeAsUpIndicator(R.drawable.my_actionback);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        categoryIntent = getIntent();
        // An empty _id closes the screen before anything is built.
        if (!categoryIntent.getStringExtra("_id").isEmpty()) {
            // CheckDisplay must come before showSlider, which sizes the slider from width.
            CheckDisplay();
            showSlider();
            showTitle();
            showListSubCategory();
        } else {
            finish();
        }
    }

    private void CheckDisplay() {
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        height = display.heightPixels;
        width = display.widthPixels;
    }

    private void showTitle() {
        TextView category = (TextView) findViewById(R.id.category);
        if (category != null)
            category.setText(configure.getLanguage() ? categoryIntent.getStringExtra("eng") : categoryIntent.getStringExtra("ind"));
    }

    private void showSlider() {
        SliderLayout sliderLayout = (SliderLayout) findViewById(R.id.slider);
        if (sliderLayout != null) {
            // The slider is half as tall as the screen is wide, for example 540 pixels on a
            // display 1080 pixels wide.
            sliderLayout.getLayoutParams().height = width / 2;
            sliderLayout.setVisibility(View.VISIBLE);

            final Cursor cursor = db.Slide(categoryIntent.getStringExtra("_id"));
            if (cursor.getCount() > 0) {
                // Slides are keyed by title, so rows sharing a title collapse to the last one
                // read, and HashMap iteration does not keep the cursor's order.
                HashMap<String, String> fileMaps = new HashMap<>();

                while (cursor.moveToNext()) {
                    Log.d("Image", getResources().getString(R.string.url) + "images/slide/" + categoryIntent.getStringExtra("_id") + "/android/" + cursor.getString(cursor.getColumnIndex("slide")));
                    // Each slide URL is R.string.url followed by images/slide/<category
                    // _id>/android/<slide file>.
                    fileMaps.put(cursor.getString(cursor.getColumnIndex("title")), getResources().getString(R.string.url) + "images/slide/" + categoryIntent.getStringExtra("_id") + "/android/" + cursor.getString(cursor.getColumnIndex("slide")));
                }
                for (String name : fileMaps.keySet()) {
                    DefaultSliderView sliderView = new DefaultSliderView(this);
                    sliderView.image(fileMaps.get(name)).setScaleType(BaseSliderView.ScaleType.CenterCrop);
                    sliderLayout.addSlider(sliderView);
                }
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
                sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                sliderLayout.setCustomAnimation(null);
                // Each slide stays for 8000 ms, that is 8 seconds, before the next one.
                sliderLayout.setDuration(8000);
            } else {
                // With no slides for the category, the slider is removed from the layout.
                sliderLayout.setVisibility(View.GONE);
            }
            cursor.close();
        }

        db.close();
    }

    private void showListSubCategory() {
        // Called again after a language change, so each call makes a fresh query and a fresh
        // adapter.
        final Cursor cursor = db.MainCategory(categoryIntent.getStringExtra("_id"));
        ListView listView = (ListView) findViewById(R.id.listView);
        ListCategoryActivityAdapter adapter = new ListCategoryActivityAdapter(this, cursor, 0);
        // The cursor of the list's previous adapter is closed first.
        if (listView.getAdapter() != null) ((ListCategoryActivityAdapter) listView.getAdapter()).getCursor().close();
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener holds this call's cursor; moving it to the clicked position reads
                // that row's _id, which ListPlaces receives as its _id extra.
                cursor.moveToPosition(position);
                Intent intent = new Intent(Category.this, ListPlaces.class);
                intent.putExtra("_id", cursor.getString(cursor.getColumnIndex("_id")));
                startActivity(intent);
            }
        });

        db.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The search field is collapsed and iconified before leaving, so it is closed
                    // when the user comes back; the query goes to Search as the search extra.
                    MenuItemCompat.collapseActionView(searchItem);
                    searchView.setIconified(true);
                    Intent searchIntent = new Intent(Category.this, Search.class);
                    searchIntent.putExtra("search", query);
                    startActivity(searchIntent);
                    // Returning false lets the SearchView also run its default submit action.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }

        configure.Menu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean select;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                select = true;
                break;
            case R.id.bookmark:
                Intent bookmark = new Intent(Category.this, Bookmark.class);
                // With CLEAR_TOP, if a Bookmark screen is already in the task, the screens above
                // it are closed.
                bookmark.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(bookmark);
                select = true;
                break;
            case R.id.about:
                Intent about = new Intent(Category.this, About.class);
                startActivity(about);
                select = true;
                break;
            case R.id.feedback:
                configure.Feedback();
                select = true;
                break;
            case R.id.language:
                LayoutInflater layoutInflater = getLayoutInflater();

                View header = layoutInflater.inflate(R.layout.alert_dialog_header, null);
                View language = layoutInflater.inflate(R.layout.alert_dialog_language, null);
                final RadioButton english = (RadioButton) language.findViewById(R.id.english);
                RadioButton indonesia = (RadioButton) language.findViewById(R.id.indonesia);

                // The radio button matching the current setting starts out checked.
                if (configure.getLanguage()) {
                    english.setChecked(true);
                } else {
                    indonesia.setChecked(true);
                }

                new AlertDialog.Builder(Category.this).setCustomTitle(header)
                        .setView(language).setCancelable(true)
                        .setPositiveButton(configure.getLanguage() ? "Save" : "Simpan", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (english.isChecked())
                                    configure.updateLanguage("English");
                                else
                                    configure.updateLanguage("Indonesia");

                                // invalidateOptionsMenu makes onCreateOptionsMenu run again, so
                                // the menu, like the title and the list after it, picks up the new
                                // language.
                                invalidateOptionsMenu();
                                showTitle();
                                showListSubCategory();

                                dialog.dismiss();
                            }
                        }).setNegativeButton(configure.getLanguage() ? "Cancel" : "Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();

                select = true;
                break;
            default:
                // Any other item goes to the default handling.
                select = super.onOptionsItemSelected(item);
                break;
        }
        return select;
    }

    @Override
    public void onTaskCompleted(int code, String response) {
        // Only the exact string success counts as sent; any other response shows the failure
        // message, and code is not read.
        if (response.equals("success"))
            Snackbar.make(coordinatorLayout, configure.getLanguage() ? "Message has been sent." : "Pesan telah terkirim.", Snackbar.LENGTH_LONG).show();
        else
            Snackbar.make(coordinatorLayout, configure.getLanguage() ? "Failed to send message." : "Gagal mengirim pesan.", Snackbar.LENGTH_LONG).show();
    }
}
