/*
 * Keeps a newest-first song list and the index of the shown page, which three parts share: the
 * Covers adapter draws one cover per song, a scroll listener follows swipes, and the buttons vote
 * on or ask about the shown song. Every list update goes through refresh, which rebinds the
 * adapter, jumps back to page 0 and reports that page's title. A swipe that settles on another
 * page reports its direction first and then, through show, the new title. Both listeners may be
 * null and are checked before use.
 */
package hu.welvirel.onlineradioapplication.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.SongDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The now-playing cover: a swipeable pager of song covers (newest first), with buttons below to
 * vote the shown song down or up and to open the whole song list. With no songs it shows one page
 * with the fallback image (the station logo).
 */
public class SongPagerView extends LinearLayout {

    /**
     * Receives the title() of the shown page, a song's rs_id with true for the up button and false
     * for the down one, and clicks on the middle button.
     */
    public interface SongPagerListener {
        void songChanged(String newName);

        void voteSong(String id, boolean like);

        void onShowMoreClicked();
    }

    /**
     * Left: on to an older song; Right: back to a newer one.
     */
    public enum FlipDirection { Left, Right }

    /**
     * Called before show moves current, so current still names the page swiped away from.
     */
    public interface SwipeListener {
        void swiped(FlipDirection direction);
    }

    private final List<SongDetails> songs = new ArrayList<>();
    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private String fallbackImageUrl;
    private String serverUrl = "";
    /**
     * Page index of the shown cover; it is below songs.size(), or 0 on the empty list's logo page,
     * because every list change resets it through refresh.
     */
    private int current;
    private SongPagerListener songPagerListener;
    private SwipeListener swipeListener;

    public SongPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // Makes a fling stop with one cover wholly in place, which the scroll listener relies on
        // to find a fully visible page.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new Covers());
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Acts only once scrolling has stopped on a fully visible page other than the
                // current one; NO_POSITION comes back while no page fits wholly on screen.
                if (state == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION && position != current) {
                    // A higher index is older: going from page 0 to page 1 reports Left, from 1
                    // back to 0 reports Right.
                    if (swipeListener != null) swipeListener.swiped(position > current ? FlipDirection.Left : FlipDirection.Right);
                    show(position);
                }
            }
        });
        // Height 0 with weight 1 lets the pager take all the height the button row leaves.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(button(android.R.drawable.arrow_down_float, v -> vote(false)));
        buttons.addView(button(android.R.drawable.ic_menu_more, v -> {
            if (songPagerListener != null) songPagerListener.onShowMoreClicked();
        }));
        buttons.addView(button(android.R.drawable.arrow_up_float, v -> vote(true)));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private ImageButton button(int image, OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(image);
        button.setBackground(null);
        button.setOnClickListener(listener);
        return button;
    }

    private void vote(boolean like) {
        SongDetails song = getCurrentSong();
        // Nothing is sent for the logo page, which has no song, or for a song without an rs_id.
        if (song != null && song.getRs_id() != null && songPagerListener != null) songPagerListener.voteSong(song.getRs_id(), like);
    }

    /**
     * "artist - track", or the one that is not empty; the display fields first, else the rs_ ones.
     */
    public static String title(SongDetails song) {
        // Worked cases: artist "A" and track "T" give "A - T"; empty artist and rs_artist with
        // track "T" give "T"; artist "A" with empty track and rs_track gives "A"; all empty gives
        // "".
        String artist = Util.NotNullOrEmpty(song.getArtist()) ? song.getArtist() : song.getRs_artist();
        String track = Util.NotNullOrEmpty(song.getTrack()) ? song.getTrack() : song.getRs_track();
        if (!Util.NotNullOrEmpty(artist)) return track == null ? "" : track;
        return Util.NotNullOrEmpty(track) ? artist + " - " + track : artist;
    }

    public SongDetails getCurrentSong() {
        // Null while the list is empty, where page 0 is the logo.
        return current < songs.size() ? songs.get(current) : null;
    }

    public void setSongPagerListener(SongPagerListener songPagerListener) {
        this.songPagerListener = songPagerListener;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Puts the song on air in front, unless it is already the newest.
     */
    public void addNewSong(SongDetails song, String fallbackImageUrl) {
        this.fallbackImageUrl = fallbackImageUrl;
        // A song is added unless it and the front song carry the same rs_id; a repeat skips the
        // add but still takes the new fallback and refreshes.
        if (songs.isEmpty() || song.getRs_id() == null || !song.getRs_id().equals(songs.get(0).getRs_id())) songs.add(0, song);
        refresh();
    }

    public void setSongList(List<SongDetails> list, String fallbackImageUrl, String serverUrl) {
        songs.clear();
        songs.addAll(list);
        this.fallbackImageUrl = fallbackImageUrl;
        // A null serverUrl keeps the earlier one, which starts as an empty string.
        if (serverUrl != null) this.serverUrl = serverUrl;
        refresh();
    }

    /**
     * Shows only the station's logo until its songs arrive.
     */
    public void setStationLogoImage(RadioStation station) {
        songs.clear();
        // Without settings there is no logo URL, and the single page gets a null fallback.
        fallbackImageUrl = station.getSettings() != null ? station.getSettings().getPlay_250_250() : null;
        refresh();
    }

    private void refresh() {
        pager.getAdapter().notifyDataSetChanged();
        // Back to the newest page with current set to 0, so the buttons and the listener agree
        // with what is shown.
        pager.scrollToPosition(0);
        show(0);
    }

    private void show(int position) {
        current = position;
        if (songPagerListener != null && position < songs.size()) songPagerListener.songChanged(title(songs.get(position)));
    }

    private class Covers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // At least one page, so the logo shows when there are no songs.
            return Math.max(1, songs.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // ViewHolder is abstract, hence the empty subclass around a full-size ImageView.
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Pages without a song, and songs whose image URL is empty, load the fallback image
            // instead.
            String url = position < songs.size() ? songs.get(position).getImageUrl(serverUrl) : "";
            Glide.with(getContext()).load(url.isEmpty() ? fallbackImageUrl : url).into((ImageView) holder.itemView);
        }
    }
}
