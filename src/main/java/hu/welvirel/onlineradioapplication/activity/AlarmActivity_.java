/*
 * Subclass of AlarmActivity that sets networkManager and radioManager from shared instances and
 * calls init() once the layout is attached. onCreate installs its own notifier and registers on it
 * before the base onCreate runs. The base's setContentView(View) then triggers onViewChanged and
 * thus init(), and the previous notifier is restored afterwards.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.os.Bundle;
import android.view.View;

import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the manager singletons and calls init() once the content view is set.
 */
public final class AlarmActivity_ extends AlarmActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before init_, since registerOnViewChangedListener adds to whichever notifier
        // is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Plain activity lookup; the views exist only after setContentView.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate, because init() reads both during the base's setContentView.
        networkManager = NetworkManager_.getInstance_(this);
        radioManager = RadioManager_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The base class sets its content as a view, so only this overload notifies.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Null for any class not stored with putBean.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fires once per setContentView(View) call.
        init();
    }
}
