/*
 * Shows notice images fetched from URL paths, one at a time, starting at the given index. Closing
 * moves to the next path and dismisses the dialog after the last one; if the check box is ticked,
 * the current path is first recorded under its own key in the "notice" preferences. Each image is
 * downloaded on a new thread and handed to the UI thread through the view's post.
 */
package com.sample.voiceaicloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sample.voiceaicloud.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class NoticeDialog extends Dialog {
    private final ArrayList<String> paths;
    private int current;
    private final ImageView image;
    private final CheckBox check;

    public NoticeDialog(Context context, ArrayList<String> paths, int index) {
        super(context);
        this.paths = paths;
        current = index;
        setContentView(R.layout.dialog_notice);
        image = findViewById(R.id.notice_image);
        check = findViewById(R.id.notice_check);
        // "Don't show again" is stored per path; MainActivity's getNotice skips flagged paths.
        findViewById(R.id.notice_close).setOnClickListener(v -> {
            // The flag must be written before current is advanced, because it is keyed by the path
            // now on screen.
            if (check.isChecked()) {
                context.getSharedPreferences("notice", Context.MODE_PRIVATE).edit()
                        .putBoolean(paths.get(current), true).apply();
            }
            // The increment comes before the bound check: with three paths starting at 0, the
            // third close makes current 3 and dismisses.
            if (++current < paths.size()) {
                showNotice();
            } else {
                dismiss();
            }
        });
        showNotice();
    }

    private void showNotice() {
        // Cleared for every notice so a tick given to one path does not carry over to the next.
        check.setChecked(false);
        String path = paths.get(current);
        new Thread(() -> {
            try (InputStream in = new URL(path).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Decoding stays off the UI thread and the view is only touched through post; an
                // IOException is just printed, leaving the image as it was.
                image.post(() -> image.setImageBitmap(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }
}
