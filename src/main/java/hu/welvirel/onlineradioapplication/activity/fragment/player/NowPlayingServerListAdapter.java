/*
 * Rows are drawn from dataset, and only the row whose index equals selectedItem gets a state
 * suffix, picked from the station server's PlaybackStateCompat. The list, the selection, the
 * station and the four labels all arrive through setters, and none of these setters notifies the
 * RecyclerView, so the owner refreshes the adapter after changing them. A tap on a row passes that
 * row's StreamServer to the listener.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.content.Context;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.StreamServer;

import java.util.List;

/**
 * The station's stream servers, one row each; the selected (actual) one also shows its state.
 */
public class NowPlayingServerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the tapped server itself rather than its position.
     */
    public interface OnItemClickListener {
        void onItemClick(StreamServer item);
    }

    private final Context context;
    private List<StreamServer> dataset;
    private RadioStation actRadioStation;
    /**
     * An index outside 0..size-1, such as the default -1, matches no row, so every row shows only
     * its name.
     */
    private int selectedItem = -1;
    /**
     * Each is null until setTexts is called.
     */
    private String connected, error, connecting, buffering;
    private OnItemClickListener onItemClickListener;

    public NowPlayingServerListAdapter(Context context, List<StreamServer> dataset) {
        this.context = context;
        this.dataset = dataset;
    }

    /**
     * Mapping used by state(): connected for STATE_PLAYING, error for STATE_ERROR, buffering for
     * STATE_BUFFERING, and connecting for every other state.
     */
    public void setTexts(String connected, String error, String connecting, String buffering) {
        this.connected = connected;
        this.error = error;
        this.connecting = connecting;
        this.buffering = buffering;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setActRadioStation(RadioStation actRadioStation) {
        this.actRadioStation = actRadioStation;
    }

    /**
     * Only swaps the reference; rows are not redrawn until the adapter is notified.
     */
    public void setDataset(List<StreamServer> dataset) {
        this.dataset = dataset;
    }

    /**
     * -1 selects none.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getItemCount() {
        // dataset must not be null, and an empty list gives no rows.
        return dataset.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the root of server_cell must
        // be a TextView, because onBindViewHolder casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.server_cell, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with selectedItem 2 and that server in STATE_BUFFERING, row 2 reads "<formatted
        // name> - <buffering text>", while the other rows show the formatted name alone.
        StreamServer server = dataset.get(position);
        ((TextView) holder.itemView).setText(position == selectedItem ? server.getFormattedName() + " - " + state(server.getState()) : server.getFormattedName());
        // The listener is read at click time, so one set after binding still receives the taps.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(server);
        });
    }

    private String state(PlaybackStateCompat state) {
        // The server's state must be non-null. For example, STATE_PAUSED or STATE_CONNECTING falls
        // to the default and shows the connecting text.
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                return connected;
            case PlaybackStateCompat.STATE_ERROR:
                return error;
            case PlaybackStateCompat.STATE_BUFFERING:
                return buffering;
            default:
                return connecting;
        }
    }
}
