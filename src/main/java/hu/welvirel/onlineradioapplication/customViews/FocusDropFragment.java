package hu.welvirel.onlineradioapplication.customViews;

import android.app.Fragment;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.util.DeviceProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Only on TV devices: strips enabled and focusable state from every enabled focusable descendant
 * while paused and restores it, and the focus, on resume. From API 26 it also recurses into child
 * fragments of the same type.
 */
public class FocusDropFragment extends Fragment {

    ScreenFocusHelper screenFocusHelper = new ScreenFocusHelper();

    @Override
    public void onPause() {
        super.onPause();
        disableFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        enableFocus();
    }

    public void enableFocus() {

        if (!DeviceProperties.isTv(getContext())) return;

        if (getView() != null) {

            screenFocusHelper.setEnableView((ViewGroup) getView(),true);
            // Cleared after re-enabling, so the next disable rescans the current hierarchy.
            screenFocusHelper.focusableViews.clear();
            if (screenFocusHelper.previousFocus != null) screenFocusHelper.previousFocus.requestFocus();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof FocusDropFragment) ((FocusDropFragment) f).enableFocus();
            }
        }
        Log.d(FocusDropFragment.class.getName(),"FOCUS enable");
    }

    public void disableFocus() {

        if (!DeviceProperties.isTv(getContext())) return;

        if (getView() != null) {
            screenFocusHelper.previousFocus = getView().findFocus();
            // Focus is cleared before the views are disabled, so no disabled view keeps focus.
            getView().clearFocus();
            screenFocusHelper.setEnableView((ViewGroup) getView(),false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof FocusDropFragment) ((FocusDropFragment) f).disableFocus();
            }
        }
        Log.d(FocusDropFragment.class.getName(),"FOCUS disable");
    }

    class ScreenFocusHelper {
        View previousFocus = null;
        /**
         * Must survive from disable to enable. Disabled views are no longer focusable, so a rescan
         * on enable cannot find them again.
         */
        List<View> focusableViews = new ArrayList<>();

        public void setEnableView(ViewGroup view, boolean setEnable) {
            findFocusableViews(view);
            for (View v : focusableViews) {
                v.setEnabled(setEnable);
                v.setFocusable(setEnable);
            }
        }

        public void findFocusableViews(ViewGroup view) {
            int childCount = view.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v =  view.getChildAt(i);
                // Views the app disabled itself are left alone, so resume does not enable them.
                // The contains check stops repeat scans from adding duplicates. It is linear, so
                // scanning grows quadratically with the number of focusable views.
                if (v.isFocusable() && v.isEnabled() && !focusableViews.contains(v)) {
                    focusableViews.add(v);
                }
                if (v instanceof ViewGroup) {
                    findFocusableViews((ViewGroup) v);
                }
            }
        }
    }
}
