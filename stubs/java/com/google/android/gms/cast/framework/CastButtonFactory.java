// Stand-in for the cast framework's CastButtonFactory: no cast device can be had here, so the button
// tells the user that no devices were found.
package com.google.android.gms.cast.framework;

import android.app.AlertDialog;
import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        button.setOnClickListener(v -> new AlertDialog.Builder(v.getContext())
                .setMessage("No devices found").setPositiveButton(android.R.string.ok, null).show());
    }
}
