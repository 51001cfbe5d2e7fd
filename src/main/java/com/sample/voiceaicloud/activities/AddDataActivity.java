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
            String title = text(R.id.add_title);
            if (title.isEmpty()) {
                Toast.makeText(this, R.string.toast_add_title, Toast.LENGTH_SHORT).show();
                return;
            }
            String roomid = UUID.randomUUID().toString();
            String location = text(R.id.add_location);
            String date = text(R.id.add_date);
            String description = text(R.id.add_description);
            String contact = text(R.id.add_contact);
            SQLiteManager.getInstance(this).insertGuide(Constants.userId, roomid, location, date, title, description,
                    contact, "", "", "", "");
            SocketConnection.getInstance().emit("create-event", new JsonObj()
                    .push("admin", Constants.userId)
                    .push("roomid", roomid)
                    .push("location", location)
                    .push("date", date)
                    .push("title", title)
                    .push("description", description)
                    .push("contact", contact)
                    .get());
            setResult(RESULT_OK);
            finish();
        });
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}
