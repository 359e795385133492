/*
 * Subclass of ProfileFragment that fills networkManager and calls init once the view exists, using
 * the AndroidAnnotations listener API. onCreate fetches the network manager instance for the
 * activity and registers the fragment with its own notifier. onCreateView inflates
 * fragment_profile when the parent returns no view, and onViewCreated lets the parent bind the
 * view and read the saved user before notifying, which reaches onViewChanged and so init.
 * Instances are made through builder().
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment_
    extends ProfileFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in around init_ so that registration lands on this fragment's notifier, then the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater,container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the parent's onCreateView returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later lookups cannot reach the destroyed view.
        contentView_ = null;
    }

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * getBean returns null for a class never stored with putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static ProfileFragment_.FragmentBuilder_ builder() {
        return new ProfileFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void init_(Bundle savedInstanceState) {
        networkManager = NetworkManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ProfileFragment_.FragmentBuilder_, ProfileFragment>
    {


        @Override
        public ProfileFragment build() {
            ProfileFragment_ fragment_ = new ProfileFragment_();
            // The builder's collected arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
