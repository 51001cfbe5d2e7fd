/*
 * Makes no assertions. It prints each visible part of the main screen in order: help text as it
 * stands, and each list as its rows in texts() form, one per line, indented two spaces. It then
 * prints the class name of every dialog still showing and, if any toast appeared, the latest
 * toast's text.
 */
package com.sample.voiceaicloud;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sample.voiceaicloud.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The start: runs the app against the stub backend and prints what its main screen shows.
public class Launch extends AppTest {
    @Test
    public void run() {
        MainActivity a = start();
        for (int id : new int[]{R.id.event_main_1, R.id.main_recyclerView, R.id.event_main_2, R.id.main_recyclerView2,
                R.id.main_tv_help}) {
            View view = a.findViewById(id);
            // isShown is true only when the view and all its ancestors are visible, so hidden
            // lists and help text are skipped.
            if (view.isShown()) {
                System.out.println(view instanceof TextView ? ((TextView) view).getText()
                        : "  " + String.join("\n  ", texts((RecyclerView) view)));
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + dialog.getClass().getSimpleName());
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
