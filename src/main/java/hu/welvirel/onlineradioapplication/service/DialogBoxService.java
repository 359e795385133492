/*
 * Shows one dialog overlay at a time from a singleton that holds the current box's binding and
 * callback. Every public variant funnels into show, which on the UI thread removes any open box
 * and inflates dialog_box into the activity's content root. It then wires each button to close
 * with a code. close takes the callback, removes the box and only then reports, so a callback may
 * open the next dialog. closeDialogBox drops the callback, so a box that is replaced or closed
 * this way never reports.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.databinding.DialogBoxBinding;
import hu.welvirel.onlineradioapplication.util.Callback;

/**
 * The app's dialog box (layout dialog_box) laid over the activity's content, one at a time. The
 * callback gets the button: 0 OK, 1 cancel or bell, 999 closed by the close icon or a tap beside
 * the box. The text may be HTML.
 */
public class DialogBoxService {

    /**
     * The lottery dialog's OK reports sent; cancel, the close icon and an outside tap all report
     * skipped.
     */
    public interface LotteryCallback {
        void onLotterySent();

        void onLotterySkipped();
    }

    private static DialogBoxService instance;
    /**
     * Binding of the box on screen, or null when none is shown.
     */
    private DialogBoxBinding binding;
    /**
     * Callback of the current box; it is cleared before it runs, so it fires at most once.
     */
    private Callback<Integer> callback;

    public static DialogBoxService getInstance() {
        if (instance == null) instance = new DialogBoxService();
        return instance;
    }

    /**
     * No cancel text means the cancel button is hidden.
     */
    public void showDialog(Activity activity, String title, String text, String button, int type, Callback<Integer> callback) {
        showDialog(activity, title, text, button, type, callback, null);
    }

    public void showDialog(Activity activity, String title, String text, String button, int type, Callback<Integer> callback, String cancelText) {
        showDialog(activity, title, text, button, type, callback, null, cancelText);
    }

    /**
     * A stub listener inflates the box's extra part (the subscription choice) and gets it.
     */
    public void showDialog(Activity activity, String title, String text, String button, int type, Callback<Integer> callback, ViewStub.OnInflateListener stubListener, String cancelText) {
        // Closes on an outside tap and shows no bell.
        show(activity, title, text, button, callback, stubListener, cancelText, true, null);
    }

    /**
     * Stays open on a tap beside the box.
     */
    public void showNoAutoCloseDialog(Activity activity, String title, String text, String button, int type, Callback<Integer> callback, String cancelText) {
        // The close icon still reports 999; only the outside tap is ignored.
        show(activity, title, text, button, callback, null, cancelText, false, null);
    }

    public void showBellDialog(Activity activity, String title, String text, String button, Callback<Integer> callback, boolean subscribed) {
        // subscribed picks the solid bell icon. The bell reports 1, and no cancel button is shown.
        show(activity, title, text, button, callback, null, null, true, subscribed);
    }

    public void showLotteryDialog(Activity activity, String title, String descr, String okText, String noText, LotteryCallback callback) {
        show(activity, title, descr, okText, button -> {
            if (button == 0) callback.onLotterySent();
            else callback.onLotterySkipped();
        }, null, noText, true, null);
    }

    /**
     * Removes the box without reporting a button.
     */
    public void closeDialogBox() {
        // Cleared first, so removing the box here reports nothing.
        callback = null;
        // The parent check covers a box already detached, for example with its activity's view
        // tree.
        if (binding != null && binding.getRoot().getParent() != null)
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        binding = null;
    }

    private void show(Activity activity, String title, String text, String button, Callback<Integer> callback, ViewStub.OnInflateListener stubListener, String cancelText, boolean autoClose, Boolean bell) {
        // Posted to the UI thread so callers on other threads can show a dialog.
        activity.runOnUiThread(() -> {
            // A box still open is replaced without its callback being called.
            closeDialogBox();
            // Attached to android.R.id.content, so it is drawn over the activity's own views.
            DialogBoxBinding b = DialogBoxBinding.inflate(activity.getLayoutInflater(), activity.findViewById(android.R.id.content), true);
            binding = b;
            this.callback = callback;
            b.dialogTitle.setText(title);
            // Newlines become <br> because HTML rendering collapses plain line breaks; for example
            // "a\nb" shows as two lines.
            b.dialogSubtitle.setText(Html.fromHtml(String.valueOf(text).replace("\n", "<br>")));
            b.dialogOkBtn.setText(button);
            b.dialogOkBtn.setOnClickListener(v -> close(0));
            b.dialogCloseBtn.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
            b.dialogCloseBtn.setText(cancelText);
            b.dialogCloseBtn.setOnClickListener(v -> close(1));
            b.dialogClose.setOnClickListener(v -> close(999));
            b.dialogBellBtn.setVisibility(bell == null ? View.GONE : View.VISIBLE);
            // true gives the solid bell and false the inactive one; null hides the button in the
            // line above.
            b.dialogBellBtn.setImageResource(bell != null && bell ? R.drawable.bell_solid : R.drawable.bell_inactive);
            b.dialogBellBtn.setOnClickListener(v -> close(1));
            // The clickable inner container takes taps on the box itself, so they do not reach the
            // root's outside-tap listener.
            b.dialogBoxInnerCont.setClickable(true);
            // The root fills the content area, so a tap beside the box reports 999.
            if (autoClose) b.getRoot().setOnClickListener(v -> close(999));
            if (stubListener != null) {
                b.layoutStub.setOnInflateListener(stubListener);
                // Inflated synchronously, so the stub listener has run before the box can receive
                // a click.
                b.layoutStub.inflate();
            }
        });
    }

    private void close(int button) {
        // Read before closeDialogBox clears it.
        Callback<Integer> done = callback;
        closeDialogBox();
        // Called after the box is gone, so the handler may show another dialog.
        if (done != null) done.handle(button);
    }
}
