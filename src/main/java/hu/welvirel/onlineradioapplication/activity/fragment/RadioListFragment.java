/*
 * Shows the radio station list in a RecyclerView, grouped by country through CountryListAdapter,
 * and drives every action on it: sort order, a favourites view, drag-to-reorder of favourites,
 * typed and spoken search, pull-to-refresh, starting playback and a battery-optimization prompt.
 * The field listState (ORDER, LIKE or SEARCH) picks which list refreshData, orderPressed and
 * closePressed put into mAdapter, and orderState mirrors the order handed to radioManager.
 * Favourite lists come back through callbacks that may run off the UI thread, so each result is
 * moved to the UI thread and listState is checked again before the adapter changes. onViewCreated
 * must bind the view and the manager fields must be set before init() runs, because init() creates
 * mAdapter, which most other methods use. EventBus delivers settings updates only between onResume
 * and onPause.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.customViews.FocusDropFragment;
import hu.welvirel.onlineradioapplication.databinding.FragmentRadioListBinding;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NotificationPopupManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.ListState;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.OrderState;
import hu.welvirel.onlineradioapplication.model.RadioListItemWrapper;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.events.AutoSubscribeEvent;
import hu.welvirel.onlineradioapplication.model.events.HideMiniPlayerEvent;
import hu.welvirel.onlineradioapplication.model.events.OpenPanelMessage;
import hu.welvirel.onlineradioapplication.model.events.OrderChangedEvent;
import hu.welvirel.onlineradioapplication.model.events.SettingsUpdatedEvent;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.service.PowerSaverHelper;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Callback2;
import hu.welvirel.onlineradioapplication.util.ItemMoveCallback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadioListFragment extends FocusDropFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    public ListState getListState() {
        return listState;
    }

    /**
     * Opens a fixed web page with an ACTION_VIEW intent. Any exception from startActivity, such as
     * ActivityNotFoundException when no app handles the link, is caught and dropped, so the tap
     * then does nothing.
     */
    public void logoClicked(){
            try {
                Intent viewIntent =
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://radio-site.example?utm_source=android&utm_medium=logo&utm_campaign=android_click"));
                this.startActivity(viewIntent);
            }
    catch (Exception e){

    }
    }

    /**
     * Set in onViewCreated; refreshData checks it for null before touching any view.
     */
    FragmentRadioListBinding binding;
    private ActivityResultLauncher<Intent> signInLauncher;

    /**
     * The order of this array matters. The dialog position saved to ".defaultOrderBy" and the
     * setting number read in OnSettingsUpdated are both used as indexes here, while the server is
     * sent ordinal(). The two agree only while this array follows the enum's ordinal order.
     * Example: picking the third row stores "2" in the file, and LETTER_DESC.ordinal() must also
     * be 2.
     */
    private OrderState[] orderes = {OrderState.DEFAULT, OrderState.LETTER_ASC, OrderState.LETTER_DESC, OrderState.POP_ASC, OrderState.POP_DESC};
    /**
     * Kept equal to the order last given to radioManager. While it is DEFAULT, likedPressed and
     * refreshData show the expanded or base list as it is, instead of the ordered list.
     */
    private OrderState orderState = OrderState.DEFAULT;

    /**
     * Mode of the list. refreshData and the favourite callbacks read it to decide whether a result
     * still applies.
     */
    public ListState listState = ListState.ORDER;

    /**
     * Non-null only while manual reorder mode is on. onItemClick ignores taps while it is set.
     */
    ItemTouchHelper touchHelper;

    RadioManager radioManager;
    NetworkManager networkManager;
    FirebaseManager firebaseManager;
    NotificationPopupManager notificationPopupManager;
    EventSubscribeManager eventSubscribeManager;
    PlayerManager playerManager;
    SharedPreferences preferences;

    /**
     * Device-wide received plus transmitted byte total, taken from TrafficStats when init() runs.
     */
    private long startedDatatraffic = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        binding = FragmentRadioListBinding.bind(view);

        // The listener is set on every view creation because binding is rebuilt each time.
        binding.logoImage.setOnClickListener(v -> logoClicked());
    }

    /**
     * Shows a list dialog of the entries in orderes. A choice is saved to a local file and to the
     * server settings, applied to radioManager and loaded into the adapter, and then
     * OrderChangedEvent is posted carrying fromPlayer.
     */
    public void orderPressed(boolean fromPlayer) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(networkManager.getLocalized("app-order_title"));


        ArrayAdapter<OrderState> arrayAdapter = new ArrayAdapter<OrderState>(
                getActivity(),
                android.R.layout.select_dialog_item);
        // The rows are added in array order, so the dialog's "which" equals an index into orderes.
        arrayAdapter.addAll(orderes);

        builder.setNegativeButton(networkManager.getLocalized("app-cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, final int which) {

                OrderState orderState = orderes[which];
                RadioListFragment.this.orderState = orderState;
                // The index is written to ".defaultOrderBy" in the app's files directory, where
                // init() reads it back through networkManager.readFile.
                networkManager.saveFile(Integer.toString(which), getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/" + ".defaultOrderBy");

                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("order", String.valueOf(orderState.ordinal()));

                networkManager.saveSetting(stringStringMap, null);

                // radioManager needs the new order before getOrderedRadioStationList is read on
                // the next line, or the old sort would be shown.
                radioManager.setOrderState(RadioListFragment.this.orderState);
                if (listState != ListState.LIKE){
                mAdapter.setChildItems(radioManager.getOrderedRadioStationList());
                }
                else{
                    // In favourites mode the sorted favourites arrive later through a callback, so
                    // they are loaded asynchronously instead of being set directly.
                    radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                        @Override
                        public void handle(List<RadioStation> radioStations, List<NotificationPopup> notificationPopups) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The user may have left favourites while the list was
                                    // loading. This check stops a late result from replacing the
                                    // current list.
                                    if (listState == ListState.LIKE) {
                                        // The second argument is true exactly when no notification
                                        // popup list came back with the stations.
                                        mAdapter.setFavItems(radioStations, notificationPopups == null);
                                    }
                                }
                            });
                        }
                    });
                }

                // Posted after the adapter has been updated, so listeners see the new order
                // already applied.
                EventBus.getDefault().post(new OrderChangedEvent(fromPlayer));
            }
        });
        builder.show();
    }

    /**
     * Applies an order index the same way the dialog does, but writes nothing to the file or
     * server and posts no event. num must be a valid index into orderes (0 to 4).
     */
    public void updateOrder(int num){

                this.orderState = orderes[num];
                radioManager.setOrderState(RadioListFragment.this.orderState);
                if (listState != ListState.LIKE){
                mAdapter.setChildItems(radioManager.getOrderedRadioStationList());
                }
                else{
                    radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                        @Override
                        public void handle(List<RadioStation> radioStations, List<NotificationPopup> notificationPopups) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listState == ListState.LIKE) {
                                        mAdapter.setFavItems(radioStations, notificationPopups == null);
                                    }
                                }
                            });
                        }
                    });
                }
    }

    /**
     * Created in init(). It is null before that, and every method that uses it depends on init()
     * having run.
     */
    private CountryListAdapter mAdapter;

    private String TAG = "TAG";

    /**
     * Needs allowRestrictedArea(); without it the payment layer opens instead. Reorder mode hides
     * the navigation buttons, shows the tick and discard buttons, shows a guide dialog, makes rows
     * draggable and asks for the mini player to be hidden.
     */
    public void manualOrderClicked(){
        if (BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
            binding.manualOrderButton.setVisibility(View.GONE);
            binding.liked.setVisibility(View.GONE);
            binding.search.setVisibility(View.GONE);
            binding.settings.setVisibility(View.GONE);
            binding.orderSaveTick.setVisibility(View.VISIBLE);
            binding.orderDiscard.setVisibility(View.VISIBLE);

            DialogBoxService.getInstance().showDialog(getActivity(), networkManager.getLocalized("fav-order-list"), networkManager.getLocalized("fav-order-guide"), networkManager.getLocalized("app-ok"), 0, null);


            ItemMoveCallback callback = new ItemMoveCallback(this.mAdapter, getActivity());
            touchHelper = new ItemTouchHelper(callback);
            // Attaching the helper enables drag moves through ItemMoveCallback; onOrderStateSubmit
            // detaches it again.
            touchHelper.attachToRecyclerView(binding.myRecyclerView);
            EventBus.getDefault().post(new HideMiniPlayerEvent(true));

            mAdapter.setOrderMode(true);
        }
        else {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), networkManager.getLocalized("fav-order-list"), binding.spinKit);
        }
    }

    /**
     * The id of the pressed view decides the outcome: the tick saves the dragged order, and any
     * other view discards it by reloading favourites from radioManager. Both paths then leave
     * reorder mode and restore the buttons and mini player.
     */
    public void onOrderStateSubmit(View view) {
        if (view.getId() == R.id.order_save_tick) {

            DialogBoxService.getInstance().showDialog(getActivity(), networkManager.getLocalized("fav-order-list"), networkManager.getLocalized("fav-order-save"), networkManager.getLocalized("app-ok"), 0, null);
            // The new sequence is saved locally first; the same list is then sent to the server as
            // indexed fields.
            Util.saveNewStationOrder(getActivity(), mAdapter.getActualOrder());

            // LinkedHashMap keeps the keys in insertion order. Example: three favourites give
            // fav[0], fav[1], fav[2] and then "order".
            Map<String, String> stringStringMap = new LinkedHashMap<>();

            int i = 0;
            for (RadioListItemWrapper wrapper : mAdapter.getActualOrder()) {
                stringStringMap.put("fav[" + i + "]", wrapper.getRadioStation().getFavKey().trim());
                i++;
            }

            // A hand-made sequence only shows under DEFAULT order, so DEFAULT is written to the
            // file, the server setting, radioManager and orderState together.
            networkManager.saveFile(Integer.toString(OrderState.DEFAULT.ordinal()), getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/" + ".defaultOrderBy");

            stringStringMap.put("order", String.valueOf(OrderState.DEFAULT.ordinal()));
            radioManager.setOrderState(OrderState.DEFAULT);
            orderState = OrderState.DEFAULT;

            networkManager.saveSetting(stringStringMap, null);
        } else {

            // Discard path: the favourites are fetched again in their stored order, which drops
            // any unsaved drag moves.
            radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(List<RadioStation> radioStations, List<NotificationPopup> notificationPopups) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setFavItems(radioStations, notificationPopups == null);
                        }
                    });
                }
            });
        }
        // Detaching with null removes the drag handling; clearing the field lets item taps work
        // again.
        if (touchHelper != null)
            touchHelper.attachToRecyclerView(null);
        touchHelper = null;

        binding.manualOrderButton.setVisibility(View.VISIBLE);
        binding.liked.setVisibility(View.VISIBLE);
        binding.search.setVisibility(View.VISIBLE);
        binding.settings.setVisibility(View.VISIBLE);

        // Undoes the HideMiniPlayerEvent(true) posted when reorder mode began.
        EventBus.getDefault().post(new HideMiniPlayerEvent(false));
        binding.orderSaveTick.setVisibility(View.GONE);
        binding.orderDiscard.setVisibility(View.GONE);
        mAdapter.setOrderMode(false);
    }

    /**
     * Opening the side panel is left to whoever subscribes to OpenPanelMessage.
     */
    public void onSidebarClicked(){
        EventBus.getDefault().post(new OpenPanelMessage());
    }


    /**
     * Toggles between ORDER and LIKE. Entering LIKE loads favourites asynchronously behind a
     * spinner; leaving restores the country list for the current order. Each direction logs
     * station_filter_liked with "1" or "0".
     */
    public void likedPressed(){
        if (listState != ListState.LIKE) {
            // The manual reorder button is never shown on TV devices.
            if (!DeviceProperties.isTv(getContext()))
                binding.manualOrderButton.setVisibility(View.VISIBLE);
            binding.liked.setImageResource(R.drawable.sziv_full);
            // The drawable id is kept as the tag so closePressed can tell afterwards whether the
            // favourites heart was on.
            binding.liked.setTag(R.drawable.sziv_full);

            listState = ListState.LIKE;
            binding.spinKit.setVisibility(View.VISIBLE);

            radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(final List<RadioStation> radioStations, final List<NotificationPopup> notificationPopups) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is hidden whatever the mode, but the list is touched
                            // only if LIKE is still active.
                            binding.spinKit.setVisibility(View.GONE);
                            if (listState == ListState.LIKE) {
                                Log.e("FAVITEMS", " Triggered: "+(notificationPopups == null));
                                mAdapter.setFavMode(true);
                                mAdapter.setFavItems(radioStations, notificationPopups == null);

                                // An empty favourites result shows a hint dialog instead of
                                // leaving a blank list with no explanation.
                                if (radioStations.isEmpty()){
                                    DialogBoxService.getInstance().showDialog(getActivity(), networkManager.getLocalized("app-favorites"), networkManager.getLocalized("right-col-add-to-fav-first-put"), networkManager.getLocalized("app-ok"), 0, null);
                                }
                            }
                        }
                    });
                }
            });
            firebaseManager.logEvent("station_filter_liked", "1");
        } else {
            mAdapter.setFavMode(false);
            binding.manualOrderButton.setVisibility(View.GONE);

            binding.liked.setImageResource(R.drawable.sziv);
            binding.liked.setTag(R.drawable.sziv);

            listState = ListState.ORDER;

            // DEFAULT order shows the expanded country's list when there is one and otherwise the
            // base list; any other order uses the sorted list.
            if (orderState == OrderState.DEFAULT)
                mAdapter.setChildItems(radioManager.getExpandedRadioStationList() == null ? radioManager.getRadioStationList() : radioManager.getExpandedRadioStationList());
            else
                mAdapter.setChildItems(radioManager.getOrderedRadioStationList());
            firebaseManager.logEvent("station_filter_liked", "0");
        }
    }

    /**
     * Enters favourites mode the way likedPressed does, but without the spinner or the empty-list
     * hint. init() calls it when favourites should open at start-up.
     */
    void initFavList() {
        if (!DeviceProperties.isTv(getContext()))
            binding.manualOrderButton.setVisibility(View.VISIBLE);
        binding.liked.setImageResource(R.drawable.sziv_full);
        binding.liked.setTag(R.drawable.sziv_full);

        listState = ListState.LIKE;


        radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
            @Override
            public void handle(final List<RadioStation> radioStations, final List<NotificationPopup> notificationPopups) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listState == ListState.LIKE) {
                            mAdapter.setFavMode(true);
                            mAdapter.setFavItems(radioStations, notificationPopups == null);
                        }
                    }
                });
            }
        });

        firebaseManager.logEvent("station_filter_liked", "1");
    }

    /**
     * The voice search starts only when RECORD_AUDIO is already granted. When it is missing, this
     * method only asks for it with request code 1 and returns.
     */
    void doPermAudio() {
        if (ContextCompat.checkSelfPermission(getActivity(),  Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.i("I", "RECORD_AUDIO MISSING");
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        } else {
            Log.i("I", "RECORD_AUDIO OK");
            voiceSearchStart();
        }
    }

    public void voicePressed() {
        doPermAudio();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here matches the register call in onResume, so events are received only
        // while the fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Expects the order setting as a decimal index into orderes. The order is reapplied only when
     * it differs from the current one, so an unchanged setting does not reload the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSettingsUpdated(SettingsUpdatedEvent event) {
        if (event.getResponse() != null) {
            int order = Integer.parseInt(event.getResponse().getUser().getSettings().getOrder());
            if (orderes[order] != orderState) {
                updateOrder(order);
            }
        }
    }

    /**
     * A tap is handled in this order: ignored during reorder mode; played at once for locale
     * "it_IT"; played with a subscription or on TV; otherwise the payment layer opens.
     */
    final RadioItemClickListener onclick = new RadioItemClickListener() {
        @Override
        public void onItemClick(final RadioStation item) {

            if (touchHelper != null)
                return;
            if (item.getLocale().equals("it_IT")) {
                loadRadio(item, false);
                return;
            }

            if (BillingFactory.getInstance(getActivity()).allowRestrictedArea() || DeviceProperties.isTv(getContext())) {
                loadRadio(item, false);
                return;
            }

            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), networkManager.getLocalized("app-settings-subscription"), binding.spinKit, new BillingFactory.SubDialogCancelCallback() {
                @Override
                public void onDialogCanceled() {
                    // One second after the payment layer is cancelled, a dialog offers a separate
                    // app for the station's country.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogBoxService.getInstance().showDialog(getActivity(), networkManager.getLocalized("app-download-moti-title"), networkManager.getLocalized("app-download-moti"), networkManager.getLocalized("smartbnr-btn"), 0, new Callback<Integer>() {
                                @Override
                                public void handle(Integer integer) {
                                    // A dialog result of 999 ends here and no store page is
                                    // opened.
                                    if (integer == 999)
                                        return;
                                    // Builds a package id from the country half of the locale,
                                    // e.g. "en_GB" gives "gb", which is mapped to "uk", producing
                                    // "uk.welvirel.onlineradioapplication". A locale without
                                    // "_" makes split()[1] throw.
                                    String ee = item.getLocale().split("_")[1].toLowerCase();
                                    if (ee.equals("gb"))
                                        ee = "uk";

                                    ee += ".welvirel.onlineradioapplication";
                                    firebaseManager.logEvent("sub_app_promo_" + ee);
                                    try {
                                        // Tries the market: scheme first; if no app handles it,
                                        // the same id is opened as a web store page.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ee)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ee)));
                                    }
                                }
                            });


                        }
                    }, 1000);
                }
            });
        }

        @Override
        public void onPromoClicked(RadioStation current) {
            // Tapping a promoted station only explains it in a dialog; nothing starts playing.
            DialogBoxService.getInstance().showDialog(getActivity(), networkManager.getLocalized("promo-radio"), networkManager.getLocalized("promo-radio-descr"), networkManager.getLocalized("app-ok"), 0, null);
        }
    };

    final CountryListAdapter.ExpandableListInterface expandableListInterface = new CountryListAdapter.ExpandableListInterface() {
        @Override
        public void loadChildDataAsync(final Callback2<List<RadioStation>, List<NotificationPopup>> callback, Country item) {
            binding.spinKit.setVisibility(View.VISIBLE);

            networkManager.saveLastExpandedCountry(item.getLocale());

            networkManager.getRadioStationsByLocale(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(List<RadioStation> radioStations, List<NotificationPopup> notificationPopups) {
                    radioManager.setExpandedRadioStationList(radioStations);
                    callback.handle(radioManager.getExpandedRadioStationList(), notificationPopups);
                }
            }, item, false);


        }

        @Override
        public void expandedListItemLoaded(List<RadioStation> radioStations) {
            // Runs when the adapter has the rows: the spinner is hidden, the list is stored again,
            // cached search results are cleared and radioManager.updateStatus is called.
            binding.spinKit.setVisibility(View.GONE);
            radioManager.setExpandedRadioStationList(radioStations);
            radioManager.clearSearchCache();
            radioManager.updateStatus();
        }

        @Override
        public void scrollToTop() {
            binding.myRecyclerView.scrollToPosition(0);
        }
    };


    /**
     * Shows a popup with a pulsing image, then starts a SpeechRecognizer. After 5000 ms the
     * recognizer is stopped and the popup closed, whether or not a result came.
     */
    public void voiceSearchStart() {
        final PopupWindow popup = new PopupWindow(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first child of the activity's content view is the anchor, and its width sizes the
        // popup.
        ViewGroup root = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        View layout = inflater.inflate(R.layout.view_voice_search, null);

        TextView title = layout.findViewById(R.id.voiceSearch_title);
        ImageView image = layout.findViewById(R.id.voiceSearch_image);
        TextView message = layout.findViewById(R.id.voiceSearch_message);

        title.setText(networkManager.getLocalized("app-voice_search_title"));
        message.setText(networkManager.getLocalized("app-voice_search_message"));


        // Scales the image between 1 and 1.2 over 600 ms, reversing back and forth without end.
        ScaleAnimation scale = new ScaleAnimation(1, (float) 1.2, 1, (float) 1.2, (float) 0.5, (float) 0.5);
        scale.setDuration(600);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(Animation.INFINITE);
        scale.initialize(image.getWidth(), image.getHeight(), image.getWidth(), image.getHeight());
        image.setAnimation(scale);

        popup.setContentView(layout);

        popup.setElevation(10);

        // Both sides use half the root's width, giving a square. Example: a root 1080 px wide
        // gives a 540 by 540 popup.
        popup.setWidth(root.getWidth() / 2);
        popup.setHeight(root.getWidth() / 2);

        popup.showAtLocation(root, Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.update();

        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                "hu.welvirel.onlineradioapplication");

        // Created on the application context. onResults and onError each destroy it once they run.
        final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(getActivity().getApplicationContext());
        RecognitionListener listener = new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                recognizer.destroy();
                ArrayList<String> voiceResults = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (voiceResults == null) {
                    MyLog.addMessage("No voice results");
                } else {
                    MyLog.addMessage("Printing matches: ");
                    // Every match is logged, but only the first one is used.
                    for (String match : voiceResults) {
                        Log.d(TAG, match);
                    }
                    // The first match is put in the search field and filtered at once. If exactly
                    // one search result's name equals it, ignoring case, that station is played.
                    binding.searchEditText.setText(voiceResults.get(0));
                    radioManager.filterSearchStations(voiceResults.get(0));
                    if (radioManager.getOrderedSearchRadioStationList().size() == 1) {
                        if (radioManager.getOrderedSearchRadioStationList().get(0).getR_name().toLowerCase().equals(binding.searchEditText.getText().toString().toLowerCase())) {
                            onclick.onItemClick(radioManager.getOrderedSearchRadioStationList().get(0));
                        }
                    }
                }
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
                MyLog.addMessage("Ready for speech");
            }

            @Override
            public void onError(int error) {
                recognizer.destroy();
                MyLog.addMessage(
                        "Error listening for speech: " + error);
            }

            @Override
            public void onBeginningOfSpeech() {
                MyLog.addMessage("Speech starting");
            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }

            @Override
            public void onPartialResults(Bundle partialResults) {

            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }
        };
        recognizer.setRecognitionListener(listener);
        recognizer.startListening(intent);


        // The 5000 ms limit ends listening even while the user is still speaking.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recognizer.stopListening();
                popup.dismiss();
            }
        }, 5000);
    }

    /**
     * Main-thread handler used to delay search filtering until typing pauses.
     */
    Handler searchHandler = new Handler();

    boolean spinnerStatePressed = false;

    /**
     * The watcher currently attached to the search field.
     */
    TextWatcher searchWatcher;

    /**
     * Switches to SEARCH mode, attaches a delayed-filter watcher, then fades the navigation bar
     * out over 300 ms, shows the search bar, focuses the field and forces the keyboard open.
     */
    public void searchPressed() {

        MyLog.addMessage("SEARCH CLICKED!");
        listState = ListState.SEARCH;

        // Replaces the watcher added by the previous call.
        binding.searchEditText.removeTextChangedListener(searchWatcher);
        binding.searchEditText.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change cancels the pending filter and schedules a new one 500 ms later.
                // Example: typing "abc" quickly filters only once, 500 ms after the "c".
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Empty text leaves search mode and brings back the ordered list;
                                // any other text filters through radioManager and shows the
                                // matches.
                                if (binding.searchEditText.getText().toString().equals("")) {
                                    mAdapter.setSearchMode(false);
                                    mAdapter.setChildItems(radioManager.getOrderedRadioStationList());
                                } else {
                                    radioManager.filterSearchStations(binding.searchEditText.getText().toString());
                                    mAdapter.setSearchMode(true);
                                    mAdapter.setChildItems(radioManager.getOrderedSearchRadioStationList());
                                }
                            }
                        });
                    }
                }, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The search bar appears only when the fade-out ends, so the two bars never show at the
        // same time.
        binding.topNaviBar.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                binding.topNaviBar.setVisibility(View.GONE);
                binding.topActionBar.setVisibility(View.VISIBLE);
                binding.searchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard even though focus was given in code rather than
                // by a touch.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.showSoftInput(binding.searchEditText, InputMethodManager.SHOW_FORCED);
                binding.topActionBar.animate().alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                    }
                });
            }
        });
    }

    /**
     * Leaves search: hides the keyboard, clears the text and fades the search bar out before the
     * navigation bar fades back in. The mode returns to LIKE if the heart tag shows favourites,
     * otherwise to ORDER with the ordered list.
     */
    void closePressed(){
        dismissKeyboard();
        listState = ListState.ORDER;
        binding.searchEditText.setText("");
        // The tag is cast only after the null check; it was set to a drawable id by likedPressed
        // or initFavList.
        if (binding.liked.getTag() != null && (int) binding.liked.getTag() == R.drawable.sziv_full)
            listState = ListState.LIKE;
        else
            mAdapter.setChildItems(radioManager.getOrderedRadioStationList());

        mAdapter.setSearchMode(false);

        binding.topActionBar.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                binding.topActionBar.setVisibility(View.GONE);
                binding.topNaviBar.setVisibility(View.VISIBLE);
                binding.topNaviBar.animate().alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
    }

    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.searchEditText.getWindowToken(),  0);
    }

    /**
     * Must run after onViewCreated and after the manager fields are set. It builds the layout,
     * chooses between favourites and the saved order, creates mAdapter and registers refreshData
     * with radioManager.
     */
    public void init() {

        startedDatatraffic = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();

        preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        binding.logoImage.setImageResource(R.drawable.logo_big);
        binding.topNaviBar.setVisibility(View.VISIBLE);
        binding.topActionBar.setVisibility(View.GONE);

        // The settings button is looked up in the activity's views, not in binding. On TV it is
        // hidden together with the search button.
        ImageButton settingsButton = getActivity().findViewById(R.id.settings);
        if (DeviceProperties.isTv(getContext())){
            settingsButton.setVisibility(View.GONE);
            binding.search.setVisibility(View.GONE);
        }
        else {
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity_) getActivity()).showSettings(false);
                }
            });
        }

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        binding.myRecyclerView.setHasFixedSize(true);

        // Portrait phones get one column. Landscape and TV get two columns, where items of view
        // type 0 span both columns and other items take one each, so two of them share a row.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !DeviceProperties.isTv(getContext())) {
            binding.myRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            firebaseManager.logEvent("page_orientation", "0");
        } else {
            firebaseManager.logEvent("page_orientation", "1");
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            binding.myRecyclerView.setLayoutManager(gridLayoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mAdapter.getItemViewType(position) == 0)
                        return 2;
                    else return 1;
                }
            });
        }

        // Passed to the adapter so the country that was open last time can be expanded again.
        String expandedCountrie = networkManager.getLastExpandedCountry();
        List<RadioStation> favs = networkManager.getCachedFavs();

        // Favourites open first only when all of these hold: restricted area allowed, the
        // save-favourites setting on, and a non-empty cached favourites list.
        if (BillingFactory.getInstance(getActivity()).allowRestrictedArea() && preferences.getBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, false) && favs != null && !favs.isEmpty()) {
            mAdapter = new CountryListAdapter(getActivity(), networkManager.getAppConfigFromCache().getCountries(), expandedCountrie, expandableListInterface);
            // This path calls initFavList instead of initChildItems, so the adapter's initialized
            // flag is set here directly.
            mAdapter.initialized = true;
            initFavList();
        } else {
            // The setting is reset whenever favourites cannot open, so later start-ups skip that
            // path until it is turned on again.
            preferences.edit().putBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, false).apply();

            final String line = networkManager.readFile(".defaultOrderBy");

            // An empty file content means no saved order, and the current one stays. Otherwise the
            // trimmed text is the index: "2" followed by a newline gives 2, which is LETTER_DESC.
            if (!line.equals("")) {
                int orderIndex = Integer.parseInt(line.trim());

                this.orderState = orderes[orderIndex];
                radioManager.setOrderState(this.orderState);
            }

            mAdapter = new CountryListAdapter(getActivity(), networkManager.getAppConfigFromCache().getCountries(), expandedCountrie, expandableListInterface);
            mAdapter.initChildItems(radioManager.getOrderedRadioStationList());
        }

        mAdapter.setOnItemClickListener(onclick);

        binding.myRecyclerView.setAdapter(mAdapter);

        // Pull-to-refresh gestures call onRefresh on this fragment.
        binding.swipeContainer.setOnRefreshListener(this);

        // An empty adapter right after set-up is reported as a missing connection.
        if (mAdapter.getItemCount() == 0) {
            Toast.makeText(getActivity().getApplicationContext(), "NO INTERNET CONNECTION!", Toast.LENGTH_LONG).show();
        }

        // radioManager calls refreshData through this delegate whenever it wants the visible list
        // reloaded.
        radioManager.addDelegate(this::refreshData);

        // showBar stays hidden on phones; on TV setSidePanelVisibility shows and hides it.
        if (!DeviceProperties.isTv(getContext())){
            binding.showBar.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog appears at most once. The flag in the "default" preferences is set only when an
     * intent exists and the dialog was shown. A result of 0 from the dialog starts the request.
     * Returns whether the dialog was shown.
     */
    public boolean openBatteryPermissionIfNeed(final Activity activity) {

        if (activity.getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean("openBatteryPermissionIfNeed", false)) {
            return false;
        }
        // A null intent from PowerSaverHelper means there is nothing to request, so no dialog is
        // shown and false is returned.
        Intent in = PowerSaverHelper.prepareIntentForWhiteListingOfBatteryOptimization(activity, activity.getApplicationContext().getPackageName(), false);

        if (in != null) {

            DialogBoxService.getInstance().showDialog(activity, networkManager.getLocalized("app-settings-doze"), networkManager.getLocalized("app-battery-optimization"), networkManager.getLocalized("app-ok"), 0, new Callback<Integer>() {
                @Override
                public void handle(Integer integer) {
                    if (integer == 0) {
                        getBatteryPermission(activity);
                        DialogBoxService.getInstance().closeDialogBox();
                    }
                }
            }, null, networkManager.getLocalized("app-cancel"));
            // The flag is stored as soon as the dialog is shown, whatever the user answers.
            activity.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("openBatteryPermissionIfNeed", true).apply();
            return true;
        }
        return false;
    }


    /**
     * Request code that onActivityResult uses to recognise the battery settings screen returning.
     */
    public static final int BATTERY_OPTIMIZATION = 114;


    /**
     * Opens the system screen for battery optimization exemption. A failed start is reported to
     * networkManager and counted as failure (0); when there is no intent at all, it is counted as
     * success (1).
     */
    public void getBatteryPermission(Activity activity) {
        Intent in = PowerSaverHelper.prepareIntentForWhiteListingOfBatteryOptimization(activity, activity.getApplicationContext().getPackageName(), false);

        if (in != null) {
            try {
                startActivityForResult(in, BATTERY_OPTIMIZATION);
            } catch (Exception ex) {
                networkManager.sendLogToAdmin(ex);
                batteryPermissionEnd(0);
            }
        } else {
            batteryPermissionEnd(1);
        }
    }

    /**
     * 0 means failure and any other value success. Both show a localized toast and log
     * battery_permission with the number.
     */
    public void batteryPermissionEnd(int result) {
        if (result == 0)
            Toast.makeText(getActivity().getApplicationContext(), networkManager.getLocalized("app-permission-faild"), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getActivity().getApplicationContext(), networkManager.getLocalized("app-permission-success"), Toast.LENGTH_LONG).show();
        firebaseManager.logEvent("battery_permission", result + "");
    }


    /**
     * Posted to the root view's queue so the reload runs on the UI thread. isAdded and binding are
     * checked again because the view may be gone by then.
     */
    private void refreshData() {
        if (binding == null) return;
        binding.getRoot().post(() -> {
            if (!isAdded() || binding == null) {
                return;
            }
            if (listState == ListState.ORDER) {
                if (orderState == OrderState.DEFAULT) {
                    // Same choice as likedPressed: the expanded or base list for DEFAULT order,
                    // the sorted list otherwise.
                    mAdapter.setChildItems(radioManager.getExpandedRadioStationList() == null ? radioManager.getRadioStationList() : radioManager.getExpandedRadioStationList());
                } else
                    mAdapter.setChildItems(radioManager.getOrderedRadioStationList());
            } else if (listState == ListState.LIKE) {

                // Favourites arrive through a callback, so the result is posted to the view again
                // and the same checks are repeated.
                radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                    @Override
                    public void handle(List<RadioStation> radioStations, List<NotificationPopup> notificationPopups) {
                        if (binding == null) {
                            return;
                        }
                        binding.getRoot().post(() -> {
                            if (!isAdded() || binding == null) {
                                return;
                            }
                            mAdapter.setFavItems(radioStations,notificationPopups==null);
                        });
                    }
                });

            } else if (listState == ListState.SEARCH) {
                // In SEARCH mode the filtered list is reloaded only while the field has text;
                // otherwise the adapter is left as it is.
                if (binding.searchEditText != null && !String.valueOf(binding.searchEditText.getText()).equals(""))
                    mAdapter.setChildItems(radioManager.getOrderedSearchRadioStationList());
            }

            // An empty result is reported as a missing connection, the same check init() makes.
            if (mAdapter.getItemCount() == 0) {
                Toast.makeText(binding.getRoot().getContext().getApplicationContext(), "NO INTERNET CONNECTION!", Toast.LENGTH_LONG).show();
            }

            // Errors while stopping the refresh indicator are sent to networkManager and logged
            // instead of being thrown.
            try {
                if (binding.swipeContainer != null)
                    binding.swipeContainer.setRefreshing(false);
            } catch (Exception e) {
                networkManager.sendLogToAdmin(e);
                MyLog.addMessage("mSwipeRefreshLayout.setRefreshing", e);
            }
        });
    }

    /**
     * Starts a station: stops any podcast playback, marks the item as station type 0 with podcast
     * index -1, logs it and defers the rest with a 0 ms Handler post. The deferred part checks the
     * network, resets player state, sets the station, updates the player UI and shows popups.
     */
    public void loadRadio(final RadioStation item, final Boolean triggered) {

        MyLog.addMessage("LOAD RADIOOOO!");
        final MainActivity activity = (MainActivity) getActivity();

        // Without an attached activity there is nowhere to play, so the method returns before
        // changing any state.
        if (activity == null) {
            return;
        }

        RadioStation actualStation = radioManager.getActualStation();
        if (actualStation != null) {
            final Activity mainActivity = playerManager.getActivity();

            // The podcast list lives in the player fragment of whichever activity playerManager
            // holds, so it is stopped only when that activity is a MainActivity.
            if (mainActivity instanceof MainActivity)
                ((MainActivity) mainActivity).getPlayerFragment().getPodcastListFragment().stopPlaying();
        }

        item.setStationType(0);
        item.setActPodcastIndex(-1);
        dismissKeyboard();

        Bundle params = new Bundle();
        params.putString("station_id", item.getFavKey());
        params.putString("station_name", item.getR_name());

        firebaseManager.logEvent("radio_Station_selected", params);

        firebaseManager.logPageView(playerManager.getActivity(), item.getR_urlname());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Needs an available network and at least one server for the item; otherwise only
                // a network error toast appears.
                if (radioManager.isNetworkAvailable() && item.getServers().size() > 0) {
                    // A running recording is stopped before switching, and only for users allowed
                    // into the restricted area.
                    if (BillingFactory.getInstance(getActivity()).allowRestrictedArea() && playerManager.isRecording()) {
                        ((MainActivity) getActivity()).getPlayerFragment().nowPlayingFragment.playPauseRecord(false);
                    }

                    playerManager.setSongDetails(null);
                    playerManager.setCurrentIndex(0);
                    radioManager.setActualStation(item);

                    // The base list becomes the cached list for the new station's country, so it
                    // matches the country now playing.
                    radioManager.setRadioStationList(networkManager.getRadioStationListLocaleFromCache(item.getLocale()));

                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).moveBottomBar(true);
                        ((MainActivity) getActivity()).getPlayerFragment().resetToNowPlaying(triggered);
                    }
                    // When triggered is true, radioManager.setCanConnect(false) is called after
                    // the UI reset.
                    if (triggered) {
                        radioManager.setCanConnect(false);
                    }

                    // The bell of the stream error warning switches its subscription; without a
                    // warning the station's notice is shown. Plays count towards an auto subscribe.
                    if (!notificationPopupManager.showStreamErroPopup(item, button -> {
                        if (button == 1) eventSubscribeManager.manageStreamErrorSubscribe(item.getRid(), !eventSubscribeManager.isSubScribedToError(item.getRid()), done -> {});
                    })) notificationPopupManager.showRadioMessage(item);
                    // Popularity is tracked unless the station is set to be ignored. When the
                    // tracker reports an automatic subscription, AutoSubscribeEvent is posted.
                    if (!eventSubscribeManager.isTrackingIgnoredToChannel(item.getRid())) {
                        eventSubscribeManager.trackStationPopularity(item.getRid(), subscribed -> {
                            if (subscribed) EventBus.getDefault().post(new AutoSubscribeEvent());
                        });
                    }

                    firebaseManager.logPageView(RadioListFragment.this.getActivity(), item.getR_urlname());

                } else {
                    Toast.makeText(RadioListFragment.this.getActivity(), networkManager.getLocalized("app-network_error"), Toast.LENGTH_SHORT).show();
                }
            }
        }, 0);


    }

    /**
     * Acts only on TV, where showBar can be shown; on other devices the call does nothing.
     */
    public void setSidePanelVisibility(boolean show){
        if (DeviceProperties.isTv((getContext()))){
            binding.showBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the layout manager with the same rules as init(), so rotating switches between one
     * and two columns; nothing is logged here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !DeviceProperties.isTv(getContext())) {
            binding.myRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            binding.myRecyclerView.setLayoutManager(gridLayoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mAdapter.getItemViewType(position) == 0)
                        return 2;
                    else return 1;
                }
            });
        }
    }

    /**
     * Reloads stations for the expanded country, or with a null country when none is open.
     * Expanded and matching the playing station's locale: the base list is replaced and the
     * expanded list cleared. Expanded with a different locale: only the expanded list is replaced.
     * Expanded with no playing station: nothing is stored. Nothing expanded: the base list is
     * replaced. refreshData then updates the adapter and stops the spinner.
     */
    @Override
    public void onRefresh() {
        binding.swipeContainer.setRefreshing(true);

        networkManager.getRadioStationsByLocale(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
            @Override
            public void handle(List<RadioStation> radioStations, final List<NotificationPopup> notificationPopups) {

                if (mAdapter.getExpandedItem() != null) {
                    if (radioManager.getActualStation() != null) {
                        if (mAdapter.getExpandedItem().getLocale().equals(radioManager.getActualStation().getLocale())) {
                            radioManager.setRadioStationList(radioStations);
                            radioManager.setExpandedRadioStationList(null);
                        } else {
                            radioManager.setExpandedRadioStationList(radioStations);
                        }
                    }
                } else {
                    radioManager.setRadioStationList(radioStations);
                    radioManager.setExpandedRadioStationList(null);
                }
                // The notification popups from the same response replace the popups held by the
                // popup manager before the list is redrawn.
                notificationPopupManager.setNotificationPopups(notificationPopups);
                radioManager.updateStatus();
                refreshData();

            }
        }, mAdapter.getExpandedItem(), false);
    }
    /**
     * Shown until the user answers once: both sending and skipping set "lotteryBought" in the
     * "settings" preferences, which makes later calls return early.
     */
    public void showLotteryDialog(){
        SharedPreferences settingPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (settingPreferences.getBoolean("lotteryBought", false) == true)
            return;
        // Show dialog using the service
        DialogBoxService.getInstance().showLotteryDialog(
                getActivity(),
                networkManager.getLocalized("app-lottery-title"),
                networkManager.getLocalized("app-lottery-descr"),
                networkManager.getLocalized("app-ok"),
                networkManager.getLocalized("app-lottery-no"),
                new DialogBoxService.LotteryCallback() {
                    @Override
                    public void onLotterySent() {
                        settingPreferences.edit().putBoolean("lotteryBought", true).apply();
                    }

                    @Override
                    public void onLotterySkipped() {
                        settingPreferences.edit().putBoolean("lotteryBought", true).apply();
                    }
                }
        );
    }

    /**
     * The result code is not used. After a 1000 ms delay, PowerManager is asked directly whether
     * the app now ignores battery optimizations, and that answer is reported as 1 or 0.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BATTERY_OPTIMIZATION) {
            final PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    if (pm.isIgnoringBatteryOptimizations(getActivity().getPackageName())) {
                        result = true;
                    }
                    batteryPermissionEnd(result ? 1 : 0);
                    Log.e("K", "BATTERY_OPTIMIZATION END 1 - " + getActivity().getPackageName() + " = " + requestCode + ", " + resultCode + ", " + result);
                }
            }, 1000);

        }
    }
}
