/*
 * Concrete RadioListFragment that MainActivity builds with builder(). onCreate swaps in its own
 * notifier, sets six managers and registers before the base onCreate, and onCreateView inflates
 * fragment_radio_list when the base returns no view. onViewCreated fires the notifier, which binds
 * eight click targets to the base class's handlers and then runs init(). contentView_ backs
 * internalFindViewById and is cleared in onDestroyView, so lookups return null while no view
 * exists.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager_;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.NotificationPopupManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the list layout, injects the managers, wires the buttons to the base
 * class's handlers and calls init() once the view exists.
 */
public final class RadioListFragment_
    extends RadioListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register on this fragment's own notifier, which onViewCreated later
        // fires; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes precedence; the layout is inflated only as a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_radio_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so internalFindViewById returns null rather than views of a destroyed hierarchy.
        contentView_ = null;
    }

    public static RadioListFragment_.FragmentBuilder_ builder() {
        return new RadioListFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is set here, since a fragment is attached before onCreate runs.
        radioManager = RadioManager_.getInstance_(getActivity());
        networkManager = NetworkManager_.getInstance_(getActivity());
        firebaseManager = FirebaseManager_.getInstance_(getActivity());
        notificationPopupManager = NotificationPopupManager_.getInstance_(getActivity());
        eventSubscribeManager = EventSubscribeManager_.getInstance_(getActivity());
        playerManager = PlayerManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base's onViewCreated, so the listeners and init() come last.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in fragment_radio_list, or setOnClickListener is called on null.
        hasViews.internalFindViewById(R.id.liked).setOnClickListener(v -> likedPressed());
        hasViews.internalFindViewById(R.id.voice).setOnClickListener(v -> voicePressed());
        hasViews.internalFindViewById(R.id.search).setOnClickListener(v -> searchPressed());
        hasViews.internalFindViewById(R.id.closeSearch).setOnClickListener(v -> closePressed());
        hasViews.internalFindViewById(R.id.manualOrderButton).setOnClickListener(v -> manualOrderClicked());
        // The save tick and the discard button both pass the clicked view to one handler, so the
        // handler receives which of the two was pressed.
        hasViews.internalFindViewById(R.id.order_save_tick).setOnClickListener(this::onOrderStateSubmit);
        hasViews.internalFindViewById(R.id.order_discard).setOnClickListener(this::onOrderStateSubmit);
        hasViews.internalFindViewById(R.id.showBar).setOnClickListener(v -> onSidebarClicked());
        // init() runs after every button is wired.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RadioListFragment_.FragmentBuilder_, RadioListFragment>
    {

        @Override
        public RadioListFragment build() {
            RadioListFragment_ fragment_ = new RadioListFragment_();
            // args holds whatever the builder's arg calls added; setArguments must happen before
            // the fragment is added, as it does here right after construction.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
