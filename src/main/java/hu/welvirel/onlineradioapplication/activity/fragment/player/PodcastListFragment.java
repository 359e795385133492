/*
 * Shows the current station's podcasts in a RecyclerView and drives playback, date filtering and
 * seeking from that list. When updateViews sees a different station object, it clears the date,
 * shows a shimmer and fetches the first page. Network callbacks switch to the UI thread and return
 * early once the fragment has no activity. The adapter listener sends item taps to the player,
 * paging to loadMore, header taps to a date popup and seek taps to a time popup. Both popups share
 * the popup field and write their choice into selectedDate or selectedTimePick before running the
 * follow-up fetch that reads those fields.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.databinding.FragmentPodcastListBinding;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Util;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.fragment_podcast_list)
public class PodcastListFragment extends PlayerBaseFragment {

    /**
     * Bound in onViewCreated, so every method that touches the list, the shimmer or the spinner
     * only works once the view exists.
     */
    FragmentPodcastListBinding binding;

    @Bean
    public RadioManager radioManager;
    @Bean
    public PlayerManager playerManager;
    @Bean
    public FirebaseManager firebaseManager;
    @Bean
    public NetworkManager networkManager;
    @Bean
    public EventSubscribeManager eventSubscribeManager;

    private PodListAdapter mAdapter;
    private PopupWindow popup;

    /**
     * Date filter passed to every fetch. updateViews sets it to null for a new station, and the
     * date popup's OK button replaces it with the picked day and time. loadMore and the seek fetch
     * reuse whatever value is current.
     */
    private Date selectedDate = new Date();
    /**
     * Adapter position of the last tapped item; updatePodcastCurrentTime redraws the time text of
     * this row only.
     */
    private int lastPodcastPos = 0;

    /**
     * Wall-clock millis when the shimmer started; stopLoading measures against it to keep the
     * shimmer up for a minimum time.
     */
    private long animStart = 0;
    /**
     * Compared by reference, so the list reloads only when the radio manager returns a different
     * station object, not for repeated updateViews calls.
     */
    private RadioStation lastStation = null;
    /**
     * Filled with the keys "hour", "min" and "sec" by the time popup's OK button, then read when
     * the seek is computed.
     */
    private Map<String, Integer> selectedTimePick = new HashMap<>();


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = FragmentPodcastListBinding.bind(view);
        initList();
    }

    @Override
    public void updateViews() {
        if (radioManager != null && radioManager.getActualStation() != lastStation) {
            lastStation = radioManager.getActualStation();
            // Clears the date left over from the previous station, so later loadMore pages also
            // pass no date.
            selectedDate = null;
            startLoading();
            networkManager.getPodcasts(radioManager.getActualStation(), null, null, new Callback<List<PodcastDetails>>() {
                @Override
                public void handle(List<PodcastDetails> result) {
                    if (getActivity() == null) return;
                    // The list reaches the adapter only after the subscription cache for the
                    // station's locale has answered, so both calls finish before rows are bound.
                    eventSubscribeManager.setSubscribeCache(lastStation.getLocale(), new Callback<Boolean>() {
                        @Override
                        public void handle(Boolean value) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        stopLoading(false);
                                        mAdapter.setLocale(lastStation.getLocale());
                                        mAdapter.setDataset(result);
                                        setScrollableList();
                                    } catch (Exception e) {
                                        networkManager.sendLogToAdmin(e, "Result: " + result);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    public void startLoading() {
        animStart = System.currentTimeMillis();
        binding.podcastListR.setVisibility(View.GONE);
        binding.parentShimmerLayout.setVisibility(View.VISIBLE);
        binding.parentShimmerLayout.startShimmer();
    }

    public void stopLoading(Boolean noResult) {
        // Example: if 400 ms have passed, the call is reposted after 1100 ms. The repeat call then
        // sees at least 1500 ms and hides the shimmer. noResult is carried along, so the toast
        // shows once, at the real end.
        long actAnim = System.currentTimeMillis() - animStart;
        // keep the shimmer visible for at least 1.5 seconds
        if (actAnim < 1500) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopLoading(noResult);
                }
            }, 1500 - (actAnim));
        } else {
            binding.parentShimmerLayout.setVisibility(View.GONE);
            binding.podcastListR.setVisibility(View.VISIBLE);
            binding.parentShimmerLayout.stopShimmer();

            if (noResult) Toast.makeText(getActivity(), networkManager.getLocalized("app-no-result"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands the list to the activity's sliding panel as its scrollable child; it is called again
     * after each data change.
     */
    public void setScrollableList() {
        ((MainActivity) getActivity()).getSlidingUpPanelLayout().setScrollableView(binding.podcastListR);
    }

    public void hideDateTimePicker() {
        // Closes whichever popup was opened last, date or time, and does nothing if none has been
        // opened yet.
        if (popup != null) popup.dismiss();
    }

    public void loadPodcast(String podcastId) {
        mAdapter.playPauseItem(podcastId);
    }

    public void updatePodcastCurrentTime(long absoluteCurr) {
        // The holder is null when that row is not laid out, for example scrolled off screen, and
        // then nothing is updated.
        RecyclerView.ViewHolder holder = binding.podcastListR.findViewHolderForAdapterPosition(lastPodcastPos);
        if (holder != null) {
            TextView timeTxt = holder.itemView.findViewById(R.id.podcastDuration);

            RadioStation stationDetails = radioManager.getActualStation();
            if (stationDetails != null && timeTxt != null) {
                PodcastDetails podcast = stationDetails.getActPodcast();
                if (podcast != null) {
                    // The cast binds before the division, so absoluteCurr is taken as millis:
                    // 90500 becomes 90 seconds. It is shown beside the podcast's total duration.
                    timeTxt.setText(Util.getAudioTime((int) absoluteCurr / 1000) + "/" + Util.getAudioTime(podcast.getAudioDuration()));
                }
            }
        }
    }

    private void initList() {
        // Kept so the nested anonymous callbacks can call the fragment's own methods.
        PodcastListFragment fragment = this;
        mAdapter = new PodListAdapter(getActivity(), networkManager.getLocalized("app-prev-podcast-title"), eventSubscribeManager);
        mAdapter.setListener(new PodListAdapter.PodcastEventListener() {
            @Override
            public void onItemClick(PodcastDetails podcast, Boolean isPlaying, int pos) {
                lastPodcastPos = pos;

                RadioStation actRadio = radioManager.getActualStation();
                // Tapping the playing item pauses it. Any other tap switches the station to type
                // 1, which onSeekClick needs before it allows seeking, and then connects the
                // player to the chosen podcast.
                if (isPlaying) {
                    playerManager.pause();
                } else {
                    actRadio.setStationType(1);
                    ((MainActivity) getActivity()).getNowPlayingFragment().setBigPlayButtonImage();
                    // The stored index is one less than the adapter position: position 1 gives
                    // index 0.
                    actRadio.setActPodcastIndex(pos - 1);
                    actRadio.setActPodcast(podcast);
                    playerManager.connect();
                }
                ((MainActivity) getActivity()).getPlayerFragment().updateAllViews();
            }

            @Override
            public void onLoad() {
                loadMore();
            }

            @Override
            public void onHeaderClick() {
                Bundle params = new Bundle();
                params.putString("station_id", radioManager.getActualStation().getRid());
                params.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("song_date_selector", params);

                // Mode 1 shows only the date picker; the runnable runs after OK has stored
                // selectedDate.
                openDatePicker(1, new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).getNowPlayingFragment().reloadRadioStreamAfterPodcast(true);
                        startLoading();
                        networkManager.getPodcasts(radioManager.getActualStation(), selectedDate, "", new Callback<List<PodcastDetails>>() {
                            @Override
                            public void handle(List<PodcastDetails> result) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Playback in the adapter is stopped only when the chosen
                                        // date returned podcasts. An empty or failed (null) result
                                        // only shows the no-result toast.
                                        if (result != null && result.size() > 0) {
                                            mAdapter.stop();
                                            mAdapter.setDataset(result);
                                            stopLoading(false);
                                        } else {
                                            stopLoading(true);
                                        }

                                        fragment.setScrollableList();
                                        // Whether the date had results or not, the panel is
                                        // re-pointed at the list and it returns to the top.
                                        binding.podcastListR.scrollToPosition(0);
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onSeekClick() {
                Bundle params = new Bundle();
                params.putString("station_id", radioManager.getActualStation().getRid());
                params.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("podcast_seek", params);

                // Any open popup is closed first. A station still of type 0 (no podcast started
                // from this list) returns here without showing the time popup.
                hideDateTimePicker();
                if (radioManager.getActualStation().getStationType() == 0) return;
                openTimePicker(2, new Runnable() {
                    @Override
                    public void run() {
                        // Refetches for the current date before seeking. The result is not used;
                        // the seek position comes only from the time popup's values.
                        networkManager.getPodcasts(radioManager.getActualStation(), selectedDate, "", new Callback<List<PodcastDetails>>() {
                            @Override
                            public void handle(List<PodcastDetails> result) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: 1 h, 2 min, 3 s gives 3 + 2*60 + 1*3600 = 3723
                                        // seconds.
                                        int selectedTime = selectedTimePick.get("sec") + selectedTimePick.get("min") * 60 + selectedTimePick.get("hour") * 3600;
                                        firebaseManager.logEvent("BackgroundAudioService_", "PF-308");
                                        playerManager.seekToPodcast(selectedTime);
                                    }
                                });

                            }
                        });
                    }
                });
            }

            @Override
            public void onLoading(boolean isLoading) {
                binding.loadingSpinner.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });

        // The list is set to variable size, since row heights can differ.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        binding.podcastListR.setHasFixedSize(false);
        binding.podcastListR.setAdapter(mAdapter);
        binding.podcastListR.setLayoutManager(llm);
    }

    private void openDatePicker(int pickerMode, final Runnable callback) {
        popup = new PopupWindow(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parentLayout = getActivity().findViewById(android.R.id.content);
        ViewGroup anchorParent = (ViewGroup) parentLayout.getChildAt(0);
        View convertView = layoutInflater.inflate(R.layout.view_dateselector, null);

        final TextView titleTxt = convertView.findViewById(R.id.pickerTitle);
        final DatePicker datePicker = convertView.findViewById(R.id.datePicker);
        final TimePicker timePicker = convertView.findViewById(R.id.timePicker);
        Button okButton = convertView.findViewById(R.id.okButton);

        // Mode 1 shows only the date, mode 2 only the time, and mode 3 both. The rewind title
        // appears only when the time picker is shown.
        if (pickerMode != 1 && pickerMode != 3) {
            datePicker.setVisibility(View.GONE);
        }
        if (pickerMode == 2 || pickerMode == 3) {
            timePicker.setIs24HourView(true);
            titleTxt.setText(networkManager.getLocalized("app-audio-rewind"));
            // The time picker starts at 00:00 in 24-hour form.
            timePicker.setCurrentHour(0);
            timePicker.setCurrentMinute(0);
            titleTxt.setVisibility(View.VISIBLE);
        } else {
            timePicker.setVisibility(View.GONE);
        }

        // Days after today cannot be picked.
        datePicker.setMaxDate(new Date().getTime());

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pickers are read even when one is hidden. DatePicker months are zero-based
                // like Calendar's, and the five-argument set leaves the current seconds unchanged.
                int day = datePicker.getDayOfMonth();
                int month = datePicker.getMonth();
                int year = datePicker.getYear();
                int hour = timePicker.getHour();
                int min = timePicker.getMinute();

                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day, hour, min);
                selectedDate = calendar.getTime();
                // The popup is dismissed before the callback runs its fetch.
                popup.dismiss();

                callback.run();
            }
        });

        popup.setContentView(convertView);
        popup.setElevation(10);
        // Example: an anchor 1000 px wide gives a popup 800 px wide and 1040 px high.
        int width = anchorParent.getWidth() - (anchorParent.getWidth() / 5);
        popup.setWidth(width);
        popup.setHeight((int) (width * 1.3));
        // Shown over the activity content's first child, centred horizontally.
        popup.showAtLocation(anchorParent, Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.update();
    }

    public void stopPlaying() {
        // Null-checked because it may be called before initList has created the adapter.
        if (mAdapter != null) mAdapter.stop();
    }

    /**
     * Three wheel pickers, hours 0-23 and minutes and seconds 0-59, feed selectedTimePick and then
     * run the callback that performs the seek.
     */
    private void openTimePicker(int dismisMode, final Runnable callback) {
        popup = new PopupWindow(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parentLayout = getActivity().findViewById(android.R.id.content);
        ViewGroup anchorParent = (ViewGroup) parentLayout.getChildAt(0);
        View convertView = layoutInflater.inflate(R.layout.custom_timepicker, null);

        TextView titleTxt = convertView.findViewById(R.id.pickerTitle);
        titleTxt.setText(networkManager.getLocalized("app-audio-rewind"));

        TextView hourTxt = convertView.findViewById(R.id.hourTxt);
        hourTxt.setText(networkManager.getLocalized("app-timer-hour"));
        final NumberPicker hourSelector = convertView.findViewById(R.id.hourSelector);
        initNumberPicker(hourSelector, 23);

        TextView secTxt = convertView.findViewById(R.id.secTxt);
        secTxt.setText(networkManager.getLocalized("app-timer-sec"));
        final NumberPicker minSelector = convertView.findViewById(R.id.minSelector);
        initNumberPicker(minSelector, 59);

        TextView minTxt = convertView.findViewById(R.id.minTxt);
        minTxt.setText(networkManager.getLocalized("app-timer-min"));
        final NumberPicker secSelector = convertView.findViewById(R.id.secSelector);
        initNumberPicker(secSelector, 59);

        Button okButton = convertView.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are stored before dismiss and callback, because the callback's seek
                // reads them from the map.
                selectedTimePick.put("sec", secSelector.getValue());
                selectedTimePick.put("min", minSelector.getValue());
                selectedTimePick.put("hour", hourSelector.getValue());

                popup.dismiss();
                callback.run();
            }
        });

        popup.setContentView(convertView);
        popup.setElevation(10);
        int width = anchorParent.getWidth() - (anchorParent.getWidth() / 5);
        popup.setWidth(width);
        popup.setHeight((int) (width * 1.3));
        popup.showAtLocation(anchorParent, Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.update();
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private void initNumberPicker(NumberPicker numberPicker, int max) {
        // Android Q and later set the wheel text colour directly; older versions go through the
        // Util helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            numberPicker.setTextColor(Color.WHITE);
        } else {
            Util.setNumberPickerTextColor(numberPicker, Color.WHITE);
        }
        Util.setDividerColor(numberPicker, Color.WHITE);
        // The range is inclusive, so max 59 allows 60 values.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(max);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }
        });
    }

    /**
     * Fetches the next page after the adapter's last item for the current date. An empty or failed
     * page leaves the list unchanged.
     */
    private void loadMore() {
        // Skipped entirely when there is no station, so no request is made.
        if (radioManager != null && radioManager.getActualStation() != null) {
            setScrollableList();
            PodcastListFragment fragment = this;
            // Pages by the adapter's last item id under the current date filter, which is null
            // after a station change.
            networkManager.getPodcasts(radioManager.getActualStation(), selectedDate, mAdapter.getLastItemId(), new Callback<List<PodcastDetails>>() {
                @Override
                public void handle(List<PodcastDetails> result) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null && result.size() > 0) {
                                mAdapter.appendToDataset(result);
                                fragment.setScrollableList();
                            }
                        }
                    });
                }
            });
        }
    }
}
