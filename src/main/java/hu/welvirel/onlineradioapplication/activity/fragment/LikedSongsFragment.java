/*
 * Shows the user's liked songs in a paged list that can be filtered by station and by day, deletes
 * a song on the server when its row is swiped left, and plays a song's video in a popup. init
 * wires the views once onViewCreated has set binding, then calls loadLikedStations, which fetches
 * page 1; when the adapter reports its last row, loadMore asks for the next page. Both fetches
 * send selectedDate and the adapter's filtered station, so the date popup and the station dialog
 * decide what later pages return. Server answers come back through callbacks and are applied on
 * the UI thread, and only while the fragment still has an activity.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.databinding.FragmentLikedSongsBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.model.LikedSong;
import hu.welvirel.onlineradioapplication.model.LikedSongStation;
import hu.welvirel.onlineradioapplication.model.LikedSongsResponse;
import hu.welvirel.onlineradioapplication.util.Callback;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LikedSongsFragment extends Fragment {

    NetworkManager networkManager;

    public FirebaseManager firebaseManager;

    public PlayerManager playerManager;

    FragmentLikedSongsBinding binding;

    SharedPreferences preferences;

    private PopupWindow popup;

    /**
     * Day filter sent with every fetch; it stays null until a day is picked and becomes null again
     * when the date popup's delete button is pressed.
     */
    private Date selectedDate = null;

    /**
     * Number of the last page requested: loadLikedStations resets it to 1, and loadMore raises it
     * before asking, so a failed or empty page still counts as fetched.
     */
    int lastPage = 1;

    LikedSongsAdapter likedSongsAdapter = new LikedSongsAdapter();

    List<LikedSong> likedSongList = new ArrayList<>();
    /**
     * Choices for the station dialog, with an all-stations entry at index 0 so that dialog
     * positions equal list indices; each successful loadLikedStations replaces it.
     */
    List<LikedSongStation> likedSongStations = new ArrayList<>();

    /**
     * Backs the station dialog and stays null until the filter icon is first clicked.
     */
    ArrayAdapter<LikedSongStation> arrayAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init reads binding, so it has to run after this line; the subclass only calls init after
        // this super call returns.
        binding = FragmentLikedSongsBinding.bind(view);
    }

    public void init() {
        preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        binding.likedSongsTitle.setText(networkManager.getLocalized("user-playlists-camel"));
        binding.filterIcon.setOnClickListener(this::onFilterClicked);
        binding.datePickIcon.setOnClickListener(view -> showDatePicker());
        binding.backButton.setOnClickListener(view -> getActivity().onBackPressed());

        binding.likedSongList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.likedSongList.setAdapter(likedSongsAdapter);
        // The adapter calls onSongListen with a song's path to play it, and onLastItemLoad when
        // its last row is reached, which pages in more songs.
        likedSongsAdapter.setSongActionListener(new LikedSongsAdapter.SongActionListener() {
            @Override
            public void onSongListen(String path) {
                launchYoutubeLayer(path);
            }

            @Override
            public void onLastItemLoad() {
                loadMore();
            }
        });

        // Drag flags are 0 and onMove returns false, so rows can only be swiped left, never
        // reordered.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The row's id is read before the async call, so the callback deletes by id and
                // not by a position that may shift before the answer arrives.
                final String id = ((LikedSongsAdapter.LikedSongsViewHolder) viewHolder).mLikedSong.getRsv_id();
                networkManager.deleteLikedSong(id, success -> {
                    // The user may have left the list before the answer came.
                    if (getActivity() == null) return;
                    if (success) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                likedSongsAdapter.deleteItemById(id);
                            }
                        });
                    } else {
                        // The song stays, so its swiped-away row is drawn again.
                        getActivity().runOnUiThread(() -> likedSongsAdapter.notifyDataSetChanged());
                    }
                });
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Draws the delete icon on a transparent background in the space the swiped row
                // uncovers; the super call then moves the row itself.
                new RecyclerViewSwipeDecorator
                        .Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                        .addBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent))
                        .addActionIcon(R.drawable.delete)
                        .create()
                        .decorate();
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        new ItemTouchHelper(simpleCallback).attachToRecyclerView(binding.likedSongList);

        loadLikedStations();
    }

    private void onFilterClicked(View view) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        Log.d("MAGIC", "Size is : " + likedSongStations.size());
        // The adapter is made at the first click; loadLikedStations refills it whenever the
        // station list changes, also while the dialog shows it.
        if(arrayAdapter == null) {
            arrayAdapter = new ArrayAdapter<LikedSongStation>(getActivity(), android.R.layout.select_dialog_item);
            arrayAdapter.addAll(likedSongStations);
        }
        builderSingle.setNegativeButton(networkManager.getLocalized("app-cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position 0 is the all-stations entry, so it clears the filter with null; any
                // other position picks the matching station, since the dialog and
                // likedSongStations are filled from the same list. The list is then fetched again
                // from page 1 with the new filter.
                likedSongsAdapter.filterByStationId(which == 0 ? null : likedSongStations.get(which));
                loadLikedStations();
            }
        });
        builderSingle.show();
    }

    /**
     * Resets paging to page 1 and fetches with the current date and station filter. It replaces
     * both the song list and the station list.
     */
    void loadLikedStations() {
        // Reset before the request so that the next loadMore asks for page 2 of the new filter.
        lastPage = 1;
        networkManager.getLikedSongs(1, selectedDate, likedSongsAdapter.getFilteredStation(), new Callback<LikedSongsResponse>() {
            @Override
            public void handle(LikedSongsResponse result) {
                // The fragment may be gone by the time the server answers; a failed request
                // leaves the list as it is.
                if (getActivity() == null || result == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        likedSongsAdapter.setLikedSongList(result.getRecords());
                        likedSongStations.clear();
                        // The field now points at the list from the response, and the all-stations
                        // entry is put at the front of that list.
                        likedSongStations = result.getRadios();
                        LikedSongStation likedSongStation = new LikedSongStation();
                        likedSongStation.setR_name(networkManager.getLocalized("app-all-radio"));
                        likedSongStations.add(0, likedSongStation);
                        // The dialog adapter, once it exists, is refilled so its positions keep
                        // matching likedSongStations.
                        if (arrayAdapter != null) {
                            arrayAdapter.clear();
                            arrayAdapter.addAll(likedSongStations);
                        }
                    }
                });
            }
        });
    }

    void loadMore() {
        // Raised first, so after a reset the pages asked for are 2, 3 and so on.
        lastPage++;
        Log.d("LIKEDSONGS", "GIMMEMORE PAGE: " + lastPage);
        networkManager.getLikedSongs(lastPage, selectedDate, likedSongsAdapter.getFilteredStation(),new Callback<LikedSongsResponse>() {
            @Override
            public void handle(LikedSongsResponse result) {
                // Nothing is shown once the fragment is gone or when the request failed.
                if (getActivity() == null || result == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty page adds nothing, but lastPage has already been raised.
                        if (result.getRecords() == null || result.getRecords().size() <= 0) {
                            Log.d("LIKEDSONGS", "NO RESULT");
                        } else {
                            // Appends the page to the songs already shown rather than replacing
                            // them.
                            likedSongsAdapter.LoadMoreSongs(result.getRecords());
                            Log.d("LIKEDSONGS", "GOT RESULT SONGS " + result.getRecords().size());
                        }
                    }
                });
            }
        });
    }

    private void showDatePicker() {
        // Only one date popup is shown at a time; an open one is closed first.
        if (popup != null) {
            popup.dismiss();
        }
        popup = new PopupWindow(getActivity());

        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first child of the activity's content view is both the popup's anchor and the
        // measure of its size.
        ViewGroup viewgroup = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        View popupView = inflater.inflate(R.layout.view_filter_dateselector, null);

        DatePicker picker = popupView.findViewById(R.id.datePicker);
        Button okButton = popupView.findViewById(R.id.okButton);
        Button deleteButton = popupView.findViewById(R.id.deleteButton);

        Calendar cal = Calendar.getInstance();
        deleteButton.setText(networkManager.getLocalized("app-delete"));

        // With a day already chosen the picker opens on it; otherwise it keeps its own starting
        // day.
        if(selectedDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);

            picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        }
        try {
            // No day after now can be picked; if setting the limit throws, the error is sent with
            // the time value and the picker still opens.
            picker.setMaxDate(cal.getTimeInMillis());
        } catch (Exception e) {
            networkManager.sendLogToAdmin(e, "Time " + cal.getTimeInMillis());
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int day = picker.getDayOfMonth();
                int month = picker.getMonth();
                int year = picker.getYear();

                Calendar cal = Calendar.getInstance();
                // DatePicker and Calendar both count months from 0, so the month is passed
                // unchanged; the time of day stays that of the click, as set by getInstance.
                cal.set(year, month, day);

                selectedDate = cal.getTime();

                // Picking a day restarts paging from page 1 under the new date.
                loadLikedStations();
                popup.dismiss();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedDate = null;

                loadLikedStations();
                popup.dismiss();
            }
        });

        popup.setContentView(popupView);
        popup.setElevation(10);
        int width = viewgroup.getWidth();
        // The popup is four fifths of the anchor's width and 1.3 times that tall: a width of 1000
        // gives a cut of 200, so the popup is 800 wide and 1040 high.
        int widthCut = width / 5;
        popup.setWidth(width - widthCut);
        popup.setHeight((int) ((width - widthCut) * 1.3));
        popup.showAtLocation(viewgroup, Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.update();
    }

    private void launchYoutubeLayer(String path) {
        if (path == null) {
            return;
        }

        // The path is HTML-encoded before it replaces REPLACE, so quotes or ampersands in it
        // cannot break out of the src attribute.
        final String html = ("<iframe width=\"100%\" height=\"100%\" " +
                "referrerpolicy=\"no-referrer-when-downgrade\" " +
                "src=\"https://www.youtube.com/embed/REPLACE?si=bFnOK83sSYwMUACN\" title=\"YouTube video player\" " +
                "frameborder=\"0\" allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope;" +
                " picture-in-picture; web-share\" allowfullscreen></iframe>").replace("REPLACE", TextUtils.htmlEncode(path));

        // The radio player is disconnected while the video plays; the close button connects it
        // again.
        playerManager.disconnect();

        // A local popup, separate from the date popup field, so playing a video does not dismiss
        // or replace the date picker.
        final PopupWindow popup = new PopupWindow(getActivity());

        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup viewgroup = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        View popupView = inflater.inflate(R.layout.view_webview, null);
        WebView webView = popupView.findViewById(R.id.webview);
        ImageButton btn = popupView.findViewById(R.id.close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the popup, destroys the WebView so the video stops, then brings the
                // radio player back.
                popup.dismiss();
                webView.destroy();
                playerManager.connect();
            }
        });


        // The embedded player page needs JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        // The iframe fills a fixed black body with 10px padding, so the video is framed by a black
        // border.
        webView.loadDataWithBaseURL("https://app-host.example",
                "<!DOCTYPE html><html><head><title></title></head><body style=\"background:#000;box-sizing:border-box;width: 100%; height: 100%; position: fixed; padding: 10px; margin: 0;\">" + html + "</body></html>", "text/html", "UTF-8", null);
        webView.setWebChromeClient(new WebChromeClient());

        popup.setContentView(popupView);
        popup.setElevation(10);
        // The video popup is 20 pixels smaller than the anchor view in each direction and centred
        // on it.
        popup.setWidth(viewgroup.getWidth() - 20);
        popup.setHeight(viewgroup.getHeight() - 20);
        popup.showAtLocation(viewgroup, Gravity.CENTER, 0, 0);
        popup.update();


    }
}
