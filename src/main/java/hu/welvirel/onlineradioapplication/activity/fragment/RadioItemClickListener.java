/*
 * Receives two kinds of click on a station row, each with its RadioStation.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import hu.welvirel.onlineradioapplication.model.RadioStation;

public interface RadioItemClickListener {
    void onItemClick(RadioStation item);

    void onPromoClicked(RadioStation item);
}
