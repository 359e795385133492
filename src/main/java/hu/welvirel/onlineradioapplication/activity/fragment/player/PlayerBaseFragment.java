package hu.welvirel.onlineradioapplication.activity.fragment.player;

import hu.welvirel.onlineradioapplication.customViews.FocusDropFragment;

/**
 * A tab of the player (now playing, songs, programs, podcasts). The player calls updateViews when
 * the tab is shown or the station changes.
 */
public abstract class PlayerBaseFragment extends FocusDropFragment {

    public abstract void updateViews();
}
