/*
 * Launches the Splash activity under Robolectric and checks where it leads in three cases: a first
 * run that syncs against a started backend and shows WelcomeScreen once, downloads that fail, and
 * no network. State carries from launch to launch through Configure and Database, so each step in
 * a test depends on the ones before it.
 */
package com.welrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import lib.Configure;
import lib.Database;

public class StartTest extends AppTest {

    /**
     * Builds and resumes a Splash, then runs the main-looper tasks due within two simulated
     * seconds, so work the splash posts with a delay has run before the test checks it.
     */
    private static Splash start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void firstRunSyncsThenWelcomesOnce() throws Exception {
        startBackend();
        final Splash splash = start();
        waitFor(() -> splash.isFinishing());

        Intent welcome = next(splash);
        assertEquals(WelcomeScreen.class.getName(), welcome.getComponent().getClassName());
        // The sync must have stored category 13 and moved the last main update away from
        // "0000-00-00".
        assertTrue(new Database(splash).getCategory(13).moveToFirst());
        assertNotEquals("0000-00-00", new Configure(splash).getLastUpdateMain());

        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class, welcome).setup().get();
        click(screen.findViewById(R.id.next));
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());

        // A second launch after the welcome was passed skips it and goes straight to MainActivity.
        final Splash again = start();
        waitFor(() -> again.isFinishing());
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void failedDownloadRetriesForeverOnFirstRunButOnceLater() throws Exception {
        // No backend is started, so every download fails; three "Data" log lines with the splash
        // still open show that it keeps retrying on a first run.
        final Splash first = start();
        waitFor(() -> ShadowLog.getLogsForTag("Data").size() >= 3);
        assertFalse(first.isFinishing());

        // After updateIntro the next launch counts as a later run; clearing the log first makes
        // the count of two cover only that launch.
        new Configure(first).updateIntro();
        ShadowLog.clear();
        final Splash later = start();
        waitFor(() -> later.isFinishing());
        assertEquals(2, ShadowLog.getLogsForTag("Data").size());
        assertEquals(MainActivity.class.getName(), next(later).getComponent().getClassName());
    }

    @Test
    public void withoutNetworkAsksThenSkipOpensMain() {
        new Configure(RuntimeEnvironment.getApplication()).updateIntro();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A splash torn down at once must leave no dialog behind once the looper runs two seconds
        // on.
        Robolectric.buildActivity(Splash.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowAlertDialog.getLatestDialog());

        Splash splash = start();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
