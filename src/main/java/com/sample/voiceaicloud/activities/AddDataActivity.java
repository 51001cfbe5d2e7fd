/*
 * Collects a new event from the form, stores it as a local guide row and announces it to the
 * backend over the shared socket. The save button refuses an empty title with a toast. Otherwise
 * it builds one JSON object, reads its fields back for the SQLite insert and emits that same
 * object as "create-event". It then finishes with RESULT_OK so the opening screen can refresh its
 * list.
 */
package com.sample.voiceaicloud.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sample.voiceaicloud.R;
import com.sample.voiceaicloud.custom.Constants;
import com.sample.voiceaicloud.util.JsonObj;
import com.sample.voiceaicloud.util.SQLiteManager;
import com.sample.voiceaicloud.util.SocketConnection;

import java.util.UUID;

public class AddDataActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_data);

        findViewById(R.id.add_save).setOnClickListener(v -> {
            if (text(R.id.add_title).isEmpty()) {
                Toast.makeText(this, R.string.toast_add_title, Toast.LENGTH_SHORT).show();
                return;
            }
            // A fresh random UUID becomes the room id, so each save makes a new row under the
            // table's unique roomid column. The admin is the current user id, which is the value
            // that ties this guide to its creator.
            JsonObj event = new JsonObj()
                    .push("admin", Constants.userId)
                    .push("roomid", UUID.randomUUID().toString())
                    .push("location", text(R.id.add_location))
                    .push("date", text(R.id.add_date))
                    .push("title", text(R.id.add_title))
                    .push("description", text(R.id.add_description))
                    .push("contact", text(R.id.add_contact));
            // The four trailing empty strings fill nickname, event_img, owner_img and type, and
            // insertGuide itself sets broadcast to 'off'.
            SQLiteManager.getInstance(this).insertGuide(event.pop("admin"), event.pop("roomid"), event.pop("location"),
                    event.pop("date"), event.pop("title"), event.pop("description"), event.pop("contact"), "", "", "", "");
            SocketConnection.getInstance().emit("create-event", event.get());
            setResult(RESULT_OK);
            finish();
        });
    }

    /**
     * Reads an EditText's current content as a String; the id must name an EditText in
     * activity_add_data or the cast fails.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}
