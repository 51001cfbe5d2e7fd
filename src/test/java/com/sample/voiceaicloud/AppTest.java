package com.sample.voiceaicloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StubServer;

// Each test is a fresh start of the app against the stub backend, so the app's statics are reset here.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void reset() throws Exception {
        StubServer.start();
        Field instance = SQLiteManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity.recommendedList.clear();
        Constants.main = "live";
        Constants.darkTheme = false;
        Constants.userId = "user1";
        Constants.userType = "";
        Constants.cluster = 0;
    }

    @After
    public void stop() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    public static SQLiteManager db() {
        return SQLiteManager.getInstance(RuntimeEnvironment.getApplication());
    }

    // Stores the stub's events as guides, as an earlier info-result would have.
    public static void store(String... ids) {
        for (String id : ids) {
            Map<String, Object> e = StubServer.events.get(id);
            db().insertGuide((String) e.get("admin"), id, "", "", (String) e.get("title"), "", "", "", "", "", "");
        }
    }

    public static RecyclerViewItem guide(String id) {
        return db().selectGuide().stream().filter(g -> g.getRoomid().equals(id)).findFirst().orElse(null);
    }

    // Starts MainActivity and lets the replies to its start arrive.
    public MainActivity start() {
        Constants.approval = "";
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        await(() -> !Constants.approval.isEmpty());
        return started.get(started.size() - 1).get();
    }

    // Waits for the condition, then a little more for the replies that follow it.
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
        settle(300);
    }

    private static void settle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<RecyclerView.ViewHolder> rows(RecyclerView list) {
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.getAdapter().createViewHolder(list, 0));
            list.getAdapter().bindViewHolder(rows.get(i), i);
        }
        return rows;
    }

    // Each row as it reads: "title state".
    public static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (RecyclerView.ViewHolder row : rows(list)) {
            TextView title = row.itemView.findViewById(R.id.item_title);
            TextView state = row.itemView.findViewById(R.id.item_state);
            texts.add((title.getText() + " " + state.getText()).trim());
        }
        return texts;
    }

    // Taps a row and waits for the backend's answer.
    public static void tap(RecyclerView list, int row) {
        int asked = StubServer.received("broadcast-isstart").size();
        rows(list).get(row).itemView.performClick();
        await(() -> StubServer.received("broadcast-isstart").size() > asked);
    }
}
