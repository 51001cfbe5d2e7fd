/*
 * Drives MainActivity end to end against the stub backend. Each test seeds local guides, blocked
 * ids and stub events, then checks lists, visibility, dialogs, toasts, started services and the
 * messages the stub received. From the assertions, mine1 belongs to user1, off1 to host2 and
 * public1 to host3. Many checks use await because list changes arrive through socket replies
 * rather than synchronously.
 */
package com.sample.voiceaicloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.sample.voiceaicloud.AppTest;
import com.sample.voiceaicloud.R;
import com.sample.voiceaicloud.custom.Constants;
import com.sample.voiceaicloud.dialog.NoticeDialog;
import com.sample.voiceaicloud.dialog.RequestDialog;
import com.sample.voiceaicloud.dialog.freeRequestDialog;
import com.sample.voiceaicloud.services.WebviewService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.StubServer;

public class MainActivityTest extends AppTest {
    /**
     * Start as admin host3 with mine1 blocked. The app stays on the live screen, fills the banner
     * ad, receives approval "0" and the buy URL, and sends talker-get once with the user id. It
     * hides the loading view and shows help while no guide is stored. After a guide is stored, a
     * direct onResume shows the small list.
     */
    @Test
    public void startOpensTheLiveScreen() {
        Constants.userType = "admin";
        Constants.userId = "host3";
        db().getWritableDatabase().execSQL("INSERT INTO block VALUES ('mine1')");
        MainActivity a = start();
        assertEquals("live", Constants.main);
        assertEquals(1, ((AdView) a.findViewById(R.id.main_adView_banner)).getChildCount());
        assertEquals("0", Constants.approval);
        assertEquals("http://localhost:3000/buy", Constants.buyurl);
        assertEquals(List.of(Map.of("id", "host3")), StubServer.received("talker-get"));
        assertEquals(View.GONE, a.findViewById(R.id.loadingview).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_lc_help).getVisibility());
        store("off1");
        a.onResume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_recyclerView2).getVisibility());
    }

    /**
     * The large list holds only on-air guides. The small list holds other users' stored guides and
     * public events, leaving out the user's own mine1 and the blocked public2. A second activity
     * in the same test must build the identical small list, not one with entries doubled.
     */
    @Test
    public void liveListsShowOnAirGuidesThenOtherGuidesAndPublicEvents() {
        store("onair1", "off1", "mine1", "public1");
        db().getWritableDatabase().execSQL("INSERT INTO block VALUES ('public2')");
        MainActivity a = start();
        List<String> small = List.of("Book club", "Open mic", "Poetry");
        assertEquals(List.of("Morning talk On air"), texts(a.findViewById(R.id.main_recyclerView)));
        assertEquals(small, texts(a.findViewById(R.id.main_recyclerView2)));
        assertEquals(View.GONE, a.findViewById(R.id.main_lc_help).getVisibility());
        assertEquals(small, texts(start().findViewById(R.id.main_recyclerView2)));
    }

    @Test
    public void liveStateAndDeleteDoneUpdateTheLargeList() {
        store("onair1", "off1");
        RecyclerView large = start().findViewById(R.id.main_recyclerView);
        StubServer.setBroadcast("off1", "onair");
        // Broadcast changes pushed by the stub move off1 into the large list for "onair" and
        // "cluster_onair" and out of it for "off".
        await(() -> texts(large).size() == 2);
        StubServer.setBroadcast("off1", "off");
        await(() -> texts(large).size() == 1);
        StubServer.setBroadcast("off1", "cluster_onair");
        await(() -> texts(large).size() == 2);
        // After onair1 is removed both locally and on the stub, off1, still cluster_onair, remains
        // as the only row, labelled On air.
        db().deleteGuide("onair1");
        StubServer.delete("onair1");
        await(() -> texts(large).equals(List.of("Book club On air")));
    }

    /**
     * The select button toggles the large list between live guides and the user's own guides. In
     * the own view the create button shows and the small list hides. Clicks go own, live, own, so
     * the third click with an unknown user id gives an empty list with the "No events of yours
     * yet" help; a later onResume makes the large list visible again.
     */
    @Test
    public void selectButtonSwitchesBetweenLiveAndMyEvents() {
        store("onair1", "mine1");
        MainActivity a = start();
        RecyclerView large = a.findViewById(R.id.main_recyclerView);
        View create = a.findViewById(R.id.main_btn_create);
        a.findViewById(R.id.main_select_bt).performClick();
        assertEquals(List.of("My lecture"), texts(large));
        assertEquals(View.VISIBLE, create.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.main_recyclerView2).getVisibility());
        a.findViewById(R.id.main_select_bt).performClick();
        assertEquals(List.of("Morning talk On air"), texts(large));
        assertEquals(View.GONE, create.getVisibility());
        Constants.userId = "nobody";
        a.findViewById(R.id.main_select_bt).performClick();
        assertEquals(0, texts(large).size());
        assertEquals("No events of yours yet", ((TextView) a.findViewById(R.id.main_tv_help)).getText());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_lc_help).getVisibility());
        Constants.userId = "user1";
        a.onResume();
        assertEquals(View.VISIBLE, large.getVisibility());
    }

    /**
     * A pending invite link is consumed at start: the field is cleared, "subscribe" goes out with
     * link off1, and off1 arrives as a new guide with its stub admin host2. public1 keeps the
     * admin host3 it was stored with even though the stub now says host9, since updateGuide never
     * rewrites admin.
     */
    @Test
    public void inviteLinkSubscribesAndStoresTheEvent() {
        store("public1");
        StubServer.events.get("public1").put("admin", "host9");
        Constants.fbDynamicLink = "off1";
        start();
        assertNull(Constants.fbDynamicLink);
        assertEquals("off1", StubServer.received("subscribe").get(0).get("link"));
        await(() -> guide("off1") != null);
        assertEquals("host2", guide("off1").getAdmin());
        assertEquals("host3", guide("public1").getAdmin());
    }

    /**
     * A pending notification sequence is cleared at start, and WebviewService is started with that
     * room id.
     */
    @Test
    public void notificationJoinsItsEvent() {
        Constants.fcmSequence = "onair1";
        MainActivity a = start();
        assertNull(Constants.fcmSequence);
        assertEquals("onair1", shadowOf(a).getNextStartedService().getStringExtra("roomid"));
    }

    /**
     * At start, stored guides owned by others are queried with broadcast-isstart, while the user's
     * own mine1 is not. off1 takes the stub's new title, closed1 is marked closed, and full1, gone
     * from the stub, is deleted locally.
     */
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

    /**
     * The first press shows the warning. After the clock moves 3 s, the next press is outside the
     * 2 s window and only warns again; the press right after it finishes the activity.
     */
    @Test
    public void secondBackWithinTwoSecondsFinishes() {
        MainActivity a = start();
        a.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * Types a contact into a request-style dialog and presses send.
     */
    private static void send(Dialog dialog, String contact) {
        ((EditText) dialog.findViewById(R.id.request_contact)).setText(contact);
        dialog.findViewById(R.id.request_send).performClick();
    }

    /**
     * After the first image loads, ticking don't-show-again and closing moves to a second notice,
     * and closing again dismisses. A new start shows a different NoticeDialog that one close
     * dismisses, so the flagged path is skipped.
     */
    @Test
    public void noticeClosedWithDontShowAgainIsNotShownAgain() {
        start();
        Dialog notice = ShadowDialog.getLatestDialog();
        await(() -> ((ImageView) notice.findViewById(R.id.notice_image)).getDrawable() != null);
        ((CheckBox) notice.findViewById(R.id.notice_check)).setChecked(true);
        notice.findViewById(R.id.notice_close).performClick();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.notice_close).performClick();
        assertFalse(notice.isShowing());
        start();
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next instanceof NoticeDialog && next != notice);
        next.findViewById(R.id.notice_close).performClick();
        assertFalse(next.isShowing());
    }

    /**
     * An admin's create button opens AddDataActivity for a result. Saving without a title keeps it
     * open; saving with "Quiz night" returns RESULT_OK.
     */
    @Test
    public void adminCreatesAnEvent() {
        Constants.userType = "admin";
        MainActivity a = start();
        a.findViewById(R.id.main_btn_create).performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddDataActivity.class.getName(), intent.getComponent().getClassName());
        AddDataActivity add = Robolectric.buildActivity(AddDataActivity.class, intent).setup().get();
        add.findViewById(R.id.add_save).performClick();
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.add_title)).setText("Quiz night");
        add.findViewById(R.id.add_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Feeding the result back to the main activity makes "Quiz night" the only large-list row,
        // and the stub later records the created event.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(List.of("Quiz night"), texts(a.findViewById(R.id.main_recyclerView)));
        await(() -> StubServer.events.values().stream().anyMatch(e -> "Quiz night".equals(e.get("title"))));
    }

    /**
     * For a non-admin the create button opens a freeRequestDialog. An empty contact keeps it open;
     * a filled one closes it and the stub receives freeRequest with that contact.
     */
    @Test
    public void userSendsAFreeRequest() {
        start().findViewById(R.id.main_btn_create).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof freeRequestDialog);
        send(dialog, "");
        assertTrue(dialog.isShowing());
        send(dialog, "me@example.com");
        assertFalse(dialog.isShowing());
        await(() -> !StubServer.received("freeRequest").isEmpty());
        assertEquals("me@example.com", StubServer.received("freeRequest").get(0).get("contact"));
    }

    /**
     * A pending credit yields exactly one dialog of the RequestDialog family. Its send carries the
     * user id, contact and credit, and the map equality shows that no other key is sent.
     */
    @Test
    public void creditShowsOneRequestDialog() {
        Constants.fbDynamiccredit = "credit7";
        start();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RequestDialog).toList();
        assertEquals(1, dialogs.size());
        send(dialogs.get(0), "me@example.com");
        await(() -> !StubServer.received("request").isEmpty());
        assertEquals(Map.of("userId", "user1", "contact", "me@example.com", "credit", "credit7"),
                StubServer.received("request").get(0));
    }

    /**
     * The settings icon opens SettingActivity, and toggling its switch sets the dark flag; the
     * next main activity tints the top logo white, 0xFFFFFFFF.
     */
    @Test
    public void darkThemeSettingTintsTheLogo() {
        MainActivity a = start();
        a.findViewById(R.id.main_iv_setting).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(SettingActivity.class, intent).setup().get().findViewById(R.id.setting_dark).performClick();
        assertTrue(Constants.darkTheme);
        ImageView logo = start().findViewById(R.id.main_top_logo);
        assertEquals(0xFFFFFFFF, logo.getImageTintList().getDefaultColor());
    }

    /**
     * Tapping large-list rows asks the backend, then starts WebviewService for the room: cluster1
     * at position 1 sets Constants.cluster to 1, and onair1 at position 0 sets it back to 0.
     */
    @Test
    public void tappingAnOnAirEventStartsTheService() {
        store("onair1", "cluster1");
        MainActivity a = start();
        RecyclerView large = a.findViewById(R.id.main_recyclerView);
        tap(large, 1);
        assertEquals("cluster1", shadowOf(a).getNextStartedService().getStringExtra("roomid"));
        assertEquals(1, Constants.cluster);
        tap(large, 0);
        Intent intent = shadowOf(a).getNextStartedService();
        assertEquals("onair1", intent.getStringExtra("roomid"));
        assertEquals(0, Constants.cluster);
        // The intent captured from the activity is replayed into a real service instance, which
        // posts the "Listening live" notification and loads the room page.
        WebviewService service = Robolectric.buildService(WebviewService.class, intent).create().startCommand(0, 1).get();
        assertEquals("Listening live", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
        // Read reflectively because the service exposes the view only as a private field.
        WebView web = ReflectionHelpers.getField(service, "webView");
        assertEquals(Constants.backend + "/onair1", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    /**
     * In the own-events view, an admin's tap on their own event triggers a new permission request
     * and starts the service; the same tap as a non-admin toasts "Your event can't start" and
     * starts nothing.
     */
    @Test
    public void tappingOwnEventStartsTheServiceOnlyForAnAdmin() {
        Constants.userType = "admin";
        store("mine1");
        MainActivity a = start();
        a.findViewById(R.id.main_select_bt).performClick();
        RecyclerView large = a.findViewById(R.id.main_recyclerView);
        Object asked = shadowOf(a).getLastRequestedPermission();
        tap(large, 0);
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        assertEquals("mine1", shadowOf(a).getNextStartedService().getStringExtra("roomid"));
        Constants.userType = "";
        tap(large, 0);
        assertEquals("Your event can't start", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedService());
    }

    /**
     * Small-list taps on events that can't be joined each toast a reason: off1 "Not live now" and
     * full1 "This event is full". After the stub closes off1, a tap toasts "This event ended" and
     * marks the local row closed. Once the stub deletes off1, a tap removes the local guide, and
     * no service starts in any case.
     */
    @Test
    public void tappingAnEventThatCannotBeJoined() {
        store("off1", "full1");
        MainActivity a = start();
        RecyclerView small = a.findViewById(R.id.main_recyclerView2);
        tap(small, 0);
        assertEquals("Not live now", ShadowToast.getTextOfLatestToast());
        tap(small, 1);
        assertEquals("This event is full", ShadowToast.getTextOfLatestToast());
        StubServer.setBroadcast("off1", "closed");
        tap(small, 0);
        assertEquals("This event ended", ShadowToast.getTextOfLatestToast());
        assertEquals("closed", guide("off1").getBroadcast());
        StubServer.delete("off1");
        tap(small, 0);
        assertNull(guide("off1"));
        assertNull(shadowOf(a).getNextStartedService());
    }

    /**
     * Tapping a public event in the small list stores it as a guide with its stub admin, host3.
     */
    @Test
    public void joiningStoresTheEventAsAGuide() {
        tap(start().findViewById(R.id.main_recyclerView2), 0);
        await(() -> guide("public1") != null);
        assertEquals("host3", guide("public1").getAdmin());
    }
}
