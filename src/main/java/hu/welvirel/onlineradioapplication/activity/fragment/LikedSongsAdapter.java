/*
 * Keeps the full LikedSong list and a filtered list, which is the one the RecyclerView shows.
 * filterByStationId rebuilds the filtered list for one station's rid, or with all songs when no
 * station is set, and each change to the full list runs it again with the stored station. Binding
 * the second-to-last shown row asks the SongActionListener for more songs, which the caller then
 * passes to LoadMoreSongs. Row clicks pass the song's rs_youtube_id to the same listener.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import hu.welvirel.onlineradioapplication.databinding.LikedSongCellBinding;
import hu.welvirel.onlineradioapplication.model.LikedSong;
import hu.welvirel.onlineradioapplication.model.LikedSongStation;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LikedSongsAdapter extends RecyclerView.Adapter<LikedSongsAdapter.LikedSongsViewHolder> {

    SongActionListener songActionListener;
    List<LikedSong> likedSongList = new ArrayList<>();
    List<LikedSong> filteredSongList = new ArrayList<>();
    /**
     * Null means no filter; it is kept so that later list changes apply the same filter again.
     */
    LikedSongStation filteredStation = null;

    @Override
    public LikedSongsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LikedSongCellBinding binding = LikedSongCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new LikedSongsViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(LikedSongsViewHolder holder, int position) {
        holder.bind(filteredSongList.get(position));
        // Asks for the next page when the second-to-last row binds, e.g. row 18 of 20; with only
        // one row, size - 2 is -1 and no request is made.
        if (position == filteredSongList.size() - 2) {
            songActionListener.onLastItemLoad();
        }
    }

    @Override
    public int getItemCount() {
        return filteredSongList.size();
    }

    public void setLikedSongList(List<LikedSong> likedSongs) {
        // The list is stored as given, so LoadMoreSongs later appends to this same object.
        this.likedSongList = likedSongs;
        filterByStationId(filteredStation);
    }

    public LikedSongStation getFilteredStation() {
        return filteredStation;
    }

    public void LoadMoreSongs(List<LikedSong> list) {
        likedSongList.addAll(list);
        // Starts the changed range at the old last row, e.g. 20 rows growing to 30 give startIndex
        // 19 and a count of 11; filterByStationId has already notified a full change.
        int startIndex = filteredSongList.size() > 0 ? filteredSongList.size() - 1 : 0;
        filterByStationId(filteredStation);
        notifyItemRangeChanged(startIndex, filteredSongList.size() - startIndex);
    }

    public void handleItemDeleted(String rsvId) {
        int indexToDelete = -1;
        // There is no break, so when several songs share the rsvId the last one is removed, and
        // only that one.
        for (int i = 0; i < likedSongList.size(); i++) {
            if (likedSongList.get(i).getRsv_id().equals(rsvId)) {
                indexToDelete = i;
            }
        }
        if (indexToDelete != -1) {
            Log.d("SONGTEST", indexToDelete + " - " + likedSongList.get(indexToDelete).getRsv_name());
            likedSongList.remove(indexToDelete);
            filterByStationId(filteredStation);
        }
    }

    public void deleteItemById(String rsvId) {
        handleItemDeleted(rsvId);
    }

    public void setSongActionListener(SongActionListener songActionListener) {
        this.songActionListener = songActionListener;
    }

    public void filterByStationId(LikedSongStation station) {
        this.filteredStation = station;
        // A station whose rid is null also counts as no filter.
        String actualFilter = filteredStation == null ? null : filteredStation.getRid();
        filteredSongList.clear();

        if (actualFilter == null) {
            filteredSongList.addAll(likedSongList);
            this.notifyDataSetChanged();
        } else {
            this.notifyDataSetChanged();
            for (LikedSong song : likedSongList) {
                if (song.getRid().equals(actualFilter)) {
                    filteredSongList.add(song);
                }
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Same filtering as filterByStationId, but the caller must notify the adapter before the
     * RecyclerView reads the new list.
     */
    public void filterByStationIdNoNotify(LikedSongStation station) {
        this.filteredStation = station;
        String actualFilter = filteredStation == null ? null : filteredStation.getRid();
        filteredSongList.clear();

        if (actualFilter == null) {
            filteredSongList.addAll(likedSongList);
        } else {
            for (LikedSong song : likedSongList) {
                if (song.getRid().equals(actualFilter)) {
                    filteredSongList.add(song);
                }
            }
        }
    }

    class LikedSongsViewHolder extends RecyclerView.ViewHolder {

        LikedSongCellBinding binding;
        LikedSong mLikedSong;

        public LikedSongsViewHolder(LikedSongCellBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
        }

        public void bind(LikedSong likedSong) {
            this.mLikedSong = likedSong;
            // DiskCacheStrategy.NONE keeps these images out of Glide's disk cache, so they are
            // fetched again after leaving memory.
            Glide.with(binding.getRoot().getContext())
                    .load(likedSong.getSmallImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(binding.songImage);
            // The text before the first "-" is the title and the text after it the subtitle.
            // Further parts are not shown, and the spaces around "-" are kept. Without a "-" the
            // subtitle is empty.
            String[] titleMeta = likedSong.getRsv_name().split("-");
            binding.radioStationTitle.setText(titleMeta[0]);
            if (titleMeta.length > 1) {
                binding.radioStationSubTitle.setText(titleMeta[1]);
            } else {
                binding.radioStationSubTitle.setText("");
            }
            // f_time is split on spaces into two shown parts, so when Util.NotNullOrEmpty accepts
            // it, it must hold at least one space or the second index fails.
            binding.songPlayedDate.setText(Util.NotNullOrEmpty(likedSong.getF_time()) ? likedSong.getF_time().split(" ")[0] : "");
            binding.songPlayedTime.setText(Util.NotNullOrEmpty(likedSong.getF_time()) ? likedSong.getF_time().split(" ")[1] : "");

            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks before a listener is set do nothing.
                    if (songActionListener != null) {
                        songActionListener.onSongListen(mLikedSong.getRs_youtube_id());
                    }
                }
            });
        }
    }

    /**
     * The host plays a song by its rs_youtube_id and loads the next page on onLastItemLoad, which
     * binding calls without a null check, so it must be set before rows bind.
     */
    public interface SongActionListener {
        void onSongListen(String youtubeId);

        void onLastItemLoad();
    }
}
