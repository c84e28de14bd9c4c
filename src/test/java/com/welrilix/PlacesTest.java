/*
 * Tests the place lists: ListPlaces syncing a category from the backend and reordering it, Search,
 * the Bookmark list after a toggle, thumbnails in recycled rows, and how SaveData merges a later
 * sync. Lists are read back as place names from each adapter's items.
 */
package com.welrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import lib.Configure;
import lib.Database;

import object.Place;

public class PlacesTest extends AppTest {

    private static ArrayList<String> names(ListView list) {
        ArrayList<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Place) adapter.getItem(i)).getPlace());
        }
        return names;
    }

    @Test
    public void placesSyncAndFollowTheChosenOrder() throws Exception {
        startBackend();
        // A location is set before the screen is created, so every place gets a distance when the
        // list is built.
        DetailsPlace.latLng = new LatLng(1.1, 104.03);
        ListPlaces places = Robolectric.buildActivity(ListPlaces.class, new Intent().putExtra("_id", "13")).setup().get();
        final ListView list = places.findViewById(R.id.listView);
        // Nothing is seeded, so the list fills only after the sync for category 13 completes and
        // onTaskCompleted lists again.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("[Noodle House, Satay Stall, Seafood Corner]", names(list).toString());
        // The sync replaced the category's update stamp with something other than 0000-00-00.
        assertNotEquals("0000-00-00", new Configure(places).getLastUpdatePlace("13"));
        assertEquals(4.5, ((Place) list.getAdapter().getItem(2)).getRating(), 0.001);

        click(places.findViewById(R.id.popular));
        assertEquals("[Seafood Corner, Noodle House, Satay Stall]", names(list).toString());
        // Nearest takes the newest query and re-sorts it with Place.comparator.
        click(places.findViewById(R.id.nearest));
        assertEquals("[Satay Stall, Seafood Corner, Noodle House]", names(list).toString());

        list.performItemClick(null, 1, 1);
        Intent details = next(places);
        assertEquals(DetailsPlace.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("_id"));
    }

    @Test
    public void searchListsMatchingNamesOnly() throws Exception {
        seed();
        Search search = Robolectric.buildActivity(Search.class, new Intent().putExtra("search", "sea")).setup().get();
        ListView list = search.findViewById(R.id.listView);
        assertEquals("[Seafood Corner]", names(list).toString());
        assertEquals(4.5, ((Place) list.getAdapter().getItem(0)).getRating(), 0.001);
        // With no location, cleared before each test, the distance stays -1.
        assertEquals(-1, ((Place) list.getAdapter().getItem(0)).getDistance(), 0);

        list.performItemClick(null, 0, 0);
        assertEquals("1", next(search).getStringExtra("_id"));
    }

    @Test
    public void bookmarkListFollowsTheToggle() throws Exception {
        seed();
        DetailsPlace details = Robolectric.buildActivity(DetailsPlace.class, new Intent().putExtra("_id", "5")).setup().get();
        // Tapping the icon bookmarks place 5 in the database that Bookmark reads.
        click(details.findViewById(R.id.imageBookmark));

        ActivityController<Bookmark> bookmark = Robolectric.buildActivity(Bookmark.class).setup();
        ListView list = bookmark.get().findViewById(R.id.listView);
        assertEquals("[Harbour Hotel]", names(list).toString());
        list.performItemClick(null, 0, 0);
        assertEquals("5", next(bookmark.get()).getStringExtra("_id"));

        // The bookmark is removed while Bookmark is paused; resuming builds the list again, now
        // empty.
        bookmark.pause();
        click(details.findViewById(R.id.imageBookmark));
        bookmark.resume();
        assertEquals("[]", names((ListView) bookmark.get().findViewById(R.id.listView)).toString());
    }

    @Test
    public void aRecycledRowShowsItsThumbnailOnceItLoads() throws Exception {
        seed();
        Database db = new Database(RuntimeEnvironment.getApplication());
        // Places 1 and 2 are bookmarked so the Bookmark list has a second row to rebind.
        db.Bookmark("1", "1");
        db.Bookmark("2", "1");
        final ListView[] lists = {
                Robolectric.buildActivity(Search.class, new Intent().putExtra("search", "o")).setup().get().findViewById(R.id.listView),
                Robolectric.buildActivity(Bookmark.class).setup().get().findViewById(R.id.listView)};
        final View[] rows = new View[lists.length];
        // Row 0 of each list is built once here and later reused for row 1.
        for (int i = 0; i < lists.length; i++) rows[i] = lists[i].getAdapter().getView(0, null, lists[i]);
        // Before the backend starts, both rows wait until their thumbnail is hidden.
        waitFor(() -> thumbnails(rows) == View.GONE);

        startBackend();
        // The same views are rebound to row 1 once the backend is up; the thumbnails must show
        // again on both.
        for (int i = 0; i < lists.length; i++) lists[i].getAdapter().getView(1, rows[i], lists[i]);
        waitFor(() -> thumbnails(rows) == View.VISIBLE);
    }

    /**
     * The visibility the thumbnails of rows share, or -1, once the clock has moved on 100 ms, since
     * Picasso's batching and retries wait on it.
     */
    private static int thumbnails(View[] rows) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int visibility = rows[0].findViewById(R.id.image).getVisibility();
        // Rows that disagree give -1, which never matches, so waitFor keeps polling.
        for (View row : rows) if (row.findViewById(R.id.image).getVisibility() != visibility) return -1;
        return visibility;
    }

    @Test
    public void aLaterSyncInsertsNewRowsAndUpdatesChangedOnesKeepingTheBookmark() throws Exception {
        seed();
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.Bookmark("1", "1");
        JSONObject changed = seedRows().getJSONArray(Database.TB_PLACE).getJSONObject(0);
        // added copies place 1 under id 99, a row not yet stored; changed keeps id 1 but has a new
        // name and a later date_modif.
        JSONObject added = new JSONObject(changed.toString()).put("id", "99").put("place", "Night Market");
        changed.put("date_modif", "2026-02-01 10:00:00").put("place", "Seafood Harbour");
        db.SaveData(Database.TB_PLACE, new JSONArray().put(added).put(changed).toString(), "2026-01-02 00:00:00");

        Cursor place = db.DetailPlace("1");
        place.moveToFirst();
        assertEquals("Seafood Harbour", place.getString(place.getColumnIndex("place")));
        // The update kept the bookmark set earlier on place 1.
        assertEquals(1, place.getInt(place.getColumnIndex("bookmark")));
        assertEquals(1, db.DetailPlace("99").getCount());
    }
}
