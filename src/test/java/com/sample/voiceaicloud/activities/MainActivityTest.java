package com.sample.voiceaicloud.activities;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.sample.voiceaicloud.AppTest;
import com.sample.voiceaicloud.R;

import org.junit.Test;

import java.util.List;

public class MainActivityTest extends AppTest {
    @Test
    public void liveListsShowOnAirGuidesAndOtherEvents() {
        store("onair1", "off1", "mine1");
        MainActivity activity = start();
        assertEquals(List.of("Morning talk On air"), texts(activity.findViewById(R.id.main_recyclerView)));
        assertEquals(List.of("Book club", "Open mic", "Jazz night"), texts(activity.findViewById(R.id.main_recyclerView2)));
    }
}
