/*
 * Decides which one-off dialogs to show the listener: a stream-error warning with a bell toggle, a
 * station's notice text, and server-supplied popups. Server popups are filtered by token, app
 * version and visit counts taken from RadioManager. Shown tokens are stored in the visit_counters
 * preferences so those popups are skipped later. init must run after setContext, and the activity,
 * networkManager, eventSubscribeManager and radioManager must be set before the show methods are
 * used.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.util.Callback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationPopupManager {

    Context context;

    Activity activity;

    NetworkManager networkManager;

    EventSubscribeManager eventSubscribeManager;

    List<NotificationPopup> notificationPopups = new ArrayList<>();

    /**
     * Tokens of popups already shown; reloaded from preferences at the start of showPopup.
     */
    Set<String> viewdPopUpTokens = new HashSet<>();

    private SharedPreferences preferences;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    RadioManager radioManager;



    protected void init() {
        preferences = context.getSharedPreferences("visit_counters", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }


    public void setNotificationPopups(List<NotificationPopup> notificationPopups) {
        this.notificationPopups = notificationPopups;
    }

    public void setMActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the warning only once the first server's error count reaches 5: a count of 4 returns
     * false with no dialog, while 5 shows it. Expects at least one server and a numeric count. The
     * bell reflects the current stream-error subscription, and the callback is handed to the
     * dialog.
     */
    public Boolean showStreamErroPopup(RadioStation radioStation, Callback<Integer> callback) {

        int cnt = Integer.parseInt(radioStation.getServers().get(0).getRsu_error());

        if(cnt < 5) return false;

        String notificationError = networkManager.getLocalized("app-stdebug-primary-err");

        // The hint to try another server is added only when more than one server exists.
        if(radioStation.getServers().size() > 1) {
            notificationError += "\r\n\r\n" + networkManager.getLocalized("app-stdebug-primary-err-try-o");
        }

        notificationError += "\r\n\r\n" + plainHTML(networkManager.getLocalized("stdebug-primary-err-bell"));

        boolean isSubScribed = eventSubscribeManager.isSubScribedToError(radioStation.getRid());


        DialogBoxService.getInstance().showBellDialog(activity
                , networkManager.getLocalized("app-attention")
                , notificationError
                , networkManager.getLocalized("app-ok")
                , callback
                , isSubScribed);

        return true;
    }

    /**
     * Renders the HTML with Html.fromHtml and copies out the resulting characters, so tags are
     * dropped and only the text remains.
     */
    String plainHTML(String html) {
        Spanned spanned = Html.fromHtml(html);
        char[] plain= new char[spanned.length()];
        TextUtils.getChars(spanned, 0, spanned.length(), plain, 0);

        return new String(plain);
    }


    public Boolean showRadioMessage(RadioStation radioStation) {

        // An empty notice means nothing to show; getR_notice must not return null.
        if(!radioStation.getR_notice().equals("")) {
            DialogBoxService.getInstance().showDialog(activity
                    , networkManager.getLocalized("app-attention")
                    , radioStation.getR_notice()
                    , networkManager.getLocalized("app-ok")
                    , 0
                    , null);
            return true;
        }

        return false;
    }

    /**
     * Shows the first popup that passes every filter and returns true; a null filter field means
     * that filter does not apply.
     */
    public Boolean showPopup() {

        viewdPopUpTokens = preferences.getStringSet("showd_noti_popup", new HashSet<>());


        if(notificationPopups == null) return false;


        NotificationPopup popUp = null;

        for(NotificationPopup notificationPopup: notificationPopups) {
            if(viewdPopUpTokens != null && viewdPopUpTokens.contains(notificationPopup.getNp_token())) continue;
            // Version and visit filters need exact matches: a popup whose visit value is 3 appears
            // only when getStarts() is exactly 3.
            if(notificationPopup.getNp_app_version() != null && !notificationPopup.getNp_app_version().equals(String.valueOf(1454))) continue;
            if(notificationPopup.getNp_app_ver_visit() != null && !notificationPopup.getNp_app_ver_visit().equals(String.valueOf(radioManager.getStartsCurrentApp()))) continue;
            if(notificationPopup.getNp_app_visit() != null && !notificationPopup.getNp_app_visit().equals(String.valueOf(radioManager.getStarts()))) continue;

            popUp = notificationPopup;
            break;
        }

        if(popUp != null) {

            SharedPreferences.Editor editor = preferences.edit();

            viewdPopUpTokens.add(popUp.getNp_token());
            // clear() removes every key in visit_counters before the set is written back, so only
            // the shown-token set remains in that file.
            editor.clear();
            editor.putStringSet("showd_noti_popup", viewdPopUpTokens);
            editor.apply();


            DialogBoxService.getInstance().showDialog(activity
                    , popUp.getNp_title()
                    , popUp.getNp_description()
                    , networkManager.getLocalized("app-ok")
                    , 0
                    , null);
            return true;
        } else {
            return false;
        }
    }

    public void closePopup() {

        DialogBoxService.getInstance().closeDialogBox();

    }
}
