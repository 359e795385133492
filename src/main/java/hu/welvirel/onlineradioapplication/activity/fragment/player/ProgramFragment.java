/*
 * Shows the program schedule of the station held by radioManager in a one-column list and lets the
 * user jump to a chosen date and time. updateViews fetches today's programs through
 * networkManager, waits for eventSubscribeManager to fill its subscription cache for the station's
 * locale, and then hands the list to the adapter on the UI thread. The views are read through
 * binding, which onViewCreated sets, so init must only run after that. The header opens a
 * date-time popup whose OK button fetches that moment's programs and scrolls to the one on air.
 * loadMore adds one more day to the list on each call.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import androidx.recyclerview.widget.GridLayoutManager;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.databinding.FragmentProgramBinding;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.RadioProgram;
import hu.welvirel.onlineradioapplication.util.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ProgramFragment extends PlayerBaseFragment {

    /**
     * The four manager fields are filled from outside this class; initList dereferences
     * radioManager and networkManager without a null check.
     */
    public EventSubscribeManager eventSubscribeManager;

    public FirebaseManager firebaseManager;

    public NetworkManager networkManager;

    public RadioManager radioManager;

    /**
     * Set in onViewCreated; initList and setScrollableList read it, so they fail if called before
     * the view exists.
     */
    FragmentProgramBinding binding;

    private ProgramsListAdapter mAdapter;
    /**
     * Days past today already fetched by loadMore; it only grows, so the first call fetches
     * tomorrow.
     */
    private int offset=0;
    /**
     * The last popup shown, kept so that it can be dismissed before a new one opens or from
     * hideDateTimePicker.
     */
    private PopupWindow popup;

    /**
     * Set by the popup's OK button; the scroll search compares only its hour and minute with the
     * program times.
     */
    private Date selectedDate;

    /**
     * Does nothing when no station is selected. The adapter is only updated inside the cache
     * callback, so new rows bind after setSubscribeCache has reported back; the Boolean it reports
     * is not read.
     */
    @Override
    public void updateViews() {

        if (radioManager != null && radioManager.getActualStation() != null) {
            networkManager.getPrograms(radioManager.getActualStation(), Calendar.getInstance().getTime(), new Callback<List<RadioProgram>>() {
                @Override
                public void handle(final List<RadioProgram> result) {

                    eventSubscribeManager.setSubscribeCache(radioManager.getActualStation().getLocale(), new Callback<Boolean>() {
                        @Override
                        public void handle(Boolean cached) {
                            // The callback can arrive after the fragment has left its activity. In
                            // that case the result is dropped, as is a failed fetch (null).
                            if (getActivity() != null && result != null) {
                                // Adapter changes are posted to the UI thread because the thread
                                // running this callback is not known here.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The station is set before the data so that getFavKey,
                                        // used when rows bind, builds keys for the station whose
                                        // programs are shown.
                                        mAdapter.setRadioStation(radioManager.getActualStation());
                                        mAdapter.setDataset(result);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * initList must come first, since it creates the mAdapter that updateViews fills.
     */
    public void init(){
        initList();
        updateViews();
    }

    /**
     * Hands the list to the host's sliding-up panel as its scrollable view; the host must be a
     * MainActivity or the cast throws.
     */
    public void setScrollableList(){
        ((MainActivity) getActivity()).getSlidingUpPanelLayout().setScrollableView(binding.programListR);
    }

    public void hideDateTimePicker() {
        if (popup != null) popup.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before init, which reads the bound views.
        binding = FragmentProgramBinding.bind(view);
    }

    /**
     * Each call moves one more day ahead from now, keeping the current time of day: the first call
     * asks for tomorrow, the second for the day after. The result is appended to the list, not
     * swapped in.
     */
    private void loadMore() {
        offset++;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, offset);

        if (radioManager != null && radioManager.getActualStation() != null) {
            networkManager.getPrograms(radioManager.getActualStation(), cal.getTime(), new Callback<List<RadioProgram>>() {
                @Override
                public void handle(final List<RadioProgram> result) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.appendToDataset(result);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }
    private void initList() {
        binding.programListR.setHasFixedSize(false);
        // A grid with one column, so the list is a single vertical column.
        binding.programListR.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Starts with an empty list; rows appear when updateViews delivers data.
        mAdapter = new ProgramsListAdapter(getActivity() , Collections.<RadioProgram>emptyList(), eventSubscribeManager);
        binding.programListR.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new ProgramsListAdapter.OnItemClickListener() {
            @Override
            public void onLoading(boolean isLoading) {
                binding.loadingIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });

        mAdapter.setRadioStation(radioManager.getActualStation());
        // The header text is the localized string networkManager gives for this key.
        binding.headerTitle.setText(networkManager.getLocalized("app-next_programs"));

        binding.pickerHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("station_id", radioManager.getActualStation().getRid());
                bundle.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("program_date_selector", bundle);

                hideDateTimePicker();

                popup = new PopupWindow(getActivity());
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                ViewGroup parent = getActivity().findViewById(android.R.id.content);
                // The first child of the activity's content view gives the popup its width and is
                // its anchor in showAtLocation.
                parent = (ViewGroup) parent.getChildAt(0);
                final View layout = inflater.inflate(R.layout.view_dateselector, null);

                final DatePicker picker = layout.findViewById(R.id.datePicker);
                final TimePicker timePicker = layout.findViewById(R.id.timePicker);
                Button okButton = layout.findViewById(R.id.okButton);

                try {
                    // Stops past days from being picked; if this throws, the error is sent with
                    // the current time in milliseconds and the popup still opens.
                    picker.setMinDate(new Date().getTime());
                }catch (Exception e){
                    networkManager.sendLogToAdmin(e, "Time " + new Date().getTime());
                }
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int day = picker.getDayOfMonth();
                        // DatePicker months are zero-based, as Calendar.set expects, so no
                        // adjustment is needed.
                        int month = picker.getMonth();
                        int year =  picker.getYear();

                        int hour = timePicker.getHour();
                        int minute = timePicker.getMinute();

                        Calendar calendar = Calendar.getInstance();
                        // Only year to minute is set; seconds and milliseconds keep the values of
                        // the moment Calendar.getInstance was called.
                        calendar.set(year, month, day, hour, minute);

                        selectedDate = calendar.getTime();
                        popup.dismiss();
                        // The response replaces the whole list rather than appending to it.
                        networkManager.getPrograms(radioManager.getActualStation(), selectedDate, new Callback<List<RadioProgram>>() {
                            @Override
                            public void handle(final List<RadioProgram> programs) {
                                // The result is dropped if the fragment has left its activity or
                                // the fetch failed (null).
                                if (getActivity() == null || programs == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.setDataset(programs);
                                        mAdapter.notifyDataSetChanged();

                                        int selectedPosition = -1;

                                        // search from the end for the program on air at the selected time
                                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                                        // A copy is reversed because programs is now the adapter's
                                        // list, and reversing it would reorder the rows.
                                        List<RadioProgram> clonedList = new ArrayList<>();
                                        clonedList.addAll(programs);
                                        Collections.reverse(clonedList);
                                        // Starting from the last program, this takes the first one
                                        // that starts at or before the selected time. With duplicate
                                        // entries, indexOf returns the first equal one.
                                        for(RadioProgram prog : clonedList){
                                            try {
                                                String dateString = formatter.format(selectedDate);
                                                // Compares only the HH:mm parts. With programs at
                                                // 06:00, 09:00 and 12:00 and 10:30 selected, the
                                                // reversed walk skips 12:00, then accepts 09:00,
                                                // giving position 1. A time that cannot be parsed is
                                                // logged and skipped.
                                                if(!formatter.parse(prog.getTime()).after(formatter.parse(dateString))){
                                                    selectedPosition = programs.indexOf(prog);
                                                    break;
                                                }
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // A match at position 0, or no match at all, scrolls to
                                        // the top. Otherwise the match is placed at the top.
                                        if(selectedPosition!=-1 && selectedPosition>0){
                                            ((GridLayoutManager) binding.programListR.getLayoutManager()).scrollToPositionWithOffset(selectedPosition, 0);
                                        }else{
                                            binding.programListR.scrollToPosition(0);
                                        }

                                    }
                                });
                            }
                        });
                    }
                });

                popup.setContentView(layout);
                popup.setElevation(10f);

                // The popup is four fifths of the parent's width and 1.3 times that high: a 1080
                // px parent gives 864 px wide and 1123 px tall, the cast cutting off 1123.2.
                int popupWidth = parent.getWidth() - parent.getWidth() / 5;
                popup.setWidth(popupWidth);
                popup.setHeight((int)(popupWidth * 1.3));

                popup.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);
                popup.update();

            }
        });
    }
}
