/*
 * Asks for a contact and, on send, emits one socket event carrying the user id, the contact and a
 * credit value, then confirms with a toast and closes. An empty contact shows a toast and keeps
 * the dialog open. The event name and credit are fixed at construction, so a subclass can reuse
 * the form for another event.
 */
package com.sample.voiceaicloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.sample.voiceaicloud.R;
import com.sample.voiceaicloud.custom.Constants;
import com.sample.voiceaicloud.util.JsonObj;
import com.sample.voiceaicloud.util.SocketConnection;

public class RequestDialog extends Dialog {
    // Takes the pending dynamic credit, so it is requested once.
    public RequestDialog(Context context) {
        // this() has already captured the credit before the shared field is cleared, so the value
        // sent later comes from that captured argument.
        this(context, "request", Constants.fbDynamiccredit);
        Constants.fbDynamiccredit = null;
    }

    /**
     * Package-private, so only dialogs in this package pick the event name; credit may be null, as
     * freeRequestDialog passes.
     */
    RequestDialog(Context context, String event, String credit) {
        super(context);
        setContentView(R.layout.dialog_request);
        EditText contact = findViewById(R.id.request_contact);
        findViewById(R.id.request_send).setOnClickListener(v -> {
            if (contact.getText().length() == 0) {
                Toast.makeText(context, R.string.toast_request_contact, Toast.LENGTH_SHORT).show();
                return;
            }
            SocketConnection.getInstance().emit(event, new JsonObj()
                    .push("userId", Constants.userId)
                    .push("contact", contact.getText().toString())
                    .push("credit", credit)
                    .get());
            Toast.makeText(context, R.string.toast_request_sent, Toast.LENGTH_SHORT).show();
            dismiss();
        });
    }
}
