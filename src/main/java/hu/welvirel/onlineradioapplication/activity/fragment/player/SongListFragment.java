/*
 * The list's contents come only from updateViews: it asks NetworkManager for the songs of the
 * actual station and server, then on the UI thread it replaces the adapter's rows and the server
 * URL used to build cover image URLs. networkManager and radioManager are set by the subclass in
 * onCreate, so updateViews relies on them being there. The fragment's root view is itself the
 * RecyclerView.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.databinding.LikedSongCellBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.util.SongPagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs tab: the current station's song history, newest first, each with its cover and the
 * time it started.
 */
public class SongListFragment extends PlayerBaseFragment {

    NetworkManager networkManager;
    RadioManager radioManager;

    /**
     * A single adapter per fragment instance, so the songs survive a view rebuild and are
     * reattached in onViewCreated.
     */
    private final SongsAdapter adapter = new SongsAdapter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated layout's root must be a RecyclerView.
        RecyclerView list = (RecyclerView) view;
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    @Override
    public void updateViews() {
        RadioStation station = radioManager.getActualStation();
        // With no actual station nothing is fetched and the list keeps its old rows.
        if (station == null) return;
        networkManager.songs(station, radioManager.getActualServer(), songs -> {
            // A null result leaves the previous songs, and a reply after the fragment has detached
            // is dropped.
            if (songs != null && getActivity() != null)
                getActivity().runOnUiThread(() -> adapter.setSongs(songs, radioManager.getServerUrl(station.getLocale())));
        });
    }

    /**
     * The root RecyclerView is handed to the activity's sliding panel as its scrollable view; the
     * activity must be a MainActivity and the view must exist.
     */
    public void setScrollableList() {
        ((MainActivity) getActivity()).getSlidingUpPanelLayout().setScrollableView(getView());
    }

    /**
     * The song list offers no date picker, so there is none to hide.
     */
    public void hideDateTimePicker() {
    }

    private static class SongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Owned by the adapter; setSongs copies into it rather than keeping the caller's list.
         */
        private final List<SongDetails> songs = new ArrayList<>();
        private String serverUrl;

        void setSongs(List<SongDetails> list, String serverUrl) {
            // list must be non-null, and an empty list clears the rows.
            songs.clear();
            songs.addAll(list);
            this.serverUrl = serverUrl;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LikedSongCellBinding cell = LikedSongCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // The binding is kept as the root's tag, so onBindViewHolder can get it back without a
            // custom holder class.
            cell.getRoot().setTag(cell);
            return new RecyclerView.ViewHolder(cell.getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LikedSongCellBinding cell = (LikedSongCellBinding) holder.itemView.getTag();
            SongDetails song = songs.get(position);
            cell.radioStationTitle.setText(SongPagerView.title(song));
            cell.songPlayedTime.setText(song.getTime());
            // The cover URL is built from the serverUrl stored by the last setSongs.
            Glide.with(holder.itemView.getContext()).load(song.getSmallImageUrl(serverUrl)).into(cell.songImage);
        }
    }
}
