/*
 * Mutable static fields used as process-wide state: activities, dialogs, the adapter and the
 * socket read and write them directly, so a value set on one screen is seen everywhere until the
 * process ends.
 */
package com.sample.voiceaicloud.custom;

public class Constants {
    // The backend's Socket.IO address; points at this machine unless set otherwise.
    public static String backend = "http://127.0.0.1:3000";
    public static String main = "live";
    public static String live = "off";
    public static boolean darkTheme = false;
    public static String ads = "0";
    public static String fbDynamicLink = null;
    /**
     * RequestDialog's public constructor reads this and then sets it back to null.
     */
    public static String fbDynamiccredit = null;
    public static String fcmSequence = null;
    public static String userId = "";
    public static String fbToken = "";
    public static String userType = "";
    public static int state = 0;
    public static int cluster = 0;
    public static String approval = "";
    public static String buyurl = "";
}
