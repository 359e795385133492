/*
 * A SlidingUpPanelLayout with no behaviour of its own: its three constructors hand their arguments
 * straight to the library's, so it can be built in code, from XML attributes or with a default
 * style.
 */
package hu.welvirel.onlineradioapplication.util;

import android.content.Context;
import android.util.AttributeSet;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The main screen's sliding panel (station list above, player below).
 */
public class RadioSlidingUpPanel extends SlidingUpPanelLayout {
    public RadioSlidingUpPanel(Context context) {
        super(context);
    }

    public RadioSlidingUpPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioSlidingUpPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
