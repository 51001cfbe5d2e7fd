/*
 * Shared setup and helpers for Robolectric tests of MainActivity against a stub backend. Helpers
 * copy stub events into local guide rows and look guides up by room id. start() launches the
 * activity and waits until it has heard back from the backend. Others read or tap list rows by
 * binding them directly through the adapter. After each test the database is closed and every
 * activity started is torn down.
 */
package com.sample.voiceaicloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sample.voiceaicloud.activities.MainActivity;
import com.sample.voiceaicloud.custom.Constants;
import com.sample.voiceaicloud.custom.RecyclerViewItem;
import com.sample.voiceaicloud.util.SQLiteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StubServer;

// Each test is a fresh start of the app against the stub backend: the app's statics are reset.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every controller made by start() is kept here, so stop() can pause, stop and destroy all of
     * them, even when a test starts more than one.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void reset() throws IOException {
        StubServer.start();
        // Clearing the singleton makes db() build a new helper on this test's application, so no
        // database handle carries over between tests.
        ReflectionHelpers.setStaticField(SQLiteManager.class, "instance", null);
        Constants.main = "live";
        Constants.darkTheme = false;
        Constants.userId = "user1";
        Constants.userType = "";
    }

    @After
    public void stop() {
        db().close();
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    public static SQLiteManager db() {
        return SQLiteManager.getInstance(RuntimeEnvironment.getApplication());
    }

    public static void store(String... ids) {
        for (String id : ids) {
            // Copies the stub event's admin and title into a guide row and leaves every other
            // detail empty; an id unknown to the stub gives a null map and a NullPointerException.
            Map<String, Object> e = StubServer.events.get(id);
            db().insertGuide((String) e.get("admin"), id, "", "", (String) e.get("title"), "", "", "", "", "", "");
        }
    }

    public static RecyclerViewItem guide(String id) {
        // Scans the full selectGuide list; returns null when no row has that room id.
        return db().selectGuide().stream().filter(g -> g.getRoomid().equals(id)).findFirst().orElse(null);
    }

    public MainActivity start() {
        // Cleared first so the wait below passes only once this start has set approval again.
        Constants.approval = "";
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        // setup() runs create, start and resume; the wait then covers the backend replies that
        // arrive asynchronously.
        await(() -> !Constants.approval.isEmpty());
        return started.get(started.size() - 1).get();
    }

    public static void await(BooleanSupplier condition) {
        // Polls every 10 ms, running queued main-looper tasks each time, and fails after 3000
        // tries, about 30 s of sleep. Once the condition holds it idles 300 ms more so follow-up
        // messages are handled.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 3000);
            idle(10);
        }
        idle(300);
    }

    private static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // The sleep gives socket threads time to deliver; idling the main looper then runs
        // whatever they posted to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A fresh holder is created and bound instead of reading laid-out children, so every
        // position can be read whether or not it is on screen; view type 0 is used because the
        // adapter has one type.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    public static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i).itemView;
            TextView title = row.findViewById(R.id.item_title);
            TextView state = row.findViewById(R.id.item_state);
            // Joins title and state and trims the result, so a row without state reads "Book club"
            // and an on-air row reads "Morning talk On air".
            texts.add((title.getText() + " " + state.getText()).trim());
        }
        return texts;
    }

    public static void tap(RecyclerView list, int position) {
        // The count is taken before the click so the wait can tell this tap's request apart from
        // earlier ones.
        int asked = StubServer.received("broadcast-isstart").size();
        row(list, position).itemView.performClick();
        await(() -> StubServer.received("broadcast-isstart").size() > asked);
    }
}
