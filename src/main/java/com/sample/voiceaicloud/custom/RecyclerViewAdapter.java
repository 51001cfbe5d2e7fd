/*
 * Binds a list of RecyclerViewItem to rows inflated from a layout passed in, so one class can
 * serve lists with different row layouts. Each row shows title, nickname, date and a state label
 * derived from the item's broadcast value. A tap resets Constants.state and emits
 * "broadcast-isstart" with the row's room id. The list is kept by reference, so callers change it
 * and notify the adapter themselves.
 */
package com.sample.voiceaicloud.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sample.voiceaicloud.R;
import com.sample.voiceaicloud.util.JsonObj;
import com.sample.voiceaicloud.util.SocketConnection;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int layout;
    private final ArrayList<RecyclerViewItem> items;

    public RecyclerViewAdapter(Context context, int layout, ArrayList<RecyclerViewItem> items) {
        this.context = context;
        this.layout = layout;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // An empty anonymous ViewHolder is enough because child views are looked up again on every
        // bind.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewItem item = items.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.item_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.item_nickname)).setText(item.getNickname());
        ((TextView) view.findViewById(R.id.item_date)).setText(item.getDate());
        TextView state = view.findViewById(R.id.item_state);
        // "onair" and "cluster_onair" both show as on air and "closed" shows as closed. Anything
        // else, including the item default "off", clears the label so a recycled row keeps no
        // stale state.
        switch (item.getBroadcast()) {
            case "onair":
            case "cluster_onair":
                state.setText(R.string.state_onair);
                break;
            case "closed":
                state.setText(R.string.state_closed);
                break;
            default:
                state.setText("");
        }
        // A tap asks the backend whether the event can be joined; MainActivity handles the reply.
        view.setOnClickListener(v -> {
            Constants.state = 0;
            // The id is taken from this bind's item, and the listener is replaced on every bind,
            // so a recycled view always sends the room id of the item it now shows.
            SocketConnection.getInstance().emit("broadcast-isstart", new JsonObj().push("id", item.getRoomid()).get());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
