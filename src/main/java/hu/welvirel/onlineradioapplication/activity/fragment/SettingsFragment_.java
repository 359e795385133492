/*
 * Concrete SettingsFragment that MainActivity lays over the screen. onCreate swaps in its own
 * notifier, sets four managers and registers before the base onCreate, and onCreateView inflates
 * fragment_settings when the base returns no view. onViewCreated fires the notifier, which calls
 * init(). contentView_ serves view lookups until onDestroyView clears it, and the builder writes
 * extraMenu and menuHighLight into the arguments bundle.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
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
 * Subclass that inflates the settings layout, injects the managers and calls init() once the view
 * exists.
 */
public final class SettingsFragment_
    extends SettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installed before init_ so its registerOnViewChangedListener call lands on this
        // fragment's notifier.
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
        // Lookups search only this fragment's own view tree.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false in the fallback because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater,container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById returns null until a new view is created.
        contentView_ = null;
    }

    /**
     * Field initializers run at construction wherever they appear in the class, so these exist
     * before onCreate.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Null for any class never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is available because the fragment is attached before onCreate.
        networkManager = NetworkManager_.getInstance_(getActivity());
        radioManager = RadioManager_.getInstance_(getActivity());
        playerManager = PlayerManager_.getInstance_(getActivity());
        firebaseManager = FirebaseManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super binds the views first; init() reads them.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init() runs on each notification, that is, once per onViewCreated.
        init();
    }

    /**
     * The arguments are always set, as the fragment reads them in onViewCreated and init().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {

        /**
         * Same key that MainActivity.showSettings passes with arg("extraMenu", ...), so both
         * routes set one value.
         */
        public SettingsFragment_.FragmentBuilder_ extraMenu(boolean extraMenu) {
            args.putBoolean("extraMenu", extraMenu);
            return this;
        }

        /**
         * Stored as a string; a null value is kept as a null entry.
         */
        public SettingsFragment_.FragmentBuilder_ menuHighLight(String menuHighLight) {
            args.putString("menuHighLight", menuHighLight);
            return this;
        }

        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            // setArguments happens before the fragment is added, which the framework requires.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
