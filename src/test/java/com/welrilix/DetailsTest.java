/*
 * Opens DetailsPlace on seeded place 1 and checks what it shows: its reviews and their average,
 * the map calls logged under the GoogleMap tag with and without a location, the navigation intent,
 * and teardown before the location client connects. The favourite and review tests also start the
 * backend, then poll the main looper until its answer changes the screen.
 */
package com.welrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

public class DetailsTest extends AppTest {

    /**
     * Seeding comes before setup so that onCreate reads the rows; idling afterwards runs whatever
     * the screen posted to the main looper before the test looks.
     */
    private static DetailsPlace open(String id) throws Exception {
        seed();
        DetailsPlace details = Robolectric.buildActivity(DetailsPlace.class, new Intent().putExtra("_id", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    /**
     * Taps the navigation icon, accepts the confirmation dialog and returns the intent this
     * started, or null if none was started.
     */
    private static Intent navigate(DetailsPlace details) {
        click(details.findViewById(R.id.imageNavigasi));
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        return next(details);
    }

    private static float rating(DetailsPlace details) {
        return ((RatingBar) details.findViewById(R.id.rating)).getRating();
    }

    @Test
    public void showsReviewsAndTheirAverage() throws Exception {
        DetailsPlace details = open("1");
        assertEquals("Seafood Corner", ((TextView) details.findViewById(R.id.place)).getText().toString());
        ListView reviews = details.findViewById(R.id.listView);
        assertEquals(2, reviews.getAdapter().getCount());
        TextView name = reviews.getAdapter().getView(1, null, reviews).findViewById(R.id.name);
        assertEquals("Sari", name.getText().toString());
        // The two seeded reviews sum to 9, so 9 / 2 = 4.5.
        assertEquals(4.5, rating(details), 0.001);
        assertEquals(android.view.View.GONE, details.findViewById(R.id.rowWebsite).getVisibility());
    }

    @Test
    public void locationDrawsTheRouteAndNavigatesFromIt() throws Exception {
        // The permission is granted and the last fix set before opening, so DetailsPlace already
        // finds a location on create.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.0);
        here.setLongitude(104.0);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        DetailsPlace details = open("1");
        // A REAL column read with getString keeps six significant digits, as on a device.
        LatLng place = new LatLng(1.1301, 104.053);
        LatLng from = new LatLng(1.0, 104.0);
        ArrayList<String> drawn = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleMap")) drawn.add(item.msg);
        // Expected order: a camera on the place, both markers, the line from here to the place,
        // then a camera on the midpoint (1.06505, 104.0265), both cameras at zoom 14.
        assertEquals("[camera " + place + " zoom 14.0, marker " + place + ", marker " + from + ", polyline [" + from + ", " + place
                + "], camera " + new LatLng((1.0 + 1.1301) / 2, (104.0 + 104.053) / 2) + " zoom 14.0]", drawn.toString());

        Intent maps = navigate(details);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // With a location, the intent routes from saddr, the fix, to daddr, the place.
        assertEquals("http://maps.google.com/maps?f=d&hl=en&saddr=1.0,104.0&daddr=1.1301,104.053", maps.getDataString());
    }

    @Test
    public void aFirstFixDrawsTheRouteWhenNoLocationWasKnown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open("1");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.0);
        here.setLongitude(104.0);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // No fix was known on open, so the route can only come from the update delivered here,
        // once the looper runs the listener.
        shadowOf(manager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<String> drawn = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleMap")) drawn.add(item.msg);
        assertTrue(drawn.toString().contains("polyline [" + new LatLng(1.0, 104.0)));
    }

    @Test
    public void leavingBeforeTheClientConnectsStopsCleanly() throws Exception {
        seed();
        // The activity is never resumed; the test passes if stopping and destroying at this point
        // throw nothing.
        Robolectric.buildActivity(DetailsPlace.class, new Intent().putExtra("_id", "1")).create().start().stop().destroy();
    }

    @Test
    public void navigatesToThePlaceWithoutLocation() throws Exception {
        // Without a location, the intent only queries the place's coordinates.
        assertEquals("http://maps.google.com/maps?q=1.1301,104.053", navigate(open("1")).getDataString());
    }

    @Test
    public void favoriteFillsTheHeartOnceTheBackendAgrees() throws Exception {
        startBackend();
        DetailsPlace details = open("1");
        click(details.findViewById(R.id.imageFavorite));
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        final ImageView heart = details.findViewById(R.id.imageFavorite);
        // The heart switches only after the backend answers, so this polls for up to 20 s for the
        // full drawable.
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_full_48dp);
    }

    @Test
    public void reviewIsCheckedThenMovesTheRating() throws Exception {
        startBackend();
        final DetailsPlace details = open("1");
        click(details.findViewById(R.id.imageReview));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(2);
        ((EditText) dialog.findViewById(R.id.name)).setText("Dewi");
        EditText email = dialog.findViewById(R.id.email);
        email.setText("not an email");
        ((EditText) dialog.findViewById(R.id.review)).setText("Too salty.");
        // The bad email sets an error on its field and keeps the dialog open.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertNotNull(email.getError());
        assertTrue(dialog.isShowing());

        email.setText("dewi@example.com");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The new 2 joins the seeded 9 over 2 reviews: (9 + 2) / 3 = 11/3, about 3.67.
        waitFor(() -> Math.abs(rating(details) - 11f / 3) < 0.05);
    }
}
