/*
 * Keeps the device's push-notification subscriptions in step with the server and caches them in
 * SharedPreferences: podcast archives, schedule items, stations and stream errors. init must
 * follow setContext: it opens the preferences, asks Firebase for a token asynchronously and then
 * syncs the cached lists. Each manage* method checks the notification permission and the stored
 * token, then calls a NetworkManager endpoint. On a non-null response it rewrites every cached
 * list through updateCacheFromResponse before reporting success to its callback. List and
 * popularity keys get a locale appended, so each locale keeps separate data, and the is* methods
 * read the lists of the current locale.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.model.NotificationEvent;
import hu.welvirel.onlineradioapplication.model.NotificationEventSyncResponse;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.util.Callback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSubscribeManager {

    Context context;

    /**
     * Prefix of the preference key for the stream-error subscription list; a locale is appended by
     * getStoredListByKey and updateCacheFromResponse.
     */
    public static String STATIONS_ERROR_KEY = "stations_error";

    /**
     * Prefix for the subscribed podcast archive ids, per locale.
     */
    public static String STATIONS_PODCAST_KEY = "stations_podcast";

    /**
     * Prefix for the subscribed program entries, per locale, each stored as id-name-time.
     */
    public static String STATIONS_PROGRAM_KEY = "stations_program";

    /**
     * Prefix for the subscribed station ids, per locale.
     */
    public static String SUBSCRIBED_STATIONS_KEY = "subscribed_stations";

    /**
     * Prefix for the per-locale list of stations the user unsubscribed from;
     * addStationToIgnoreList writes it and isTrackingIgnoredToChannel reads it.
     */
    public static String SUBSCRIBED_AUTO_STATIONS_KEY = "subscribed_stations_auto";

    /**
     * In-memory copy of the subscribed station ids. Empty is treated as not loaded, so
     * isSubScribedToStation reloads it from preferences, and updateCacheFromResponse replaces it.
     */
    List<String> subscribedStations = new ArrayList<>();

    List<String> subscribedPodcast = new ArrayList<>();

    List<String> subscribedPrograms = new ArrayList<>();

    NetworkManager networkManager;

    FirebaseManager firebaseManager;

    /**
     * Locale of the last cached subscription data; setSubscribeCache compares against it to skip a
     * refetch.
     */
    String cacheLocale = null;

    /**
     * Name of the preferences file; the enabled flag and the token below use fixed keys with no
     * locale suffix.
     */
    public static String EVENT_SUB_PREFERENCES = "event_sub_preference";
    public static String EVENT_SUB_PREFERENCES_ENABLED = "event_sub_preference_enabled";

    public static String EVENT_SUB_PREFERENCES_TOKEN = "event_sub_preference_token";
    /**
     * Prefix of the per-locale JSON map from station id to play count used by
     * saveStationPopularity.
     */
    public static String STATIONS_POPULARITY_KEY = "stations_popularity";

    private SharedPreferences preferences;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Requires setContext to have been called and networkManager to be set, since both are
     * dereferenced here.
     */
    public void init() {
        preferences = context.getSharedPreferences(EVENT_SUB_PREFERENCES, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);


        // The token arrives asynchronously, so on a launch where none is stored yet the sync at
        // the end of this method finds no token and returns without a request; saveFirebaseToken
        // stores it later.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            saveFirebaseToken(task.getResult());
                        }
                    }
                });


        // Falls back to it_IT when no country is selected, matching getActualLocale.
        cacheLocale = networkManager.getActualCountry() != null ? networkManager.getActualCountry().getLocale() : "it_IT";
        syncSubscribeStatuses();

    }


    public void setNotificationEnabled(boolean notificationEnabled) {
        preferences.edit().putBoolean(EVENT_SUB_PREFERENCES_ENABLED, notificationEnabled).apply();
    }

    public boolean isNotificationsEnabled() {
        // Defaults to false when the flag was never written.
        return preferences.getBoolean(EVENT_SUB_PREFERENCES_ENABLED, false);
    }

    /**
     * Subscribing first checks permission and then shows a confirmation dialog, and calls the
     * server only for dialog position 0; unsubscribing skips both dialogs. The callback gets true
     * only when the server returned a response, while a missing permission, a cancelled dialog or
     * no stored token all yield false.
     */
    public void manageSubscribePodcast(Activity activity, String apr_id, boolean newState, Callback<Boolean> callback) {

        if (newState) {

            if (!checkNotificationsAllowed(activity)) {
                callback.handle(false);
                return;
            }

            DialogBoxService.getInstance().showDialog(activity, networkManager.getLocalized("push-msg-schedule-pop-title"), "" ,networkManager.getLocalized("app-ok"), 0, new Callback<Integer>() {
                @Override
                public void handle(Integer dialogPosition) {

                    // Position 0 proceeds; any other position is treated as cancel.
                    if(dialogPosition == 0) {

                        // No request is sent without a stored Firebase token.
                        if(loadFirebaseToken() == null) {
                            callback.handle(false);
                            return;
                        }

                        networkManager.SubscribeArchiveNotification(apr_id, loadFirebaseToken(), newState, new Callback<NotificationEventSyncResponse>() {
                            @Override
                            public void handle(NotificationEventSyncResponse response) {

                                // The response carries the full subscription state, so every
                                // cached list is rewritten, not just the podcast one.
                                if(response != null) {
                                    updateCacheFromResponse(response);
                                }


                                callback.handle(response != null);
                            }
                        });
                    } else {
                        callback.handle(false);
                    }

                }
            }, networkManager.getLocalized("app-cancel"));

        } else {
            //unsubscribe
            if(loadFirebaseToken() == null) {
                callback.handle(false);
                return;
            }

            networkManager.SubscribeArchiveNotification(apr_id, loadFirebaseToken(), newState, new Callback<NotificationEventSyncResponse>() {
                @Override
                public void handle(NotificationEventSyncResponse response) {
                    if(response != null) {
                        updateCacheFromResponse(response);
                    }
                    callback.handle(response != null);
                }
            });
        }
    }


    /**
     * Same flow as manageSubscribePodcast with name and time sent along. Cached program entries
     * are stored as id-name-time, so isSubScribedToProgram must be queried with that combined
     * string.
     */
    public void manageSubscribeSchedule(Activity activity, String rs_id, String name, String time, boolean newState, Callback<Boolean> callback) {
        if (newState) {

            if (!checkNotificationsAllowed(activity)) {
                callback.handle(false);
                return;
            }

            DialogBoxService.getInstance().showDialog(activity, networkManager.getLocalized("push-msg-schedule-pop-title"), "" ,networkManager.getLocalized("app-ok"), 0, new Callback<Integer>() {
                @Override
                public void handle(Integer dialogPosition) {

                    if(dialogPosition == 0) {

                        if(loadFirebaseToken() == null) {
                            callback.handle(false);
                            return;
                        }

                        networkManager.SubscribeScheduleNotification(rs_id, loadFirebaseToken(), name, time, newState, new Callback<NotificationEventSyncResponse>() {
                            @Override
                            public void handle(NotificationEventSyncResponse response) {

                                if(response != null) {
                                    updateCacheFromResponse(response);
                                }

                                callback.handle(response != null);
                            }
                        });
                    } else {
                        callback.handle(false);
                    }

                }
            }, networkManager.getLocalized("app-cancel"));


        } else {
            //unsubscribe

            if(loadFirebaseToken() == null) {
                callback.handle(false);
                return;
            }

            networkManager.SubscribeScheduleNotification(rs_id, loadFirebaseToken(), name, time, newState, new Callback<NotificationEventSyncResponse>() {
                @Override
                public void handle(NotificationEventSyncResponse response) {
                    if(response != null) {
                        updateCacheFromResponse(response);
                    }
                    callback.handle(response != null);
                }
            });
        }
    }

    /**
     * Same permission, dialog and token flow as manageSubscribePodcast. Only here does a
     * successful unsubscribe also put the station on the ignore list that
     * isTrackingIgnoredToChannel reads.
     */
    public void manageSubscribeRadioStation(Activity activity, String rs_id, boolean newState, Callback<Boolean> callback) {

        if (newState) {

            if (!checkNotificationsAllowed(activity)) {
                callback.handle(false);
                return;
            }

            DialogBoxService.getInstance()
                    .showDialog(activity, networkManager.getLocalized("push-msg-schedule-pop-title"), "", networkManager.getLocalized("app-ok"), 0, new Callback<Integer>() {
                        @Override
                        public void handle(Integer dialogPosition) {

                            if (dialogPosition == 0) {

                                if(loadFirebaseToken() == null) {
                                    callback.handle(false);
                                    return;
                                }

                                networkManager.subscribeRadioNotification(rs_id, loadFirebaseToken(), newState, new Callback<NotificationEventSyncResponse>() {
                                    @Override
                                    public void handle(NotificationEventSyncResponse response) {

                                        if (response != null) {
                                            updateCacheFromResponse(response);
                                        }

                                        callback.handle(response != null);
                                    }
                                });
                            } else {
                                callback.handle(false);
                            }

                        }
                    }, networkManager.getLocalized("app-cancel"));

        } else {
            //unsubscribe

            if(loadFirebaseToken() == null) {
                callback.handle(false);
                return;
            }

            networkManager.subscribeRadioNotification(rs_id, loadFirebaseToken(), newState, new Callback<NotificationEventSyncResponse>() {
                @Override
                public void handle(NotificationEventSyncResponse response) {
                    if (response != null) {
                        updateCacheFromResponse(response);
                        // Recorded only after the server answered, so a failed unsubscribe leaves
                        // the ignore list unchanged.
                        addStationToIgnoreList(rs_id);
                    }
                    callback.handle(response != null);
                }
            });
        }
    }

    /**
     * Called by trackStationPopularity. It subscribes with no dialog and checks permission against
     * the stored context, so no Activity is needed, and a denied permission yields false without
     * prompting.
     */
    public void manageAutoSubscribeRadioStation(String rs_id, Callback<Boolean> callback) {

        if(ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            callback.handle(false);
            return;
        }

        if(loadFirebaseToken() == null) {
            callback.handle(false);
            return;
        }

        networkManager.subscribeRadioNotification(rs_id, loadFirebaseToken(), true, new Callback<NotificationEventSyncResponse>() {
            @Override
            public void handle(NotificationEventSyncResponse response) {

                if (response != null) {
                    updateCacheFromResponse(response);
                }

                callback.handle(response != null);
            }
        });

    }

    /**
     * Toggles the stream-error subscription without dialogs; the refreshed cache feeds the list
     * that isSubScribedToError reads.
     */
    public void manageStreamErrorSubscribe(String rs_id, boolean newState, Callback<Boolean> callback) {

        if(ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            callback.handle(false);
            return;
        }

        if(loadFirebaseToken() == null) {
            callback.handle(false);
            return;
        }

        networkManager.SubscribeStreamErrorNotification(rs_id, loadFirebaseToken(), newState, new Callback<NotificationEventSyncResponse>() {
            @Override
            public void handle(NotificationEventSyncResponse response) {

                if (response != null) {
                    updateCacheFromResponse(response);
                }

                callback.handle(response != null);
            }
        });

    }



    /**
     * Returns false whenever the permission is denied, even if the user then grants it from the
     * prompt, because the system delivers the request result to the activity later. Callers
     * therefore report false and the user has to try again.
     */
    boolean checkNotificationsAllowed(Activity activity) {

        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            DialogBoxService.getInstance().showDialog(activity, networkManager.getLocalized("app-notification-allow"), networkManager.getLocalized("app-notification-descr"), networkManager.getLocalized("app-ok"), 0, new Callback<Integer>() {
                @Override
                public void handle(Integer dialogPosition) {

                    // Written for either button; only position 0 goes on to the system permission
                    // request, whose result reaches the activity under
                    // SettingsFragment.REQUEST_NOTIFICATION_PERMISSION.
                    preferences.edit().putBoolean("DialogShown", true).apply();


                    DialogBoxService.getInstance().closeDialogBox();

                    if(dialogPosition == 0) {
                        ActivityCompat.requestPermissions( activity,
                                new String[] { Manifest.permission.POST_NOTIFICATIONS }
                                , SettingsFragment.REQUEST_NOTIFICATION_PERMISSION
                        );
                    }

                }
            }, networkManager.getLocalized("app-cancel"));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Pulls the server's view of all subscriptions for the stored token; a null response leaves
     * the cache untouched, and without a token nothing happens.
     */
    public void syncSubscribeStatuses() {

        if(loadFirebaseToken() == null) {
            return;
        }

        networkManager.checkNotificationToken(loadFirebaseToken(), new Callback<NotificationEventSyncResponse>() {
            @Override
            public void handle(NotificationEventSyncResponse response) {
                if(response != null) {
                    updateCacheFromResponse(response);
                }
            }
        });
    }

    /**
     * Reads preferences on every call, unlike the station, podcast and program checks, which use
     * in-memory lists.
     */
    public boolean isSubScribedToError(String rs_id) {

        for(String storedId: getStoredListByKey(STATIONS_ERROR_KEY)) {
            if(storedId.equals(rs_id)) return true;
        }

        return false;
    }


    /**
     * An empty in-memory list triggers a reload, so with no subscriptions at all preferences are
     * re-read on each call. Ids are compared with station.getRid().
     */
    public boolean isSubScribedToStation(RadioStation station) {

        if(subscribedStations.isEmpty())
            subscribedStations = getStoredListByKey(SUBSCRIBED_STATIONS_KEY);

        for(String storedId: subscribedStations) {
            if(storedId.equals(station.getRid())) return true;
        }

        return false;

    }

    public boolean isSubScribedToPodcast(String apr_id) {

        if(subscribedPodcast.isEmpty())
            subscribedPodcast = getStoredListByKey(STATIONS_PODCAST_KEY);

        for(String storedId: subscribedPodcast) {
            if(storedId.equals(apr_id)) return true;
        }

        return false;

    }

    /**
     * Entries are stored as id-name-time by updateCacheFromResponse, so schedule_id must use the
     * same format to match.
     */
    public boolean isSubScribedToProgram(String schedule_id) {

        if(subscribedPrograms.isEmpty())
            subscribedPrograms = getStoredListByKey(STATIONS_PROGRAM_KEY);

        for(String storedId: subscribedPrograms) {
            if(storedId.equals(schedule_id)) return true;
        }

        return false;

    }

    /**
     * True when the station was unsubscribed through manageSubscribeRadioStation and so landed on
     * the ignore list.
     */
    public boolean isTrackingIgnoredToChannel(String rs_id) {

        for(String storedId: getStoredListByKey(SUBSCRIBED_AUTO_STATIONS_KEY)) {
            if(storedId.equals(rs_id)) return true;
        }

        return false;
    }




    /**
     * Counts a play for the station in the current locale and auto-subscribes from the tenth count
     * on. For example, a stored 9 becomes 10 and manageAutoSubscribeRadioStation runs, while 8
     * becomes 9 and the callback gets false. The ignore list is not consulted here.
     */
    public void trackStationPopularity(String rs_id, Callback<Boolean> callback) {

        int popularity = saveStationPopularity(rs_id);

        Log.e("StationPopularity", rs_id + ": " + popularity);

        // Because the test is >= rather than ==, every play after the tenth also sends a subscribe
        // request.
        if(popularity >= 10) {
            manageAutoSubscribeRadioStation(rs_id, callback);
            return;
        }
        callback.handle(false);

    }

    /**
     * Reads and writes under the same prefix plus the current locale; an id already present is not
     * added twice.
     */
    public void addStationToIgnoreList(String rs_id) {
        List<String> storedContent = getStoredListByKey(SUBSCRIBED_AUTO_STATIONS_KEY);

        if(!storedContent.contains(rs_id)) {
            storedContent.add(rs_id);
        }

        overrideListContent(SUBSCRIBED_AUTO_STATIONS_KEY + this.getActualLocale(), storedContent);

    }

    /**
     * Returns the count after incrementing: an absent station starts at 1, and a stored 4 becomes
     * 5. The whole map is then rewritten as JSON under the current locale's key.
     */
    int saveStationPopularity(String rs_id) {
        boolean alreadyIncluded = false;

        int counter = 1;

        Map<String, Integer> storedContent = loadStationPopularity();

        for(String key: storedContent.keySet()) {
            if(key.equals(rs_id)) {
                alreadyIncluded = true;

                counter = storedContent.get(key);
                counter += 1;
                storedContent.put(key, counter);
                break;
            }
        }

        if(!alreadyIncluded) {
            storedContent.put(rs_id, 1);
        }

        preferences.edit()
                .putString(STATIONS_POPULARITY_KEY + this.getActualLocale(), new Gson().toJson(storedContent))
                .apply();

        return counter;
    }

    /**
     * Returns an empty map when nothing is stored or Gson yields null, so callers can always put
     * into the result.
     */
    Map<String, Integer> loadStationPopularity() {
        Map<String, Integer> storedContent = new HashMap<>();

        String prefString = preferences.getString(STATIONS_POPULARITY_KEY + this.getActualLocale(), null);

        if(prefString == null) return storedContent;

        Type type = new TypeToken<Map<String, Integer>>(){}.getType();

        Map<String, Integer> loadedContent = new Gson().fromJson(prefString, type);


        if(loadedContent != null) storedContent = loadedContent;

        return storedContent;
    }

    /**
     * The key passed is a prefix and the current locale is appended. Missing or unparseable data
     * gives a new empty list, which callers may change and write back.
     */
    public List<String> getStoredListByKey(String key) {

        String prefString = preferences.getString(key + this.getActualLocale(), null);

        List<String> storedContent = new ArrayList<>();

        if(prefString == null) return storedContent;

        try {
            return new Gson().fromJson(prefString, new TypeToken<List<String>>(){}.getType());
        } catch (Exception e) {
            return storedContent;
        }

    }


    /**
     * Replaces all four subscription lists with the server's, saving each under its prefix plus
     * response.getLocale() rather than the current locale. The three in-memory lists are swapped
     * as well, while the stream-error list lives only in preferences.
     */
    public void updateCacheFromResponse(NotificationEventSyncResponse response) {

        List<String> result_apr = new ArrayList<>();

        for(NotificationEvent notificationEvent: response.getArchive()) {
            result_apr.add(notificationEvent.getId());
        }

        subscribedPodcast = result_apr;

        overrideListContent(STATIONS_PODCAST_KEY + response.getLocale(), result_apr);


        List<String> result_schedule = new ArrayList<>();


        for(NotificationEvent notificationEvent: response.getSchedule()) {
            // Programs are keyed by the joined id, name and time; for example id 12, name News and
            // time 08:00 give 12-News-08:00.
            result_schedule.add(notificationEvent.getId() + "-" + notificationEvent.getName() + "-" + notificationEvent.getTime());
        }

        subscribedPrograms = result_schedule;

        overrideListContent(STATIONS_PROGRAM_KEY + response.getLocale(), result_schedule);


        List<String> result_rsid = new ArrayList<>();

        for(NotificationEvent notificationEvent: response.getRadio()) {
            result_rsid.add(notificationEvent.getId());
        }

        subscribedStations = result_rsid;

        overrideListContent(SUBSCRIBED_STATIONS_KEY + response.getLocale(), result_rsid);


        List<String> result_stream = new ArrayList<>();

        for(NotificationEvent notificationEvent: response.getStrmerr()) {
            result_stream.add(notificationEvent.getId());
        }

        overrideListContent(STATIONS_ERROR_KEY + response.getLocale(), result_stream);

        // Remembered so setSubscribeCache can skip a refetch when the locale has not changed.
        cacheLocale = response.getLocale();

    }



    /**
     * Takes the full key, locale suffix included, and writes asynchronously with apply.
     */
    void overrideListContent(String key, List<String> listContent) {
        preferences.edit()
                .putString(key, new Gson().toJson(listContent))
                .apply();
    }

    /**
     * The callback always receives true, whether the cache was refreshed, skipped, or the fetch
     * returned nothing. With no token or no selected country it returns at once.
     */
    public void setSubscribeCache(String newLocale, Callback<Boolean> callback) {

        if(loadFirebaseToken() == null) {
            callback.handle(true);
            return;
        }


        if(networkManager.getActualCountry() == null) {
            callback.handle(true);
        } else {

            // cacheLocale is set by init, so init must have run before this.
            if(cacheLocale.equals(newLocale)) {
                callback.handle(true);
                return;
            } else {
                try {
                    // A failed country lookup is only logged, and the fetch below still runs with
                    // whatever country is now selected.
                    networkManager.setActualCountry(networkManager.getCountryByLocale(newLocale));

                } catch (Exception e) {
                    Log.e("EventCache", "CACHE COUNTRY ERROR");
                }


                networkManager.checkNotificationToken(loadFirebaseToken(), new Callback<NotificationEventSyncResponse>() {
                    @Override
                    public void handle(NotificationEventSyncResponse response) {

                        if(response != null) {
                            updateCacheFromResponse(response);
                        }
                        Log.e("EventCache", "CACHE UPDATED");
                        callback.handle(true);
                    }
                });

            }

        }
    }

    /**
     * With no stored token the new one is saved at once, and an unchanged token does nothing. When
     * a different token was stored, renewNotificationToken is sent both tokens, and the new one is
     * saved only when that call completes, even with a null response.
     */
    public void saveFirebaseToken(String token) {

        String oldToken = loadFirebaseToken();

        if(oldToken != null && !oldToken.equals(token)) {
            networkManager.renewNotificationToken(oldToken, token, new Callback<NotificationEventSyncResponse>() {
                @Override
                public void handle(NotificationEventSyncResponse data) {
                    preferences.edit()
                            .putString(EVENT_SUB_PREFERENCES_TOKEN, token)
                            .apply();

                }
            });
        } else if(oldToken == null) {
            preferences.edit()
                    .putString(EVENT_SUB_PREFERENCES_TOKEN, token)
                    .apply();
        }
    }

    /**
     * Same it_IT fallback as init; used as the suffix of every per-locale key.
     */
    public String getActualLocale() {
        return networkManager.getActualCountry() != null ? networkManager.getActualCountry().getLocale() : "it_IT";
    }

    /**
     * Null until a token has been saved; every network operation in this class checks it first.
     */
    public String loadFirebaseToken() {
        return preferences.getString(EVENT_SUB_PREFERENCES_TOKEN, null);
    }
}
