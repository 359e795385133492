/*
 * bind() finds the header title, the spinner, the header row and the list in turn under the given
 * root; the first id that is not found is named in a NullPointerException, otherwise every view
 * and the root go to the private constructor. Once constructed, all fields are non-null, and
 * getRoot returns the root LinearLayout.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;

/**
 * Binding for fragment_program: the clickable date header with its title, the programme list and
 * the loading spinner.
 */
public final class FragmentProgramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final SpinKitView loadingIndicator;

  @NonNull
  public final LinearLayout pickerHeader;

  @NonNull
  public final RecyclerView programListR;

  /**
   * Private, so bind's checks are the only way to get an instance.
   */
  private FragmentProgramBinding(@NonNull LinearLayout rootView, @NonNull TextView headerTitle,
      @NonNull SpinKitView loadingIndicator, @NonNull LinearLayout pickerHeader,
      @NonNull RecyclerView programListR) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
    this.loadingIndicator = loadingIndicator;
    this.pickerHeader = pickerHeader;
    this.programListR = programListR;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgramBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break jumps past the return to the throw, keeping the id of the failed lookup.
    missingId: {
      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      SpinKitView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.pickerHeader;
      LinearLayout pickerHeader = ViewBindings.findChildViewById(rootView, id);
      if (pickerHeader == null) {
        break missingId;
      }

      id = R.id.programListR;
      RecyclerView programListR = ViewBindings.findChildViewById(rootView, id);
      if (programListR == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentProgramBinding((LinearLayout) rootView, headerTitle, loadingIndicator,
          pickerHeader, programListR);
    }
    // getResourceName turns the numeric id into its "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
