/*
 * Checks MainActivity's grid and options menu and the Category screen: which tile opens what, the
 * back confirmation, switching language, the about screen and the feedback dialog. Tiles are read
 * by asking the grid's adapter for a view directly and tapped with performItemClick, so nothing
 * depends on the grid being laid out.
 */
package com.welrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import lib.Database;

public class HomeTest extends AppTest {

    /**
     * Builds a fresh view for position, with nothing to recycle, and reads its label.
     */
    private static String tile(GridView grid, int position) {
        View view = grid.getAdapter().getView(position, null, grid);
        return ((TextView) view.findViewById(R.id.category)).getText().toString();
    }

    private static void tap(GridView grid, int position) {
        // No view is passed, and the position doubles as the row id.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void seededGridIsEnglishAndLastTilesAreForNextUpdate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridView);
        // Nothing is seeded here, yet the grid still has tiles, in English unless the language is
        // switched.
        assertEquals("Food & Drink", tile(grid, 0));

        tap(grid, 10);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Available on next update", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Tile 10 only shows the dialog; null means no activity was started.
        assertNull(next(main));
    }

    @Test
    public void aRecycledTileOfASyncedCategoryWithoutIconShowsNone() throws Exception {
        // A synced category with id 20 and no icon is stored the way a sync stores it; the grid
        // shows it at position 12.
        JSONObject events = new JSONObject().put("id", "20").put("parent_id", "0").put("ind", "Acara").put("eng", "Events")
                .put("date_create", "2026-01-01 00:00:00").put("date_modif", "2026-01-01 00:00:00").put("status", "1");
        new Database(RuntimeEnvironment.getApplication()).SaveData(Database.TB_CATEGORY, new JSONArray().put(events).toString(), "0000-00-00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridView);
        View cell = grid.getAdapter().getView(0, null, grid);
        // Binding position 12 into the view built for position 0 checks that tile 0's icon is
        // cleared, not left behind.
        grid.getAdapter().getView(12, cell, grid);
        assertEquals("Events", ((TextView) cell.findViewById(R.id.category)).getText().toString());
        assertNull(((ImageView) cell.findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void tilesOpenCategoryOrPlacesAndBackAsksFirst() throws Exception {
        seed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridView);
        // Tile 0 opens Category for category 1, and tile 1 opens ListPlaces for category 2.
        tap(grid, 0);
        Intent category = next(main);
        assertEquals(Category.class.getName(), category.getComponent().getClassName());
        assertEquals("1", category.getStringExtra("_id"));
        tap(grid, 1);
        Intent places = next(main);
        assertEquals(ListPlaces.class.getName(), places.getComponent().getClassName());
        assertEquals("2", places.getStringExtra("_id"));

        // Back first asks; only the dialog's positive button finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void categoryListsItsSubcategories() throws Exception {
        seed();
        // Both language names are passed, and the header shows the English one.
        Intent intent = new Intent().putExtra("_id", "1").putExtra("eng", "Food & Drink").putExtra("ind", "Makanan & Minuman");
        Category category = Robolectric.buildActivity(Category.class, intent).setup().get();
        assertEquals("Food & Drink", ((TextView) category.findViewById(R.id.category)).getText().toString());
        ListView list = category.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        Intent places = next(category);
        assertEquals(ListPlaces.class.getName(), places.getComponent().getClassName());
        // The second subcategory row opens the place list of category 14.
        assertEquals("14", places.getStringExtra("_id"));
    }

    @Test
    public void indonesianSwitchesMenuAndGrid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.language);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Indonesian is picked in the dialog and confirmed; afterwards the grid and the menu
        // titles at indices 2, 3 and 4 all read in Indonesian.
        click(dialog.findViewById(R.id.indonesia));
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals("Makanan & Minuman", tile((GridView) main.findViewById(R.id.gridView), 0));
        Menu menu = shadowOf(main).getOptionsMenu();
        assertEquals("Kritik & saran", menu.getItem(2).getTitle().toString());
        assertEquals("Bahasa", menu.getItem(3).getTitle().toString());
        assertEquals("Tentang Kami", menu.getItem(4).getTitle().toString());
    }

    @Test
    public void aboutOpensFromTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.about);
        Intent intent = next(main);
        assertEquals(About.class.getName(), intent.getComponent().getClassName());
        // The about screen is built from the very intent the menu started, and its title is
        // English by default.
        assertEquals("About Us", Robolectric.buildActivity(About.class, intent).setup().get().getTitle().toString());
    }

    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        startBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.feedback);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.name);
        // Sending the empty form marks the name field and keeps the dialog open, and nothing has
        // been logged under the Data tag yet.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertNotNull(name.getError());
        assertTrue(dialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("Data").isEmpty());

        name.setText("Rina");
        ((EditText) dialog.findViewById(R.id.email)).setText("rina@example.com");
        ((EditText) dialog.findViewById(R.id.feedback)).setText("More parks, please.");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        final View coordinator = main.findViewById(R.id.coordinatorLayout);
        // The snackbar text only exists once the backend has answered, so this polls for it.
        waitFor(() -> coordinator.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Message has been sent.", ((TextView) coordinator.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }
}
