package com.sample.voiceaicloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.sample.voiceaicloud.AppTest;
import com.sample.voiceaicloud.R;
import com.sample.voiceaicloud.custom.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.StubServer;

public class MainActivityTest extends AppTest {
    @Test
    public void startOpensTheLiveScreen() {
        Constants.userType = "admin";
        MainActivity a = start();
        assertEquals("live", Constants.main);
        assertEquals(1, ((AdView) a.findViewById(R.id.main_adView_banner)).getChildCount());
        assertEquals("1", Constants.approval);
        assertEquals("http://localhost:3000/buy", Constants.buyurl);
        assertEquals(List.of(Map.of("id", "user1")), StubServer.received("talker-get"));
        assertEquals(View.GONE, a.findViewById(R.id.loadingview).getVisibility());
    }

    @Test
    public void liveListsShowOnAirGuidesThenOtherGuidesAndPublicEvents() {
        store("onair1", "off1", "mine1", "public1");
        db().getWritableDatabase().execSQL("INSERT INTO block VALUES ('public2')");
        MainActivity a = start();
        assertEquals(List.of("Morning talk On air"), texts(a.findViewById(R.id.main_recyclerView)));
        assertEquals(List.of("Book club", "Open mic", "Poetry"), texts(a.findViewById(R.id.main_recyclerView2)));
        assertEquals(View.GONE, a.findViewById(R.id.main_lc_help).getVisibility());
    }

    @Test
    public void helpShowsWhenBothListsAreEmpty() {
        Constants.userId = "host3";
        db().getWritableDatabase().execSQL("INSERT INTO block VALUES ('mine1')");
        assertEquals(View.VISIBLE, start().findViewById(R.id.main_lc_help).getVisibility());
    }

    @Test
    public void liveStateAndDeleteDoneUpdateTheLargeList() {
        store("onair1", "off1");
        RecyclerView large = start().findViewById(R.id.main_recyclerView);
        StubServer.setBroadcast("off1", "onair");
        await(() -> texts(large).size() == 2);
        StubServer.setBroadcast("off1", "off");
        await(() -> texts(large).size() == 1);
        StubServer.setBroadcast("off1", "cluster_onair");
        await(() -> texts(large).size() == 2);
        db().deleteGuide("onair1");
        StubServer.delete("onair1");
        await(() -> texts(large).equals(List.of("Book club On air")));
    }

    @Test
    public void selectButtonSwitchesBetweenLiveAndMyEvents() {
        store("onair1", "mine1");
        MainActivity a = start();
        RecyclerView large = a.findViewById(R.id.main_recyclerView);
        View create = a.findViewById(R.id.main_btn_create);
        a.findViewById(R.id.main_select_bt).performClick();
        assertEquals("my", Constants.main);
        assertEquals(List.of("My lecture"), texts(large));
        assertEquals(View.VISIBLE, create.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.main_recyclerView2).getVisibility());
        a.findViewById(R.id.main_select_bt).performClick();
        assertEquals("live", Constants.main);
        assertEquals(List.of("Morning talk On air"), texts(large));
        assertEquals(View.GONE, create.getVisibility());
    }

    @Test
    public void myModeWithoutOwnGuidesShowsHelp() {
        store("onair1");
        MainActivity a = start();
        a.findViewById(R.id.main_select_bt).performClick();
        assertEquals(0, texts(a.findViewById(R.id.main_recyclerView)).size());
        assertEquals(a.getString(R.string.main_help_owner), ((TextView) a.findViewById(R.id.main_tv_help)).getText());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_lc_help).getVisibility());
    }

    @Test
    public void inviteLinkSubscribesAndStoresTheEvent() {
        Constants.fbDynamicLink = "off1";
        start();
        assertNull(Constants.fbDynamicLink);
        assertEquals("off1", StubServer.received("subscribe").get(0).get("link"));
        await(() -> guide("off1") != null);
        assertEquals("host2", guide("off1").getAdmin());
    }

    @Test
    public void infoResultKeepsTheOwnerOfAStoredGuide() {
        db().insertGuide("host9", "off1", "", "", "Old", "", "", "", "", "", "");
        Constants.fbDynamicLink = "off1";
        start();
        await(() -> guide("off1").getTitle().equals("Book club"));
        assertEquals("host9", guide("off1").getAdmin());
    }

    @Test
    public void notificationAsksAboutItsEvent() {
        Constants.fcmSequence = "full1";
        start();
        assertEquals("", Constants.fcmSequence);
        assertTrue(StubServer.received("broadcast-isstart").contains(Map.of("id", "full1")));
    }

    @Test
    public void startRefreshesOtherPeoplesStoredGuides() {
        store("off1", "closed1", "full1", "mine1");
        StubServer.events.get("off1").put("title", "Book club II");
        StubServer.events.remove("full1");
        start();
        assertFalse(StubServer.received("broadcast-isstart").contains(Map.of("id", "mine1")));
        assertEquals("Book club II", guide("off1").getTitle());
        assertEquals("closed", guide("closed1").getBroadcast());
        assertNull(guide("full1"));
    }

    @Test
    public void secondBackWithinTwoSecondsFinishes() {
        MainActivity a = start();
        a.onBackPressed();
        assertEquals(a.getString(R.string.toast_back), ShadowToast.getTextOfLatestToast());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
