package com.sample.voiceaicloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sample.voiceaicloud.activities.MainActivity;
import com.sample.voiceaicloud.custom.Constants;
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

// Runs the app against the stub backend; statics are reset here, as each test is a fresh start.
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
        Constants.fcmSequence = null;
        Constants.state = 0;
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
            db().insertGuide((String) e.get("admin"), id, "", "", "stored " + e.get("title"), "", "", "", "", "", "");
        }
    }

    // Starts MainActivity and waits until the start's replies are in.
    public MainActivity start() {
        Constants.approval = "";
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        await(() -> !Constants.approval.isEmpty());
        settle();
        return started.get(started.size() - 1).get();
    }

    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static void settle() {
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

    // A list's rows as the adapter binds them: "title state".
    public static List<RecyclerView.ViewHolder> rows(RecyclerView list) {
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder);
        }
        return rows;
    }

    public static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (RecyclerView.ViewHolder row : rows(list)) {
            texts.add((text(row, R.id.item_title) + " " + text(row, R.id.item_state)).trim());
        }
        return texts;
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
