package com.welrilix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import lib.Database;

import org.json.JSONObject;

/**
 * What the tests share: the stand-in backend on loopback, the seed rows stored as a sync stores
 * them, and waiting on the main looper for work that ends on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private Process backend;

    @Before
    public void forgetLocation() {
        DetailsPlace.latLng = null;
    }

    @After
    public void stopBackend() throws InterruptedException {
        if (backend != null) {
            backend.destroy();
            backend.waitFor();
        }
    }

    void startBackend() throws Exception {
        backend = new ProcessBuilder("python3", "stubs/backend.py")
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        waitFor(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 8765), 200);
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    /** The backend's seed rows, by table. */
    static JSONObject seedRows() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8));
    }

    /** Stores the backend's seed rows through Database.SaveData, as DownloadData does. */
    static void seed() throws Exception {
        JSONObject rows = seedRows();
        Database db = new Database(RuntimeEnvironment.getApplication());
        for (String table : new String[]{Database.TB_CATEGORY, Database.TB_SLIDE, Database.TB_PLACE, Database.TB_REVIEW}) {
            db.SaveData(table, rows.getString(table), "0000-00-00");
        }
    }

    /** Runs the main looper until condition holds, for 20 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Clicks view and runs what the click posts, as a dialog's buttons do. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
