/*
 * Keeps two local tables behind one process-wide SQLite helper: guide, one row per event keyed by
 * a unique roomid, and block, a set of ids. Callers read guides as RecyclerViewItem lists or
 * through existence checks. They add rows with broadcast fixed to 'off', rewrite details by
 * roomid, mark a row closed or delete it. All access goes through getInstance, which builds the
 * helper once on the application context.
 */
package com.sample.voiceaicloud.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sample.voiceaicloud.custom.RecyclerViewItem;

import java.util.ArrayList;

public class SQLiteManager extends SQLiteOpenHelper {
    /**
     * Ends with a comma and space so each update can append its remaining columns directly; its
     * seven placeholders bind to the first seven values of each update's argument array.
     */
    private static final String FIELDS =
            "location = ?, date = ?, title = ?, description = ?, contact = ?, nickname = ?, event_img = ?, ";
    /**
     * Built lazily; the test base sets it back to null through reflection to get a fresh helper.
     */
    private static SQLiteManager instance;

    private SQLiteManager(Context context) {
        super(context, "voiceaicloud.db", null, 1);
    }

    public static synchronized SQLiteManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an activity.
            instance = new SQLiteManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns carry no declared types, so SQLite stores values as they arrive; broadcast
        // defaults to 'off'. Order matters: selectGuide reads columns by position 0 to 11 and
        // insertGuide binds by position.
        db.execSQL("CREATE TABLE guide (admin, roomid UNIQUE, location, date, title, description, contact, nickname, "
                + "event_img, owner_img, type, broadcast DEFAULT 'off')");
        // id is the primary key, so inserting the same id twice fails.
        db.execSQL("CREATE TABLE block (id PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<RecyclerViewItem> selectGuide() {
        ArrayList<RecyclerViewItem> list = new ArrayList<RecyclerViewItem>();
        // SELECT * returns columns in table order, which the index reads below depend on;
        // try-with-resources closes the cursor, and an empty table gives an empty list.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM guide", null)) {
            while (c.moveToNext()) {
                RecyclerViewItem item = new RecyclerViewItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9),
                        c.getString(10));
                // broadcast, column 11, is set separately because the constructor does not take
                // it.
                item.setBroadcast(c.getString(11));
                list.add(item);
            }
        }
        return list;
    }

    public boolean checkGuide(String roomid) {
        // queryNumEntries counts matching rows; with roomid unique the count is 0 or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "guide", "roomid = ?", new String[]{roomid}) > 0;
    }

    public boolean getBlockPublicEvent(String id) {
        // True when the id is present in block.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "block", "id = ?", new String[]{id}) > 0;
    }

    public void insertGuide(String admin, String roomid, String location, String date, String title, String description,
                            String contact, String nickname, String event_img, String owner_img, String type) {
        // Positional insert with broadcast given as the literal 'off'; a roomid already present
        // breaks the UNIQUE constraint and execSQL throws SQLException.
        getWritableDatabase().execSQL("INSERT INTO guide VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'off')",
                new Object[]{admin, roomid, location, date, title, description, contact, nickname, event_img, owner_img, type});
    }

    public void updateGuide(String roomid, String location, String date, String title, String description, String contact,
                            String nickname, String event_img, String owner_img, String type) {
        // Rewrites every detail column except admin and broadcast: seven FIELDS values plus
        // owner_img, type and the roomid key make ten arguments. A roomid with no row changes
        // nothing.
        getWritableDatabase().execSQL("UPDATE guide SET " + FIELDS + "owner_img = ?, type = ? WHERE roomid = ?",
                new Object[]{location, date, title, description, contact, nickname, event_img, owner_img, type, roomid});
    }

    public void updateliveGuide(String roomid, String location, String date, String title, String description,
                                String contact, String nickname, String event_img, String type) {
        // Same as updateGuide but leaves owner_img untouched, so nine arguments match nine
        // placeholders.
        getWritableDatabase().execSQL("UPDATE guide SET " + FIELDS + "type = ? WHERE roomid = ?",
                new Object[]{location, date, title, description, contact, nickname, event_img, type, roomid});
    }

    public void closeGuide(String roomid) {
        // The row is kept with only broadcast changed to 'closed', which the adapter labels as
        // closed.
        getWritableDatabase().execSQL("UPDATE guide SET broadcast = 'closed' WHERE roomid = ?", new Object[]{roomid});
    }

    public void deleteGuide(String roomid) {
        // Deleting a roomid that has no row is not an error; the returned count is ignored.
        getWritableDatabase().delete("guide", "roomid = ?", new String[]{roomid});
    }
}
