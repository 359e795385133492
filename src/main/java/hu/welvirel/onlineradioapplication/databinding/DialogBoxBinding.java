/*
 * Binds the dialog_box layout: a RelativeLayout root holding a title and subtitle, a bell button,
 * an image close button, a plain close button, an OK button, an inner container and a ViewStub.
 * Callers get a binding from inflate, or from bind on an existing view. bind checks all eight ids
 * in order and throws, naming the first one that is absent. The layoutStub field hands the stub to
 * callers so that extra content can be inflated into the dialog.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class DialogBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton dialogBellBtn;

  @NonNull
  public final LinearLayout dialogBoxInnerCont;

  @NonNull
  public final ImageButton dialogClose;

  @NonNull
  public final Button dialogCloseBtn;

  @NonNull
  public final Button dialogOkBtn;

  @NonNull
  public final TextView dialogSubtitle;

  @NonNull
  public final TextView dialogTitle;

  /**
   * This keeps the ViewStub as found at bind time. Inflating a ViewStub replaces it in the
   * hierarchy, but this field still points at the stub.
   */
  @NonNull
  public final ViewStub layoutStub;

  private DialogBoxBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton dialogBellBtn, @NonNull LinearLayout dialogBoxInnerCont,
      @NonNull ImageButton dialogClose, @NonNull Button dialogCloseBtn, @NonNull Button dialogOkBtn,
      @NonNull TextView dialogSubtitle, @NonNull TextView dialogTitle, @NonNull ViewStub layoutStub) {
    this.rootView = rootView;
    this.dialogBellBtn = dialogBellBtn;
    this.dialogBoxInnerCont = dialogBoxInnerCont;
    this.dialogClose = dialogClose;
    this.dialogCloseBtn = dialogCloseBtn;
    this.dialogOkBtn = dialogOkBtn;
    this.dialogSubtitle = dialogSubtitle;
    this.dialogTitle = dialogTitle;
    this.layoutStub = layoutStub;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params, and addView below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBoxBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Eight lookups follow, and any null jumps past the return. For example, if dialogOkBtn is
    // missing, the four ids before it were found, id equals R.id.dialogOkBtn, and the exception
    // message carries that name.
    missingId: {
      id = R.id.dialogBellBtn;
      ImageButton dialogBellBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogBellBtn == null) {
        break missingId;
      }

      id = R.id.dialog_box_inner_cont;
      LinearLayout dialogBoxInnerCont = ViewBindings.findChildViewById(rootView, id);
      if (dialogBoxInnerCont == null) {
        break missingId;
      }

      id = R.id.dialogClose;
      ImageButton dialogClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.dialogCloseBtn;
      Button dialogCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogCloseBtn == null) {
        break missingId;
      }

      id = R.id.dialogOkBtn;
      Button dialogOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogOkBtn == null) {
        break missingId;
      }

      id = R.id.dialogSubtitle;
      TextView dialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogSubtitle == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The stub is located by id like the other children, so it must still be in the tree when
      // bind runs.
      id = R.id.layout_stub;
      ViewStub layoutStub = ViewBindings.findChildViewById(rootView, id);
      if (layoutStub == null) {
        break missingId;
      }

      // The root cast needs a RelativeLayout.
      return new DialogBoxBinding((RelativeLayout) rootView, dialogBellBtn, dialogBoxInnerCont,
          dialogClose, dialogCloseBtn, dialogOkBtn, dialogSubtitle, dialogTitle, layoutStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
