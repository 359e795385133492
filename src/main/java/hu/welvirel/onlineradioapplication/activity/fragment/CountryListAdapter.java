/*
 * Feeds a RecyclerView from one of three lists: mDataset holds the countries, with the stations of
 * the one expanded country inserted right below it; favItems holds favourites; and childItems is
 * shown alone in search mode. Search mode takes precedence over fav mode, and getItemCount,
 * getItemViewType and onBindViewHolder all pick the list in that same order. A country click goes
 * through expandCountryItems to an asynchronous load through ExpandableListInterface, then to
 * openLocale on the UI thread, which moves the country to index 0 and inserts its stations from
 * index 1. The setters and country clicks only take effect once initChildItems has set the
 * initialized flag. In order mode, dragging reorders favItems, which getActualOrder returns.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.databinding.CountryCellBinding;
import hu.welvirel.onlineradioapplication.databinding.RadiostationCellBinding;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.RadioListItemWrapper;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.Callback2;
import hu.welvirel.onlineradioapplication.util.ItemMoveCallback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.BaseExpandableHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    /**
     * Must be an Activity: it is cast to Activity to post work to the UI thread, and
     * closeCurrentSegment casts it to MainActivity.
     */
    private Context context;
    ExpandableListInterface expandableListInterface;
    /**
     * While a country is expanded, it sits at index 0 and its station wrappers fill indexes 1 to
     * childItems.size(); the remaining countries follow.
     */
    private List<RadioListItemWrapper> mDataset = new ArrayList<>();
    private RadioItemClickListener listener;

    /**
     * Station wrappers of the expanded country, which are also the whole visible list in search
     * mode; removeAll on mDataset uses this list to take the old stations out.
     */
    List<RadioListItemWrapper> childItems = new ArrayList<>();
    List<RadioListItemWrapper> favItems = new ArrayList<>();

    boolean favMode = false;
    boolean changeOrderEnabled = false;
    /**
     * When false, station rows skip the promo shake and spin on attach; setFavItems sets it from
     * its argument and setChildItems resets it to true.
     */
    boolean favAnimationEnabled = true;
    boolean initialized = false;

    boolean searchMode = false;
    /**
     * The wrapper of the one expanded country, or null when none is open; getExpandedItemPosition
     * finds it by equals.
     */
    RadioListItemWrapper expandedItem;

    /**
     * Marks the country whose locale equals actLocale as expanded and brings it to index 0, e.g.
     * countries A, B, C with B matching give [B, A] after B's swap and then [B, A, C].
     */
    public CountryListAdapter(Context context, List<Country> countries, String actLocale, ExpandableListInterface expandableListInterface) {
        mDataset.clear();
        for (Country country : countries) {
            RadioListItemWrapper item = new RadioListItemWrapper(country);
            if (country.getLocale().equals(actLocale)) {
                item.setExpanded(true);
                expandedItem = item;
            }
            mDataset.add(item);
            // The swap runs after every add, so the matching country is moved to index 0 when it
            // is added; once it is there, later swaps are swaps of index 0 with itself.
            int actExPosition = getExpandedItemPosition();
            if (actExPosition > -1) {
                Collections.swap(mDataset, 0, actExPosition);
            }
        }

        this.context = context;
        this.expandableListInterface = expandableListInterface;
    }

    public void setDataset(List<RadioListItemWrapper> dataset) {
        this.mDataset = dataset;
    }

    public void setOnItemClickListener(RadioItemClickListener listener) {
        this.listener = listener;
    }

    public void setFavItems(List<RadioStation> items, boolean favAnimationEnabled) {
        Log.e("FAVITEMS", " ANIMATION ENABLED: " + favAnimationEnabled);
        // Calls while order mode is on, or before initChildItems has finished, are ignored, so a
        // pending drag order in favItems is not overwritten.
        if (!changeOrderEnabled && initialized) {
            this.favAnimationEnabled = favAnimationEnabled;
            favItems.clear();
            for (RadioStation fav : items) {
                favItems.add(new RadioListItemWrapper(fav));
            }
            notifyDataSetChanged();
        }
    }

    public void setChildItems(List<RadioStation> items) {
        if (!changeOrderEnabled && initialized) {
            this.favAnimationEnabled = true;
            // The old station wrappers are taken out of mDataset before the list is rebuilt, so
            // stations never pile up below the country.
            mDataset.removeAll(childItems);
            childItems.clear();

            for (RadioStation station : items) {
                childItems.add(new RadioListItemWrapper(station));
            }
            // With no expanded country, the new stations stay only in childItems, where search
            // mode can still show them.
            if (expandedItem != null) {
                mDataset.addAll(1, childItems);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Only rebuilds childItems, with no change to mDataset and no notify; openLocale inserts the
     * result and notifies the range itself.
     */
    public void loadChildItems(List<RadioStation> items) {
        childItems.clear();

        for (RadioStation station : items) {
            childItems.add(new RadioListItemWrapper(station));
        }
    }

    /**
     * With a country expanded, initialized becomes true only in the delayed runnable below; until
     * then, country clicks and the setFavItems/setChildItems calls are ignored. With none
     * expanded, it becomes true at once.
     */
    public void initChildItems(List<RadioStation> items) {
        mDataset.removeAll(childItems);
        childItems.clear();

        for (RadioStation station : items) {
            childItems.add(new RadioListItemWrapper(station));
        }
        int actExPosition = getExpandedItemPosition();

        if (actExPosition != -1) {
            // Children are inserted below the expanded country after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Index 1 relies on the constructor having moved the expanded country
                            // to index 0.
                            mDataset.addAll(1, childItems);
                            notifyItemRangeInserted(1, childItems.size());
                            initialized = true;
                        }
                    });
                }
            }, 1500);
        } else {
            // childItems stays filled but is not added to mDataset here.
            initialized = true;
        }
    }

    /**
     * Linear scan comparing each wrapper to expandedItem with equals; gives -1 when nothing is
     * expanded or the item is no longer in mDataset.
     */
    private int getExpandedItemPosition() {
        if (expandedItem == null) {
            return -1;
        }
        int position = 0;
        for (RadioListItemWrapper item : mDataset) {
            if (item.equals(expandedItem)) {
                return position;
            }
            position++;
        }
        return -1;
    }

    /**
     * While order mode is on, setFavItems and setChildItems do nothing; the full rebind shows or
     * hides each row's drag icon.
     */
    public void setOrderMode(boolean orderEnabled) {
        changeOrderEnabled = orderEnabled;
        this.notifyDataSetChanged();
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(favItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(favItems, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRowSelected(RadioStationViewHolder myViewHolder) {
        // The dragged row is shown fully opaque; onRowClear drops it back to the half alpha that
        // bind gives rows in drag mode.
        myViewHolder.rowView.setAlpha(1.0f);
    }

    @Override
    public void onRowClear(RadioStationViewHolder myViewHolder) {
        myViewHolder.rowView.setAlpha(0.5f);
    }

    public void setFavMode(boolean enabled) {
        this.favMode = enabled;
        this.notifyDataSetChanged();
    }

    public void setSearchMode(boolean enabled) {
        this.searchMode = enabled;
        this.notifyDataSetChanged();
    }

    @Override
    public BaseExpandableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 is a country cell and any other type a station cell, matching getItemViewType.
        if (viewType == 0) {
            CountryCellBinding itemBinding = CountryCellBinding.inflate(inflater);
            return new CountryViewHolder(itemBinding);
        } else {
            RadiostationCellBinding itemBinding = RadiostationCellBinding.inflate(inflater);
            return new RadioStationViewHolder(itemBinding);
        }
    }

    /**
     * Gives the expanded country, or null when nothing is expanded or the wrapper holds no
     * country.
     */
    public Country getExpandedItem() {
        if (expandedItem == null || expandedItem.getCountry() == null) {
            return null;
        }
        return expandedItem.getCountry();
    }

    @Override
    public void onBindViewHolder(final BaseExpandableHolder holder, final int position) {
        // Same precedence as getItemCount: search mode, then fav mode, then the country list.
        if (searchMode) {
            holder.bind(childItems.get(position), changeOrderEnabled, listener);
        } else if (favMode) {
            holder.bind(favItems.get(position), changeOrderEnabled, listener);
        } else {
            holder.bind(mDataset.get(position), changeOrderEnabled, listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // In search and fav mode every row is a station; otherwise header wrappers are country
        // rows.
        return searchMode || favMode ? 1 : mDataset.get(position).isHeader() ? 0 : 1;
    }

    @Override
    public void onViewAttachedToWindow(BaseExpandableHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof RadioStationViewHolder) {
            // Skips every station row, promoted or not, when the last setFavItems call turned the
            // animation off.
            if (!favAnimationEnabled) {
                return;
            }
            RadioStationViewHolder radioStationViewHolder = (RadioStationViewHolder) holder;
            // Only promoted stations, those whose settings have the promo flag, are animated.
            if (radioStationViewHolder.item.getRadioStation().getSettings() != null && radioStationViewHolder.item.getRadioStation().getSettings().getPromo()) {
                // Shake the promoted row, then spin its promo icon
                View view = radioStationViewHolder.binding.getRoot();
                // A 20-pixel horizontal shake: 50 ms per pass, reversed and repeated 5 times, so
                // six passes or about 300 ms before the icon spin starts.
                Animation animation = new TranslateAnimation(-10, 10, 0, 0);
                animation.setDuration(50);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setRepeatCount(5);
                view.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // One full turn in 500 ms around the icon's horizontal centre and a point
                        // just below its vertical centre.
                        RotateAnimation iconAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, .54f);
                        iconAnimation.setDuration(500);
                        iconAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

                        iconAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        radioStationViewHolder.binding.promotedIcon.startAnimation(iconAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        List<RadioListItemWrapper> selectedList = searchMode ? childItems : favMode ? favItems : mDataset;
        return selectedList.size();
    }

    /**
     * NO_POSITION comes from a click on a row that is being removed or rebound, and is ignored.
     */
    public void expandCountryItems(boolean isExpanded, final int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (isExpanded) {
            // The position from the click is reused when the load returns; openLocale checks it
            // against the list size again, since the list may have changed meanwhile.
            expandableListInterface.loadChildDataAsync(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(final List<RadioStation> radioStations, List<NotificationPopup> notificationPopups) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openLocale(position, radioStations);
                        }
                    });
                }
            }, mDataset.get(position).getCountry());
        } else {
            closeCurrentSegment();
        }
    }

    /**
     * Assumes the expanded country is at index 0, where openLocale and the constructor place it,
     * and its stations follow at index 1.
     */
    private void closeCurrentSegment() {
        if (this.expandedItem != null) {
            mDataset.get(0).setExpanded(false);
            this.notifyItemChanged(0);
            mDataset.removeAll(childItems);
            this.notifyItemRangeRemoved(1, childItems.size());
            // A new list replaces childItems rather than clearing the old one, so the list that
            // was just removed from mDataset is left as it was.
            childItems = new ArrayList<>();
            this.expandedItem = null;
            // A full refresh 250 ms later rebinds the rows once the removal animation has had time
            // to run.
            new Handler().postDelayed(() -> {
                ((MainActivity) context).runOnUiThread(() -> {
                    notifyDataSetChanged();
                });
            }, 250);

        }
    }

    /**
     * Opens the country at position: it closes any open country, moves this one to index 0,
     * scrolls to the top, and inserts its stations at index 1 before telling the interface.
     */
    private void openLocale(int position, List<RadioStation> radioStations) {
        Log.d("OldPosition", "" + position);
        // The list may have shrunk while the stations were loading, so an out-of-range position is
        // dropped.
        if (mDataset.size() <= position) {
            return;
        }
        RadioListItemWrapper item = mDataset.get(position);
        // Closing removes the old stations and shifts indexes, which is why the item was read
        // first and its position is looked up again below.
        if (this.expandedItem != null) {
            closeCurrentSegment();
        }

        this.expandedItem = item;
        this.expandedItem.setExpanded(true);
        int newPosition = getExpandedItemPosition();
        // If the item has vanished from mDataset, its expanded state is undone and nothing is
        // opened.
        if (newPosition == -1) {
            if (this.expandedItem != null) {
                this.expandedItem.setExpanded(false);
                this.expandedItem = null;
            }
            return;
        }
        // The expanded country is moved to the top, its stations follow it
        mDataset.add(0, mDataset.remove(newPosition));
        this.notifyItemMoved(newPosition, 0);
        expandableListInterface.scrollToTop();

        // childItems filled while no country was expanded were never in mDataset.
        if (mDataset.removeAll(childItems)) {
            this.notifyItemRangeRemoved(1, childItems.size());
        }

        loadChildItems(radioStations);
        mDataset.addAll(1, childItems);
        this.notifyItemRangeInserted(1, childItems.size());
        // Index 0 now holds the opened country, the same wrapper as before.
        this.expandedItem = mDataset.get(0);
        expandableListInterface.expandedListItemLoaded(radioStations);
    }

    /**
     * Common base for country and station rows, so one adapter type can bind both through bind.
     */
    public static abstract class BaseExpandableHolder extends RecyclerView.ViewHolder {

        public BaseExpandableHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(RadioListItemWrapper item, boolean changeOrderEnabled, RadioItemClickListener listener);

    }

    /**
     * The host loads a country's stations and is notified when they are shown; the adapter posts
     * the load result to the UI thread itself, so the callback may arrive on another thread.
     */
    public interface ExpandableListInterface {
        public void loadChildDataAsync(Callback2<List<RadioStation>, List<NotificationPopup>> loadChildDataListener, Country country);

        public void expandedListItemLoaded(List<RadioStation> radioStations);

        public void scrollToTop();
    }

    public void setListener(RadioItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The live favItems list in its current drag order, not a copy.
     */
    public List<RadioListItemWrapper> getActualOrder() {
        return favItems;
    }

    public class CountryViewHolder extends BaseExpandableHolder {

        CountryCellBinding countryCellBinding;
        RadioListItemWrapper itemWrapper;

        public CountryViewHolder(CountryCellBinding itemBinding) {
            super(itemBinding.getRoot());
            countryCellBinding = itemBinding;
        }

        @Override
        public void bind(RadioListItemWrapper item, boolean dragMode, RadioItemClickListener listener) {
            this.itemWrapper = item;
            countryCellBinding.countryName.setText(itemWrapper.getCountry().getFlag_title());
            countryCellBinding.listStateIndicator.setRotation(itemWrapper.isExpanded() ? 0f : -90f);
            // Takes the part of the locale after the first underscore in lower case, e.g. locale
            // hu_HU gives .../public/flags/4x3/hu.png, so the locale needs an underscore.
            String flagUrl = itemWrapper.getCountry().getUrl() + "/public/flags/4x3/" + itemWrapper.getCountry().getLocale().split("_")[1].toLowerCase() + ".png";
            // The signature makes Glide's cache key follow Util.getCacheTime, so a new value loads
            // the flag again.
            Glide.with(countryCellBinding.getRoot().getContext())
                    .load(flagUrl)
                    .signature(new ObjectKey(Util.getCacheTime(countryCellBinding.getRoot().getContext())))
                    .into(countryCellBinding.flag);
            countryCellBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are dropped until initChildItems has set initialized.
                    if (!initialized) {
                        return;
                    }
                    // The wrapper flag is toggled first, and the indicator turns to 0 degrees for
                    // open or -90 for closed in 200 ms, before the list itself changes.
                    itemWrapper.setExpanded(!itemWrapper.isExpanded());
                    ImageView indicator = countryCellBinding.listStateIndicator;
                    if (itemWrapper.isExpanded()) {
                        ObjectAnimator.ofFloat(indicator, View.ROTATION, 0f).setDuration(200).start();
                    } else {
                        ObjectAnimator.ofFloat(indicator, View.ROTATION, -90f).setDuration(200).start();
                    }
                    // The current adapter position is read at click time, since the row may have
                    // moved since it was bound.
                    expandCountryItems(itemWrapper.isExpanded(), getAbsoluteAdapterPosition());
                }
            });
        }
    }

    public class RadioStationViewHolder extends BaseExpandableHolder {

        boolean dragMode = false;
        RadiostationCellBinding binding;
        RadioListItemWrapper item;
        View rowView;
        boolean isAnimating = false;

        public RadioStationViewHolder(RadiostationCellBinding itemBinding) {
            super(itemBinding.getRoot());
            rowView = itemBinding.getRoot();
            binding = itemBinding;
        }

        @Override
        public void bind(RadioListItemWrapper item, boolean dragMode, RadioItemClickListener listener) {
            this.item = item;
            this.dragMode = dragMode;
            // The listener is set again on each bind and reads the holder's current item, so a
            // recycled row reports the station it shows now.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(RadioStationViewHolder.this.item.getRadioStation());
                }
            });

            // Both views are made visible again first, because a recycled row may have hidden them
            // for an earlier station.
            binding.radioStationSong.setVisibility(View.VISIBLE);
            binding.typeIndicator.setVisibility(View.VISIBLE);
            binding.radioStationTitle.setText(this.item.getRadioStation().getR_name());
            if (this.item.getRadioStation().getActProgram() != null) binding.radioStationSong.setText(this.item.getRadioStation().getActProgram().getTitle());

            // Program type 1 gets the music icon; any other type, or no program, gets the sound
            // icon.
            if (this.item.getRadioStation().getActProgram() != null && this.item.getRadioStation().getActProgram().getType().equals(1)) {
                binding.typeIndicator.setImageResource(R.drawable.music_icon);
            } else {
                binding.typeIndicator.setImageResource(R.drawable.sound_icon);
            }

            // With no program, a null title, the literal text "null" or an empty title, the song
            // text and icon are hidden with INVISIBLE, which keeps their space in the layout.
            if (this.item.getRadioStation().getActProgram() == null ||
                    this.item.getRadioStation().getActProgram().getTitle() == null ||
                    this.item.getRadioStation().getActProgram().getTitle().equals("null") ||
                    this.item.getRadioStation().getActProgram().getTitle().isEmpty()
            ) {
                binding.radioStationSong.setVisibility(View.INVISIBLE);
                binding.typeIndicator.setVisibility(View.INVISIBLE);
            }
            if (this.item.getRadioStation().getSettings() != null) {
                Glide.with(binding.getRoot().getContext())
                        .load(this.item.getRadioStation().getSettings().getPlay_250_250())
                        .signature(new ObjectKey(Util.getCacheTime(binding.getRoot().getContext())))
                        .into(binding.radioImage);
            }
            // The drag handle shows only while order mode is on, passed in as dragMode.
            binding.dragIcon.setVisibility(dragMode ? View.VISIBLE : View.GONE);

            binding.promotedIcon.setVisibility(item.getRadioStation().getSettings() != null && item.getRadioStation().getSettings().getPromo() ? View.VISIBLE : View.GONE);
            binding.promotedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPromoClicked(RadioStationViewHolder.this.item.getRadioStation());
                }
            });
            // In order mode rows start at half alpha, and onRowSelected raises the dragged row to
            // full.
            rowView.setAlpha(dragMode ? 0.5f : 1.0f);
        }

    }
}
