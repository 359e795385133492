/*
 * Binds the program_cell layout's three required child views into one object. inflate builds the
 * row without a parent and passes it to bind. bind looks up the bell button, subtitle and title by
 * id and wraps them with the root LinearLayout. bind either returns a binding with every field set
 * or throws, so no field is ever null.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

/**
 * Holds the views of one programme row: title, subtitle and the notification bell.
 */
public final class ProgramCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton programNotificationButton;

  @NonNull
  public final TextView programSubtitle;

  @NonNull
  public final TextView programTitle;

  /**
   * Private, so instances come only from bind, after all three views were found.
   */
  private ProgramCellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton programNotificationButton, @NonNull TextView programSubtitle,
      @NonNull TextView programTitle) {
    this.rootView = rootView;
    this.programNotificationButton = programNotificationButton;
    this.programSubtitle = programSubtitle;
    this.programTitle = programTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout params are dropped; the list gives it its own.
    return bind(inflater.inflate(R.layout.program_cell, null, false));
  }

  @NonNull
  public static ProgramCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out to the throw after this block and skips the return. Only when all
    // three views exist does control reach the constructor call.
    missingId: {
      id = R.id.programNotificationButton;
      ImageButton programNotificationButton = ViewBindings.findChildViewById(rootView, id);
      if (programNotificationButton == null) {
        break missingId;
      }

      id = R.id.programSubtitle;
      TextView programSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (programSubtitle == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // a ClassCastException.
      return new ProgramCellBinding((LinearLayout) rootView, programNotificationButton,
          programSubtitle, programTitle);
    }
    // id still holds the last id tried, so the message names the first view missing. For example,
    // if the button is found but the subtitle is not, it names programSubtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
