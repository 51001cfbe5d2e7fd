/*
 * Runs the main screen, which lists event guides stored in the local SQLite database in two lists.
 * Constants.main picks the mode: "live" or "my". Which guides are on air comes from onairList.
 * setSocket's reply to get-onair-list fills it, and live-state pushes keep it current. Each socket
 * handler posts to the UI thread and updates SQLite, onairList or recommendedList. It then calls
 * refreshRecyclerView and then refreshRecyclerView_small, which rebuild both adapters from the
 * database. That order matters, because the first method sets Constants.live and the second reads
 * it.
 */
package com.sample.voiceaicloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sample.voiceaicloud.R;
import com.sample.voiceaicloud.custom.Constants;
import com.sample.voiceaicloud.custom.RecyclerViewAdapter;
import com.sample.voiceaicloud.custom.RecyclerViewAdapter_small;
import com.sample.voiceaicloud.custom.RecyclerViewItem;
import com.sample.voiceaicloud.dialog.NoticeDialog;
import com.sample.voiceaicloud.dialog.RequestDialog;
import com.sample.voiceaicloud.dialog.freeRequestDialog;
import com.sample.voiceaicloud.services.WebviewService;
import com.sample.voiceaicloud.util.BackPressCloseHandler;
import com.sample.voiceaicloud.util.CheckPermissions;
import com.sample.voiceaicloud.util.JsonObj;
import com.sample.voiceaicloud.util.SQLiteManager;
import com.sample.voiceaicloud.util.SocketConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Registered in onCreate and launched by the admin create button. A RESULT_OK result switches
     * the screen to "my" mode.
     */
    ActivityResultLauncher<Intent> activityResultLauncher;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView_small;
    private ConstraintLayout main_banner_1;
    private ConstraintLayout main_banner_2;
    private TextView main_banner_title1;
    private TextView main_banner_title2;
    private BackPressCloseHandler backPressCloseHandler;
    /**
     * Room ids that are on air right now. The return-onair-list reply appends ids without a
     * duplicate check, and live-state adds an id only when it is absent. The refresh methods use
     * it to set each guide's broadcast state.
     */
    private final ArrayList<String> onairList = new ArrayList<String>();
    /**
     * Image paths of notices that getNotice will show. The list is final and getNotice only
     * appends to it.
     */
    private final ArrayList<String> notice = new ArrayList<String>();
    /**
     * Event id taken from Constants.fcmSequence by checkBackgroundSequence. The broadcast-isstart
     * handler matches a reply's link against it, then sets it back to null.
     */
    private String fcmSequence;
    private Button btn_create;
    /**
     * Static, so it is shared by every MainActivity instance. getPublicEvents refills it, and
     * the small list shows it in live mode.
     */
    public static ArrayList<RecyclerViewItem> recommendedList = new ArrayList<RecyclerViewItem>();
    private View loadingview;
    private LottieAnimationView loadingview_plane;
    private TextView loadingview_tv;

    /**
     * Sends the server requests, binds the views, sets "live" mode and registers the socket
     * handlers. Replies come back later through runOnUiThread, which runs them on the UI thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Its reply handler refills recommendedList and refreshes both lists.
        getPublicEvents();
        setads();
        backPressCloseHandler = new BackPressCloseHandler(this);

        recyclerView = findViewById(R.id.main_recyclerView);
        recyclerView_small = findViewById(R.id.main_recyclerView2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_small.setLayoutManager(new LinearLayoutManager(this));
        main_banner_title1 = findViewById(R.id.event_main_1);
        main_banner_title2 = findViewById(R.id.event_main_2);
        main_banner_1 = findViewById(R.id.live_event_banner);
        main_banner_2 = findViewById(R.id.live_event_banner_2);
        btn_create = findViewById(R.id.main_btn_create);

        // Every launch starts in "live" mode. Constants.main is static and is read by both refresh
        // methods and by the select button.
        Constants.main  = "live";

        // Registers the socket handlers first, so the server's reply to the broadcast-isstart
        // request that checkBackgroundSequence sends on the next lines is handled here.
        setSocket();
        checkURLAssign();
        checkBackgroundSequence();
        new CheckPermissions(this);
        getNotice();
        getTrial();
        checkURLAssign();

        // registerForActivityResult has to be called before the activity is started, so it is
        // called in onCreate. RESULT_OK applies the same views as the select button's switch to
        // "my" mode, then rebuilds both lists.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Constants.main = "my";
                        main_banner_title1.setText(R.string.main_my);
                        main_banner_1.setVisibility(View.VISIBLE);
                        main_banner_2.setVisibility(View.GONE);
                        recyclerView_small.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        refreshRecyclerView();
                        refreshRecyclerView_small();
                    }
                });
    }

    /**
     * Tints the top logo white when the dark theme is on, and binds the loading views that
     * onResume hides.
     */
    private void setads() {
        if (Constants.darkTheme) {
            ImageView logo = findViewById(R.id.main_top_logo);
            logo.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }

        loadingview = findViewById(R.id.loadingview);
        loadingview_plane = findViewById(R.id.lottieView);
        loadingview_tv = findViewById(R.id.loadingview_tv);

        // The banner ad loads and shows only when Constants.ads equals "0". Any other value hides
        // it.
        if (Constants.ads.equals("0")) {
            AdView adView = findViewById(R.id.main_adView_banner);
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            AdView adView = findViewById(R.id.main_adView_banner);
            adView.setVisibility(View.GONE);
        }
    }
    /**
     * Handles values left in Constants by a link that opened the app.
     */
    private void checkURLAssign() {
        // 사전 링크
        if (Constants.fbDynamicLink != null) {
            JSONObject jsonData = new JsonObj()
                    .push("link", Constants.fbDynamicLink)
                    .push("userId", Constants.userId)
                    .push("fbToken", Constants.fbToken)
                    .get();
            SocketConnection.getInstance().emit("subscribe", jsonData);
            // Cleared after the emit, so the same link is subscribed only once even though
            // onCreate calls this method twice.
            Constants.fbDynamicLink = null;
        }
        // 동적 크레딧
        if (Constants.fbDynamiccredit != null) {
            // Opens a full-screen RequestDialog whenever Constants.fbDynamiccredit is non-null.
            // The dialog can be dismissed by touching outside it.
            RequestDialog customDialog = new RequestDialog(this);
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            customDialog.show();
        }
    }

    /**
     * Rebuilds the large list. Example with onairList ["A"] and guides A (owner me), B (stored as
     * "onair") and C. The first loop marks A "onair" and B "off". In "live" mode only A is kept,
     * so Constants.live becomes "on". In "my" mode the list keeps the guides whose admin is
     * Constants.userId.
     */
    public void refreshRecyclerView() {
        SQLiteManager sqLiteManager = SQLiteManager.getInstance(MainActivity.this);
        ArrayList<RecyclerViewItem> myguide = sqLiteManager.selectGuide();
        ArrayList<RecyclerViewItem> myguide_adjust = new ArrayList<RecyclerViewItem>();
        ConstraintLayout main_lc_help = findViewById(R.id.main_lc_help);

        // When onairList is empty, the broadcast values stored in each guide are left as loaded.
        if (!onairList.isEmpty()) {
            for (int i = 0; i < myguide.size(); i++) {
                if (onairList.indexOf(myguide.get(i).getRoomid()) != -1) {
                    myguide.get(i).setBroadcast("onair");
                } else
                if (myguide.get(i).getBroadcast().equals("onair")) {
                    myguide.get(i).setBroadcast("off");
                }
            }
        }

        // Live mode shows only the guides whose room is in onairList, whoever owns them.
        // Constants.live records whether any were found, and refreshRecyclerView_small reads it.
        if (Constants.main.equals("live")) {
            for (int i = 0; i < myguide.size(); i++) {
                if (onairList.indexOf(myguide.get(i).getRoomid()) != -1)
                { myguide.get(i).setBroadcast("onair"); myguide_adjust.add(myguide.get(i)); }
            }

            // With no live guide, the banner and the large list are hidden. The help view is left
            // as it is.
            if (myguide_adjust.isEmpty()) {
                main_banner_1.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                Constants.live = "off";
            } else {
                main_banner_1.setVisibility(View.VISIBLE);
                main_lc_help.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                Constants.live = "on";
            }
        } else
            if (Constants.main.equals("my")) {
            for (int i = 0; i < myguide.size(); i++) {
                if (myguide.get(i).getAdmin().equals(Constants.userId))
                { myguide_adjust.add(myguide.get(i)); }
            }

            if (myguide_adjust.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                main_lc_help.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                main_lc_help.setVisibility(View.GONE);
            }
                // The create button is shown again in "my" mode after setEventListener has hidden
                // it. This works because onResume calls setEventListener before this method.
                btn_create.setVisibility(View.VISIBLE);
        }

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, R.layout.item_recyclerview, myguide_adjust);

        recyclerView.setAdapter(adapter);
    }
    /**
     * Rebuilds the small list from the same database rows. It shows content only in "live" mode;
     * in any other mode it gets an empty adapter.
     */
    public void refreshRecyclerView_small() {
        SQLiteManager sqLiteManager = SQLiteManager.getInstance(MainActivity.this);
        ArrayList<RecyclerViewItem> myguide = sqLiteManager.selectGuide();
        ArrayList<RecyclerViewItem> myguide_adjust = new ArrayList<RecyclerViewItem>();
        ConstraintLayout main_lc_help = findViewById(R.id.main_lc_help);

        if (!onairList.isEmpty()) {
            for (int i = 0; i < myguide.size(); i++) {
                if (onairList.indexOf(myguide.get(i).getRoomid()) != -1) {
                    myguide.get(i).setBroadcast("onair");
                } else
                if (myguide.get(i).getBroadcast().equals("onair")) {
                    myguide.get(i).setBroadcast("off");
                }
            }
        }

        // In the example above, A is on air and is skipped here, since the large list shows it. B
        // and C are added when their admin is not the current user, and then every recommendedList
        // entry is appended.
        if (Constants.main.equals("live")) {
            for (int i = 0; i < myguide.size(); i++) {
                // Guides that are on air never reach the small list. A guide owned by the user
                // that is not on air is also left out.
                if (onairList.indexOf(myguide.get(i).getRoomid()) != -1)
                { myguide.get(i).setBroadcast("onair");}
                else
                if (!myguide.get(i).getAdmin().equals(Constants.userId))
                { myguide_adjust.add(myguide.get(i)); }
            }

            if (!recommendedList.isEmpty()) {
                for (int i = 0; i < recommendedList.size(); i++) {
                    myguide_adjust.add(recommendedList.get(i));
                }
            }

            // The help view is shown only when the small list is empty and the large list also
            // found no live guide. Constants.live is therefore up to date only if
            // refreshRecyclerView ran first.
            if (myguide_adjust.isEmpty() && Constants.live.equals("off")) {
                recyclerView_small.setVisibility(View.GONE);
                main_lc_help.setVisibility(View.VISIBLE);
            } else {
                recyclerView_small.setVisibility(View.VISIBLE);
                main_lc_help.setVisibility(View.GONE);
            }
        }

        RecyclerViewAdapter_small adapter_small = new RecyclerViewAdapter_small(this, R.layout.item_recyclerview_small, myguide_adjust);
        recyclerView_small.setAdapter(adapter_small);
    }
    /**
     * Asks the server for the status of each stored guide that is not on air and that the user
     * does not own. Setting Constants.state to 1 first makes the broadcast-isstart handler treat
     * those replies as refresh replies: it updates SQLite and shows no toast and starts no
     * service.
     */
    private void getbroadcast() {
        Constants.state = 1;
        SQLiteManager sqLiteManager = SQLiteManager.getInstance(MainActivity.this);
        ArrayList<RecyclerViewItem> myguide = sqLiteManager.selectGuide();

        for (int i = 0; i < myguide.size(); i++) {
            JSONObject jsonData;

            // 방송 중
            if (onairList.indexOf(myguide.get(i).getRoomid()) != -1) {
                // The guide is already known to be live, so no request is sent for it.
                myguide.get(i).setBroadcast("onair");
            } else
            {
                // The user's own guides that are not on air are not queried. The lists are
                // refreshed after each request, before any reply arrives.
                if (!myguide.get(i).getAdmin().equals(Constants.userId)) {
                    // 방송 확인
                    jsonData = new JsonObj()
                            .push("id", myguide.get(i).getRoomid())
                            .get();
                    SocketConnection.getInstance().emit("broadcast-isstart", jsonData);
                    refreshRecyclerView();
                    refreshRecyclerView_small();
                }
            }
        }
    }
    /**
     * Registers every socket handler this screen needs. The ones added with on are removed in
     * onDestroy. return-onair-list is registered with once before get-onair-list is emitted, so
     * the handler is in place before the request goes out.
     */
    private void setSocket() {

        // One handler serves both kinds of reply: an explicit status check for the event from a
        // notification, and the refresh checks sent by getbroadcast.
        SocketConnection.getInstance().on("broadcast-isstart", args -> {
            runOnUiThread(() -> {
                JsonObj json = new JsonObj((JSONObject) args[0]);
                // The reply about a notification's event is not a refresh reply.
                int state = Constants.state;
                // The local state starts from Constants.state. If the reply's link equals the
                // pending notification id, the local state becomes 0 so this reply is handled as a
                // user request, and the id is cleared so the next reply is not matched.
                if (json.pop("link").equals(fcmSequence)) { state = 0; fcmSequence = null; }
                switch (json.pop("broadcast")) {
                    case "full":
                        Toast.makeText(this, getString(R.string.toast_main_evFull), Toast.LENGTH_SHORT).show();
                        break;
                    // The stored guide is marked closed by its link. The expired toast appears
                    // only when the reply is not a refresh reply.
                    case "closed":
                        SQLiteManager.getInstance(MainActivity.this).closeGuide(json.pop("link"));
                        if (state != 1) Toast.makeText(this, getString(R.string.toast_main_evExpired), Toast.LENGTH_SHORT).show();
                        break;
                    // The server does not know the event, so the guide is deleted from the
                    // database and both lists are rebuilt at once, whatever the state.
                    case "undefined":
                        SQLiteManager.getInstance(MainActivity.this).deleteGuide(json.pop("link"));
                        refreshRecyclerView();
                        refreshRecyclerView_small();
                        break;
                    // Any other status is an active event. The reply object is sent back as
                    // requestEvent, and only a user request goes on to start the viewer.
                    default:
                        SocketConnection.getInstance().emit("requestEvent", json.get());
                        // The owner's own event starts the WebviewService only when the owner's
                        // userType is "admin"; otherwise a toast is shown. For other users,
                        // "onair" sets Constants.cluster to 0 and "cluster_onair" sets it to 1,
                        // each right after the service is started.
                        if (state != 1) {
                            if (json.pop("admin").equals(Constants.userId)) {
                                if (Constants.userType.equals("admin")) {
                                    new CheckPermissions(this);
                                    StartWebviewService(json.pop("link"));
                                } else {
                                    Toast.makeText(this,getString(R.string.toast_main_expired), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (json.pop("broadcast").equals("onair")) {
                                    StartWebviewService(json.pop("link"));
                                    Constants.cluster = 0;
                                } else if (json.pop("broadcast").equals("cluster_onair")) {
                                    StartWebviewService(json.pop("link"));
                                    Constants.cluster = 1;
                                } else {
                                    Toast.makeText(this, getString(R.string.toast_detail_presentLive), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                }

                // In refresh mode the reply also carries the event details. They overwrite the
                // stored guide, and a closed status marks the guide closed again, this time by
                // roomid.
                if (state == 1) {
                    SQLiteManager.getInstance(MainActivity.this)
                            .updateliveGuide(json.pop("roomid"), json.pop("location"), json.pop("date"),
                                    json.pop("title"), json.pop("description"), json.pop("contact"),
                                    json.pop("nickname"), json.pop("event_img"), json.pop("type"));

                    if (json.pop("broadcast").equals("closed")) {
                        SQLiteManager.getInstance(MainActivity.this).closeGuide(json.pop("roomid"));
                    }
                    refreshRecyclerView();
                    refreshRecyclerView_small();
                }
            });

        });

        // Receives the full details of one event and upserts it by roomid. The update call takes
        // no admin value, so an existing guide keeps its stored owner. Only a new row gets admin
        // from the reply.
        SocketConnection.getInstance().on("info-result", args -> {
            runOnUiThread(() -> {
                JsonObj json = new JsonObj((JSONObject) args[0]);
                SQLiteManager sqLiteManager = SQLiteManager.getInstance(MainActivity.this);
                // checkGuide reports whether a guide with this roomid is already stored, which
                // chooses between the update and the insert.
                boolean check = sqLiteManager.checkGuide(json.pop("roomid"));

                if (check) {
                    SQLiteManager.getInstance(MainActivity.this).updateGuide
                            (json.pop("roomid"), json.pop("location"), json.pop("date"),
                                    json.pop("title"), json.pop("description"), json.pop("contact"),
                                    json.pop("nickname"), json.pop("event_img"), json.pop("owner_img"), json.pop("type"));
                } else {
                    SQLiteManager.getInstance(MainActivity.this).insertGuide
                            (json.pop("admin"),json.pop("roomid"), json.pop("location"), json.pop("date"),
                                    json.pop("title"), json.pop("description"), json.pop("contact"),
                                    json.pop("nickname"), json.pop("event_img"), json.pop("owner_img"), json.pop("type"));
                }
                refreshRecyclerView();
                refreshRecyclerView_small();
            });

        });

        // Fills onairList from the server's on-air list. Entries whose id is the text "null" are
        // skipped. A JSONException stops the loop and skips the refresh, but ids read before it
        // stay in the list.
        SocketConnection.getInstance().once("return-onair-list", args -> {
            runOnUiThread(() -> {
                try {
                    final JSONObject obj = (JSONObject) args[0];
                    final JSONArray array = obj.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        // Compares the id to the literal text "null", since getString turns a JSON
                        // null into that string.
                        if (!id.equals("null")) {
                            onairList.add(id);
                        }
                    }
                    refreshRecyclerView();
                    refreshRecyclerView_small();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

        });
        SocketConnection.getInstance().emit("get-onair-list");
        // Keeps onairList in step with broadcast pushes. Example: {"id":"A","broadcast":"onair"}
        // adds A only if it is absent, and {"id":"A","broadcast":"off"} removes A. Any status
        // other than the two on-air values counts as off.
        SocketConnection.getInstance().on("live-state", args -> {
            runOnUiThread(() -> {
                JsonObj json = new JsonObj((JSONObject) args[0]);

                if (json.pop("broadcast").equals("onair")) {
                    int index = onairList.indexOf(json.pop("id"));
                    if (index == -1) {
                        onairList.add(json.pop("id"));
                    }
                } else
                if (json.pop("broadcast").equals("cluster_onair")) {
                    int index = onairList.indexOf(json.pop("id"));
                    if (index == -1) {
                        onairList.add(json.pop("id"));
                    }
                } else
                {
                    // An id that is not in the list is ignored, so an off push for an unknown room
                    // changes nothing, though both lists are still rebuilt.
                    int index = onairList.indexOf(json.pop("id"));
                    if (index != -1) {
                        onairList.remove(index);
                    }
                }

                refreshRecyclerView();
                refreshRecyclerView_small();
            });

        });

        // After a deletion only the large list is rebuilt.
        SocketConnection.getInstance().on("delete-done", args -> {
            runOnUiThread(() -> {
                refreshRecyclerView();
            });

        });
    }

    /**
     * Only a user whose userType is "admin" sends talker-get with their id. onResume calls this on
     * every resume.
     */
    public void setSocketByUserType() {
        final JSONObject jsonData;
        if (Constants.userType.equals("admin")) {
            jsonData = new JsonObj().push("id", Constants.userId).get();
            SocketConnection.getInstance().emit("talker-get", jsonData);
        }
    }
    /**
     * Starts WebviewService for a room. From API 26 it is started as a foreground service, which
     * Android requires to call startForeground soon after it starts.
     */
    private void StartWebviewService(final String roomid) {
        Intent serviceIntent = new Intent(this, WebviewService.class);
        serviceIntent.putExtra("inputExtra", getString(R.string.service));
        serviceIntent.putExtra("roomid", roomid);
        // Before API 26 there is no foreground start, so a plain startService is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }
    /**
     * Binds the mode toggle, the create button and the settings icon. onResume calls it each time,
     * so the listeners are replaced rather than added again.
     */
    public void setEventListener() {
        final View btnSelect = findViewById(R.id.main_select_bt);
        final TextView main_tv_help = findViewById(R.id.main_tv_help);
        // Hidden here on purpose. refreshRecyclerView shows it again when the mode is "my".
        btn_create.setVisibility(View.GONE);

        // Switches Constants.main between "live" and "my" and sets the banner titles, the list
        // visibility, the help text and the button background for the new mode. Both lists are
        // rebuilt after each switch.
        btnSelect.setOnClickListener(v -> {
            if (Constants.main.equals("live")) {
                Constants.main = "my";
                main_banner_title1.setText(R.string.main_my);
                main_banner_1.setVisibility(View.VISIBLE);
                main_banner_2.setVisibility(View.GONE);
                recyclerView_small.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                refreshRecyclerView();
                main_tv_help.setText(getString(R.string.main_help_owner));
                refreshRecyclerView_small();
                btn_create.setVisibility(View.VISIBLE);
                btnSelect.setBackground(getDrawable(R.drawable.shape_border_radius_main_off));
            } else {
                Constants.main = "live";
                main_banner_title1.setText(R.string.onair_event);
                main_banner_title2.setText(R.string.main_live);
                main_banner_1.setVisibility(View.VISIBLE);
                main_banner_2.setVisibility(View.VISIBLE);
                recyclerView_small.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                refreshRecyclerView();
                refreshRecyclerView_small();
                main_tv_help.setText(getString(R.string.main_help_owner_live));
                btn_create.setVisibility(View.GONE);
                btnSelect.setBackground(getDrawable(R.drawable.shape_border_radius_main));
            }
        });
        // Admins open AddDataActivity through the launcher so the result can switch the screen to
        // "my" mode. Other users get a full-screen freeRequestDialog instead.
        if (Constants.userType.equals("admin")) {
            btn_create.setOnClickListener(v -> {
                Intent intent = new Intent(this, AddDataActivity.class);
                intent.putExtra("editFlag", false);
                activityResultLauncher.launch(intent);
                Toast.makeText(this, getString(R.string.toast_main_makeEvent), Toast.LENGTH_SHORT).show();
            });
        } else {
            btn_create.setOnClickListener(v -> {
                freeRequestDialog customDialog = new freeRequestDialog(this);
                customDialog.setCanceledOnTouchOutside(true);
                customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                customDialog.show();
            });
        }
        final ImageView iv_setting = findViewById(R.id.main_iv_setting);
        iv_setting.setOnClickListener(view ->{
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        });
    }
    /**
     * Handles an event id carried in from a notification. If one is present, its status is
     * requested at once. The id is moved into the field and cleared in Constants, so it is used
     * only once.
     */
    private void checkBackgroundSequence() {
        if (Constants.fcmSequence != null) {
            JSONObject jsonData = new JsonObj()
                    .push("id", Constants.fcmSequence)
                    .get();
            SocketConnection.getInstance().emit("broadcast-isstart", jsonData);
        }
        // The assignment runs even when Constants.fcmSequence is null, which clears any earlier id
        // held in the field.
        fcmSequence = Constants.fcmSequence;
        Constants.fcmSequence = null;
    }
    /**
     * Requests the notices for this OS and language and shows a NoticeDialog with the ones not yet
     * seen. It then starts the per-guide status checks through getbroadcast.
     */
    private void getNotice() {
        SharedPreferences sharedPreferences = getSharedPreferences("notice", MODE_PRIVATE);
        JsonObj jsonObj = new JsonObj()
                .push("os","aos")
                .push("lang",getString(R.string.language));
        SocketConnection.getInstance().once("getNotice", args -> {
            runOnUiThread(() -> {
                JSONArray array = (JSONArray) args[0];
                JsonObj jsonObjs = new JsonObj(array);
                JsonObj artObj;
                boolean check;

                // A path whose flag in the "notice" preferences is true is skipped. A missing key
                // reads as false, so a new notice path is always shown.
                for(int i=0; i< array.length(); i++){
                    artObj = jsonObjs.pop(i);
                    String imgPath = artObj.pop("path");
                    // The flag is read with the image path as its key, so each notice is tracked
                    // by its path.
                    check = sharedPreferences.getBoolean(imgPath, false);

                    if(!check)
                        notice.add(imgPath);
                }

                if(!notice.isEmpty()){
                    NoticeDialog noticeDialog = new NoticeDialog(this, notice, 0);
                    noticeDialog.setCanceledOnTouchOutside(true);
                    noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    noticeDialog.show();
                }
            });
        });
        SocketConnection.getInstance().emit("getNotice",jsonObj.get());

        getbroadcast();
    }
    /**
     * Asks for the public events and keeps the ones worth recommending in the static
     * recommendedList.
     */
    private void getPublicEvents() {
        SocketConnection.getInstance().once("getPublicEvents", args -> {
            runOnUiThread(() -> {
                boolean checkGuide, checkBlock;
                JSONArray array = (JSONArray) args[0];
                try{
                    // The list is cleared before it is filled, so a repeated reply replaces the
                    // entries instead of duplicating them.
                    recommendedList.clear();
                    for(int i=0; i< array.length(); i++){
                        JSONObject jsonObject = array.getJSONObject(i);
                        checkGuide = SQLiteManager.getInstance(MainActivity.this).checkGuide(jsonObject.getString("id"));
                        checkBlock = SQLiteManager.getInstance(MainActivity.this).getBlockPublicEvent(jsonObject.getString("id"));

                        // An event is recommended only when it is not already a stored guide, its
                        // admin is not the current user and it is not blocked. A missing key
                        // throws a JSONException, which skips the refresh below.
                        if(!checkGuide && !jsonObject.getString("admin").equals(Constants.userId)){
                            if(!checkBlock) {
                                RecyclerViewItem item = new RecyclerViewItem(jsonObject.getString("admin"), jsonObject.getString("id"),
                                        jsonObject.getString("location"), jsonObject.getString("date"), jsonObject.getString("title"),
                                        jsonObject.getString("description"), jsonObject.getString("contact"), jsonObject.getString("nickname"),
                                        jsonObject.getString("event_img"), jsonObject.getString("owner_img"), jsonObject.getString("type"));
                                recommendedList.add(item);
                            }
                        }
                    }
                    // Both lists are made visible before the rebuild. The refresh methods may then
                    // hide them again.
                    recyclerView_small.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    refreshRecyclerView();
                    refreshRecyclerView_small();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            });
        });
        SocketConnection.getInstance().emit("getPublicEvents");
    }
    /**
     * Reads the approval reply into Constants.approval and Constants.buyurl. Nothing on this
     * screen reads those values.
     */
    private void getTrial() {
        SocketConnection.getInstance().once("approval", args -> {
            runOnUiThread(() -> {
                JsonObj jsonObjs = new JsonObj((JSONObject)args[0]);

                String approval = jsonObjs.pop("pass");
                Constants.buyurl = jsonObjs.pop("link");
                Constants.approval = approval;
            });
        });
        SocketConnection.getInstance().emit("approval");
    }

    /**
     * setEventListener runs before refreshRecyclerView, so that in "my" mode the refresh can show
     * the create button that setEventListener just hid. The loading views are bound again and
     * hidden on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setEventListener();
        setSocketByUserType();
        refreshRecyclerView();
        refreshRecyclerView_small();

        loadingview = findViewById(R.id.loadingview);
        loadingview_plane = findViewById(R.id.lottieView);
        loadingview_tv = findViewById(R.id.loadingview_tv);

        loadingview.setVisibility(View.GONE);
        loadingview_plane.setVisibility(View.GONE);
        loadingview_tv.setVisibility(View.GONE);

    }
    /**
     * Back presses are handed to BackPressCloseHandler rather than finishing the activity
     * directly.
     */
    @Override
    public void onBackPressed(){
        backPressCloseHandler.onBackPressed();
    }

    /**
     * Removes the four handlers that setSocket registered with on, so their callbacks no longer
     * reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        SocketConnection.getInstance().off("broadcast-isstart");
        SocketConnection.getInstance().off("info-result");
        SocketConnection.getInstance().off("delete-done");
        SocketConnection.getInstance().off("live-state");
        super.onDestroy();
    }
}
