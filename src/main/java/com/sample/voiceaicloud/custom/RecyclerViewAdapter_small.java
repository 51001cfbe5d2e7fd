/*
 * Adds nothing to RecyclerViewAdapter; it binds rows and handles taps exactly as its parent does.
 */
package com.sample.voiceaicloud.custom;

import android.content.Context;

import java.util.ArrayList;

public class RecyclerViewAdapter_small extends RecyclerViewAdapter {
    public RecyclerViewAdapter_small(Context context, int layout, ArrayList<RecyclerViewItem> items) {
        super(context, layout, items);
    }
}
