/*
 * The manager fields are assigned before SongListFragment's onCreate, the view comes from the
 * parent or else from fragment_song_list, and build() returns this subclass with the builder's
 * arguments, so fragments typed as SongListFragment still get their managers.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Injects the managers and inflates fragment_song_list for SongListFragment.
 */
public final class SongListFragment_ extends SongListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent never sees null managers.
        radioManager = RadioManager_.getInstance_(getActivity());
        networkManager = NetworkManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The root of fragment_song_list must be a RecyclerView, since SongListFragment casts its
        // view to one.
        return contentView != null ? contentView : inflater.inflate(R.layout.fragment_song_list, container, false);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SongListFragment> {

        @Override
        public SongListFragment build() {
            // Building this subclass rather than SongListFragment is what makes the injection in
            // onCreate happen.
            SongListFragment_ fragment_ = new SongListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
