/*
 * Adapter position 0 is the header, so each podcast sits one position after its mDataset index,
 * and the code converts with pos - 1 and i + 1 throughout. activeId and playing together describe
 * the active podcast. click() flips them, redraws every row, reports to the listener and restarts
 * the progress runnable, which posts the extrapolated playback position once a second on the main
 * thread until playing turns false. loadAfter ties the load-more request to the id of the last
 * row.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A header row (the title; a tap picks a day) and then the podcasts. One podcast at a time is the
 * active one (play/pause, seek, progress each second while it plays); binding the last row asks once
 * for the page after it. The bell subscribes to the podcast's programme (apr_id).
 */
public class PodListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface PodcastEventListener {
        void onItemClick(PodcastDetails podcast, Boolean isPlaying, int pos);

        void onLoad();

        void onHeaderClick();

        void onSeekClick();

        void onLoading(boolean isLoading);
    }

    private final Context context;
    private final String title;
    private final EventSubscribeManager eventSubscribeManager;
    /**
     * Bound to the main looper, so progress and its UI updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PodcastEventListener listener;
    private List<PodcastDetails> mDataset = new ArrayList<>();
    private Locale locale = Locale.getDefault();
    private String activeId;
    private boolean playing;
    /**
     * Id of the last row that already triggered onLoad; setDataset clears it so that a new list
     * can ask for more again.
     */
    private String loadAfter;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Returning without a repost ends the loop; stop() also removes any pending run.
            if (!playing) return;
            PlaybackStateCompat s = PlayerManager_.getInstance_(context).getCurrentState();
            // The position is extrapolated from the last update. Example: position 60000 ms, last
            // update 1500 ms ago, speed 1.0 gives 61500 ms. context must be a MainActivity.
            if (s != null && s.getState() == PlaybackStateCompat.STATE_PLAYING && s.getPosition() >= 0)
                ((MainActivity) context).getPlayerFragment().getPodcastListFragment().updatePodcastCurrentTime(
                        s.getPosition() + (long) ((SystemClock.elapsedRealtime() - s.getLastPositionUpdateTime()) * s.getPlaybackSpeed()));
            handler.postDelayed(this, 1000);
        }
    };

    PodListAdapter(Context context, String title, EventSubscribeManager eventSubscribeManager) {
        this.context = context;
        this.title = title;
        this.eventSubscribeManager = eventSubscribeManager;
    }

    void setListener(PodcastEventListener listener) {
        this.listener = listener;
    }

    /** The station's locale ("it_IT"), for the dates. */
    void setLocale(String locale) {
        // "it_IT" becomes ("it", "IT") and "hu" becomes ("hu", ""); a null argument throws.
        String[] p = locale.split("_");
        this.locale = new Locale(p[0], p.length > 1 ? p[1] : "");
    }

    void setDataset(List<PodcastDetails> list) {
        // Copied so that appendToDataset can add to it without touching the caller's list; null
        // becomes an empty list.
        mDataset = list != null ? new ArrayList<>(list) : new ArrayList<>();
        loadAfter = null;
        notifyDataSetChanged();
    }

    void appendToDataset(List<PodcastDetails> list) {
        // The count includes the header, so start is already the adapter position of the first new
        // item. Example: 10 podcasts give a count of 11, and the new items are inserted from
        // position 11.
        int start = getItemCount();
        mDataset.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    String getLastItemId() {
        return mDataset.isEmpty() ? null : mDataset.get(mDataset.size() - 1).getA_id();
    }

    void playPauseItem(String podcastId) {
        // i + 1 turns an index into an adapter position; every row with a matching id is toggled,
        // and no match does nothing.
        for (int i = 0; i < mDataset.size(); i++) if (mDataset.get(i).getA_id().equals(podcastId)) click(i + 1);
    }

    void stop() {
        activeId = null;
        playing = false;
        handler.removeCallbacks(progress);
        notifyDataSetChanged();
    }

    /**
     * pos must be 1..size; the header (0) or a NO_POSITION (-1) would give a negative index.
     */
    private void click(int pos) {
        PodcastDetails podcast = mDataset.get(pos - 1);
        // Example: tapping the active podcast while it plays gives wasPlaying true and playing
        // false (pause); tapping any other podcast makes it active with playing true.
        boolean wasPlaying = playing && podcast.getA_id().equals(activeId);
        activeId = podcast.getA_id();
        playing = !wasPlaying;
        notifyDataSetChanged();
        // wasPlaying true means a pause request; listener must be set, since it is not
        // null-checked.
        listener.onItemClick(podcast, wasPlaying, pos);
        // Removing before posting keeps a single once-a-second chain, however often rows are
        // tapped.
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mDataset.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            TextView header = new TextView(context);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 12 dp in pixels, e.g. 24 px at density 2.0.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            header.setPadding(pad, pad, pad, pad);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.calendar, 0);
            header.setOnClickListener(v -> listener.onHeaderClick());
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.podcast_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ((TextView) holder.itemView).setText(title);
            return;
        }
        Row row = (Row) holder;
        PodcastDetails podcast = mDataset.get(position - 1);
        // Compares with equals on the podcast's id, so getA_id must be non-null; a null activeId
        // matches nothing.
        boolean active = podcast.getA_id().equals(activeId);
        row.play.setImageResource(active && playing ? R.drawable.pause : R.drawable.play);
        row.title.setText(podcast.getA_title());
        row.date.setText(date(podcast.getCreateDate()));
        row.duration.setText(Util.getAudioTime(podcast.getAudioDuration()));
        row.seek.setVisibility(active ? View.VISIBLE : View.GONE);
        // The bell is hidden on TV devices.
        row.bell.setVisibility(DeviceProperties.isTv(context) ? View.GONE : View.VISIBLE);
        row.bell.setImageResource(eventSubscribeManager.isSubScribedToPodcast(podcast.getApr_id()) ? R.drawable.bell_solid : R.drawable.bell_inactive);
        row.bell.setOnClickListener(v -> {
            listener.onLoading(true);
            // Requests the opposite of the current subscription. The callback may arrive off the
            // main thread, hence runOnUiThread; the loading flag is cleared either way, and rows
            // are redrawn only on success.
            eventSubscribeManager.manageSubscribePodcast((Activity) context, podcast.getApr_id(), !eventSubscribeManager.isSubScribedToPodcast(podcast.getApr_id()),
                    success -> ((Activity) context).runOnUiThread(() -> {
                        listener.onLoading(false);
                        if (success) notifyDataSetChanged();
                    }));
        });
        // Fires once per last-row id. Re-binding the same last row does not ask again, an appended
        // page brings a new last id, and an empty page keeps the old one, so no repeated requests
        // follow.
        if (position == getItemCount() - 1 && !podcast.getA_id().equals(loadAfter)) {
            loadAfter = podcast.getA_id();
            listener.onLoad();
        }
    }

    private String date(String created) {
        try {
            // created is parsed with the fixed US-locale pattern and formatted in the station
            // locale as a medium date with a short time; any exception, including a null or
            // malformed value, returns the input unchanged.
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(created));
        } catch (Exception e) {
            return created;
        }
    }

    class Row extends RecyclerView.ViewHolder {
        final ImageButton play, seek, bell;
        final TextView title, date, duration;

        Row(View view) {
            super(view);
            play = view.findViewById(R.id.podcastPlay);
            seek = view.findViewById(R.id.podcastSeek);
            bell = view.findViewById(R.id.podcastBell);
            title = view.findViewById(R.id.podcastTitle);
            date = view.findViewById(R.id.podcastDate);
            duration = view.findViewById(R.id.podcastDuration);
            // The position is read at click time, so rows moved by inserts still toggle the right
            // podcast.
            View.OnClickListener playPause = v -> click(getAdapterPosition());
            view.setOnClickListener(playPause);
            play.setOnClickListener(playPause);
            // The seek button is visible only on the active row.
            seek.setOnClickListener(v -> listener.onSeekClick());
        }
    }
}
