/*
 * One event row for the lists. It keeps only admin, room id, date, title and nickname, plus a
 * mutable broadcast state that starts as "off". The constructor takes all eleven guide columns in
 * table order, the order SQLiteManager reads them from a cursor row, and drops the ones it does
 * not keep.
 */
package com.sample.voiceaicloud.custom;

public class RecyclerViewItem {
    private final String admin, roomid, date, title, nickname;
    private String broadcast = "off";

    public RecyclerViewItem(String admin, String roomid, String location, String date, String title, String description,
                            String contact, String nickname, String event_img, String owner_img, String type) {
        this.admin = admin;
        this.roomid = roomid;
        this.date = date;
        this.title = title;
        this.nickname = nickname;
    }

    public String getAdmin() {
        return admin;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }
}
