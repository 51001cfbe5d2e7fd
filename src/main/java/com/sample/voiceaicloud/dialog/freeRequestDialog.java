/*
 * Reuses the request form to emit "freeRequest" with no credit attached.
 */
package com.sample.voiceaicloud.dialog;

import android.content.Context;

public class freeRequestDialog extends RequestDialog {
    public freeRequestDialog(Context context) {
        super(context, "freeRequest", null);
    }
}
