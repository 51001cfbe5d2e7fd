/*
 * Shows one switch bound to the process-wide Constants.darkTheme flag: it starts from the flag's
 * value and writes each toggle straight back, with nothing persisted here, so the choice lasts
 * only as long as the process.
 */
package com.sample.voiceaicloud.activities;

import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.sample.voiceaicloud.R;
import com.sample.voiceaicloud.custom.Constants;

public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Switch dark = findViewById(R.id.setting_dark);
        dark.setChecked(Constants.darkTheme);
        dark.setOnCheckedChangeListener((button, checked) -> Constants.darkTheme = checked);
    }
}
