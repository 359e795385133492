/*
 * Keeps the app's radio state: the main and expanded station lists, search results, the actual
 * station and stream server, liked stations and start and rate counters. setContext must come
 * first, then init, which opens the "likedRadios" and "settings" preference files that later calls
 * read and write. The networkManager field is not assigned here, so it must be set before any
 * network-backed method runs. Station data arrives through NetworkManager callbacks, and the
 * results are pushed to Callback2 handlers or to registered ListUpdated delegates. Liked favKeys
 * are JSON in "likedRadios", and per-station server choices are JSON in "settings" under
 * "savedStationsNew".
 */
package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.util.DeviceProperties;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.model.ActualProgram;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.ListState;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.OrderState;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.RadioStreamPair;
import hu.welvirel.onlineradioapplication.model.StreamServer;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Callback2;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RadioManager {

    /**
     * Receives the first station whose normalized name contains the normalized search text, or
     * null when none does.
     */
    public interface RadioSearchCallback {
        void radioStationSearchResult(RadioStation result);
    }

    /**
     * Delegates are called after updateStatus applies now-playing data and after an asynchronous
     * search fill in filterSearchStations.
     */
    public interface ListUpdated {
        void actualProgramChanged();
    }

    /**
     * Names the SharedPreferences file itself, which also holds the start counters, the rate flag
     * and the default radio.
     */
    private static final String LIKED_RADIOS_KEY = "likedRadios";
    /**
     * Key inside that file for the liked favKeys, stored as a JSON string list or, as
     * getLikedStations handles, as a string set.
     */
    private static final String LIKED_STATIONS_KEY = "LIKED_STATIONS";
    NetworkManager networkManager;

    private Map<String, Integer> appVersionStarts;

    private List<RadioStation> radioStationList = new ArrayList<>();
    /**
     * Null means no expanded list is set; when it is non-null, getOrderedRadioStationList uses it
     * instead of radioStationList.
     */
    private List<RadioStation> expandedRadioStationList = null;
    /**
     * Filled by filterSearchStations and returned by reference, so holders of it see each clear
     * and refill.
     */
    private List<RadioStation> orderedSearchRadioStationList = new ArrayList<>();

    private Handler handler;
    private SharedPreferences preferences;
    private boolean rated;
    /**
     * Reset to true by setActualStation on every station change.
     */
    private boolean canConnect = true;

    /**
     * Both counters are loaded and then incremented once in init.
     */
    private long starts = 0;
    private long startsCurrentApp = 0;
    Context context;
    private SharedPreferences settingsPreferences;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Needs setContext first. new Handler() binds to the calling thread's Looper, so this must run
     * on a thread that has one.
     */
    public void init() {
        handler = new Handler();
        this.preferences = context.getSharedPreferences(LIKED_RADIOS_KEY, Context.MODE_MULTI_PROCESS);
        this.settingsPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        starts = preferences.getLong("starts", 0);
        startsCurrentApp = preferences.getLong("starts1454",0);
        rated = preferences.getBoolean("rate", false);
        // Must follow the loads, because it increments the values just read and writes them back:
        // a stored "starts" of 4 becomes 5.
        increaseStarts();

        ConnectivityManager
                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            boolean isConnected = activeNetwork.isConnectedOrConnecting();
        }

    }

    public String getServerUrl(String locale) {
        return networkManager.getServerUrl(locale);
    }
    /**
     * Returns the fixed fallback URL only when getActualStation yields null, meaning no actual
     * station and no saved default radio.
     */
    public String getServerUrl() {
        if(getActualStation() != null) {
            return networkManager.getServerUrl(getActualStation().getLocale());
        }
        return "https://radio-default.example";
    }

    private List<ListUpdated> delegates = new ArrayList<>();

    public void addDelegate(ListUpdated delegate) {
        delegates.add(delegate);
    }

    /**
     * Asks the network layer for now-playing data keyed by station rid, with each value a map
     * holding "type" and "title". Each entry becomes an ActualProgram on every shown station with
     * that rid, and then the delegates are told. Any exception is logged through sendLogToAdmin
     * and no delegate is called.
     */
    public void updateStatus(){
        Callback<Map<String, Map<String, Object>>> callback = new Callback<Map<String, Map<String, Object>>>() {
            @Override
            public void handle(Map<String, Map<String, Object>> response) {
                try {
                    Iterator iterator = response.entrySet().iterator();
                    // The stations that the list and the player show: the main and the expanded
                    // country's lists and the actual station.
                    List<RadioStation> shown = new ArrayList<>();
                    if (radioStationList != null) shown.addAll(radioStationList);
                    if (expandedRadioStationList != null) shown.addAll(expandedRadioStationList);
                    if (actualStation != null) shown.add(actualStation);
                    while (iterator.hasNext()) {
                        Map.Entry pair = (Map.Entry) iterator.next();
                        // If the main list is null while entries remain, the handler returns
                        // before the delegates are notified.
                        if (radioStationList == null) {
                            return;
                        }
                        // A non-numeric "type" throws NumberFormatException, which the catch below
                        // handles. String.valueOf turns a missing title into the text "null".
                        ActualProgram act = new ActualProgram(Integer.parseInt(((Map<String, String>) pair.getValue()).get("type").toString()),
                                String.valueOf(((Map<String, String>) pair.getValue()).get("title")));
                        Iterator<RadioStation> radioStationIterator = shown.iterator();
                        while (radioStationIterator.hasNext()) {
                            RadioStation actStation = radioStationIterator.next();
                            // A station present in several of the shown lists, or also as the
                            // actual station, gets the same ActualProgram in each entry.
                            if (actStation.getRid().equals(pair.getKey())) {
                                actStation.setActProgram(act);
                            }
                        }
                    }
                    Iterator<ListUpdated> delegateIterator = delegates.iterator();
                    while (delegateIterator.hasNext()) {
                        delegateIterator.next().actualProgramChanged();
                    }
                } catch (Exception e) {
                    networkManager.sendLogToAdmin(e);
                }
            }

        };

        networkManager.getNowPlaying(callback);
    }

    private OrderState orderState = OrderState.DEFAULT;

    /**
     * Reads orderState on each comparison, so setOrderState affects later sorts without rebuilding
     * the comparator. Every sort is guarded by orderState != DEFAULT, so the default branch serves
     * only the states not listed.
     */
    private Comparator<RadioStation> comparator = new Comparator<RadioStation>() {
        @Override
        public int compare(RadioStation o1, RadioStation o2) {
            switch (orderState) {
                case POP_ASC:
                    // Puts higher listen counts first: o1 with 10 listens and o2 with 3 returns
                    // -1, so the station with 10 sorts before the one with 3.
                    return (o1.getR_listen() == o2.getR_listen() ? 0 : (o1.getR_listen() < o2.getR_listen() ? 1 : -1));
                case LETTER_ASC:
                    // Case-insensitive name order; a null name throws here.
                    return o1.getR_name().compareToIgnoreCase(o2.getR_name());
                case LETTER_DESC:
                    return o2.getR_name().compareToIgnoreCase(o1.getR_name());
                default:
                    return (o1.getR_listen() == o2.getR_listen() ? 0 : (o1.getR_listen() > o2.getR_listen() ? 1 : -1));
            }
        }
    };
    /**
     * The station that was actual before the last setActualStation call.
     */
    private RadioStation prevStation;

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    /**
     * Clears the results first. With an empty cache it fetches every station asynchronously, then
     * fills the results and notifies the delegates. With a filled cache it fills the results
     * synchronously and notifies no delegate, so the caller reads getOrderedSearchRadioStationList
     * right after the call.
     */
    public void filterSearchStations(String filter) {
        orderedSearchRadioStationList.clear();
        if (cachedSearchStations.isEmpty()) {
            networkManager.getAllStationsFromCache(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(List<RadioStation> stations, List<NotificationPopup> popups) {
                    // The fetched stations become the search cache. Later calls filter them
                    // synchronously until clearSearchCache is called. The list is cleared again so
                    // that two pending filters do not add up.
                    cachedSearchStations = stations;
                    orderedSearchRadioStationList.clear();
                    for (RadioStation i : cachedSearchStations) {
                        // Both the name and the filter are lowercased, trimmed, NFD-decomposed and
                        // stripped of non-ASCII characters, so accents are ignored: "Rádió" and
                        // "radio" both become "radio". An empty filter matches every station.
                        if (Normalizer.normalize(i.getR_name().toLowerCase().trim(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").contains(Normalizer.normalize(filter.toLowerCase().trim(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""))) {
                            orderedSearchRadioStationList.add(i);
                        }
                    }
                    // With DEFAULT the results keep the cache's order.
                    if (orderState != OrderState.DEFAULT) {
                        Collections.sort(orderedSearchRadioStationList, comparator);
                    }
                    for (ListUpdated delegate : delegates) delegate.actualProgramChanged();
                }
            });
        } else {
            // Uses the same matching as the asynchronous branch.
            for (RadioStation i : cachedSearchStations) {
                if (Normalizer.normalize(i.getR_name().toLowerCase().trim(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").contains(Normalizer.normalize(filter.toLowerCase().trim(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""))) {
                    orderedSearchRadioStationList.add(i);
                }
            }
            if (orderState != OrderState.DEFAULT) {
                Collections.sort(orderedSearchRadioStationList, comparator);
            }
        }
    }

    /**
     * Does nothing for a null callback. A null name becomes an empty search, which matches the
     * first station that is not null.
     */
    public void searchRadioStation(String name, final RadioSearchCallback callback) {
        if (callback == null) return;
        String search = (name == null ? "" : name).toLowerCase().trim();
        // The search text is normalized once here, while findStation normalizes each station name
        // as it goes.
        search = Normalizer.normalize(search, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        String finalSearch = search;

        MyLog.addMessage("cachedSearchStations is empty? " + (cachedSearchStations.isEmpty() ? "Igen" : "NEM"));
        if (cachedSearchStations.isEmpty()) {
            // With an empty cache, the fetched list is searched and the callback runs from inside
            // the NetworkManager callback.
            networkManager.getAllStationsFromCache((stations, popups) -> {
                callback.radioStationSearchResult(findStation(stations, finalSearch));
            });
        } else {
            // With a non-empty search cache, this searches the cached search stations. The fetch
            // path does not fill the cache.
            callback.radioStationSearchResult(findStation(cachedSearchStations, finalSearch));
        }
    }

    /**
     * Returns the first match in list order and skips null entries. String.valueOf keeps a null
     * name from throwing.
     */
    private RadioStation findStation(List<RadioStation> stationList, String finalSearch) {
        if (stationList == null) return null;
        for (RadioStation rs : stationList) {
            if (rs == null) continue;
            if (Normalizer.normalize(String.valueOf(rs.getR_name()).toLowerCase().trim(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").contains(finalSearch)) {
                return rs;
            }
        }
        return null;
    }

    /**
     * After the first asynchronous filter this is the fetched list itself, so clearSearchCache
     * empties that list in place.
     */
    List<RadioStation> cachedSearchStations = new ArrayList<>();

    public void clearSearchCache() {
        cachedSearchStations.clear();
    }

    private RadioStation actualStation;
    private StreamServer actualServer;

    public StreamServer getActualServer() {
        return actualServer;
    }

    /**
     * The server is assigned before anything that can throw, so it stays set even when persisting
     * fails. The choice is saved under the actual station's favKey only when restricted areas are
     * allowed and the quality setting is on.
     */
    public void setActualServer(StreamServer actualServer) {
        try {
            this.actualServer = actualServer;
            if (BillingFactory.allowRestrictedArea(context) && settingsPreferences.getBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, false)) {
                updateServerSelection(this.getActualStation().getFavKey(), actualServer.getRsu_id());
            }
        }catch (Exception e){
            NetworkManager.getInstance().sendLogToAdmin(e);
        }
    }


    /**
     * Sets the server without saving it, so failover through setNextServerAndReturn leaves the
     * stored per-station choice as it was.
     */
    public void setActualServerFromError(StreamServer actualServer) {
        this.actualServer = actualServer;
    }

    /**
     * Uses the first server unless restricted areas are allowed and the quality setting is on, in
     * which case it uses the saved one. An empty server list throws here. The result goes through
     * setActualServer, which saves it again under the same condition.
     */
    public void setDefaultServer(RadioStation radioStation) {
        boolean allowRestrictedArea = BillingFactory.allowRestrictedArea(context);
        StreamServer setStreamServer;
        if (!allowRestrictedArea) {
            setStreamServer = radioStation.getServers().get(0);
        } else {
            if (settingsPreferences.getBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, false)) {
                setStreamServer = getSavedStationForRadio(radioStation);
            } else {
                setStreamServer = radioStation.getServers().get(0);
            }
        }
        setActualServer(setStreamServer);
    }

    /**
     * Falls back to the first server when nothing is saved, when no pair has this station's
     * favKey, or when the saved rsu id is no longer among the station's servers.
     */
    private StreamServer getSavedStationForRadio(RadioStation radioStation) {
        String savedStationJSON = settingsPreferences.getString("savedStationsNew", null);
        if (savedStationJSON != null) {
            List<RadioStreamPair> saveList = new Gson().fromJson(savedStationJSON, new TypeToken<ArrayList<RadioStreamPair>>() {
            }.getType());
            for (RadioStreamPair pair : saveList) {
                if (pair.getFavKey().equals(radioStation.getFavKey())) {
                    for (StreamServer server : radioStation.getServers()) {
                        if (server.getRsu_id().equals(pair.getRsUId())) {
                            return server;
                        }
                    }
                }
            }
        }
        return radioStation.getServers().get(0);
    }

    /**
     * The favKey argument is matched against the saved favKey. Every matching entry gets the new rsu
     * id, and a new pair is added only when none matched.
     */
    private void updateServerSelection(String favKey, String rsuid) {
        // The whole list is read, changed and written back as one JSON string.
        String savedStationJSON = settingsPreferences.getString("savedStationsNew", null);
        List<RadioStreamPair> saveList;
        if (savedStationJSON != null) {
            saveList = new Gson().fromJson(savedStationJSON, new TypeToken<ArrayList<RadioStreamPair>>() {
            }.getType());
        } else {
            saveList = new ArrayList<>();
        }
        boolean found = false;
        for (RadioStreamPair pair : saveList) {
            if (pair.getFavKey().equals(favKey)) {
                pair.setRsUId(rsuid);
                found = true;
            }
        }
        if (!found) {
            saveList.add(new RadioStreamPair(favKey, rsuid));
        }
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // a following getSavedStationForRadio already sees the change.
        settingsPreferences.edit().putString("savedStationsNew", new Gson().toJson(saveList)).apply();
    }

    /**
     * When the actual server's URL contains ".m3u8", returns the first of the station's servers
     * whose URL lacks it. If every URL contains it, the actual server is returned.
     */
    public StreamServer getRecActualServer() {
        StreamServer act = getActualServer();
        if (act.getRsu_url().indexOf(".m3u8") > -1) {
            for (StreamServer st : getActualStation().getServers()) {
                if (st.getRsu_url().indexOf(".m3u8") == -1) {
                    act = st;
                    break;
                }
            }
        }
        return act;
    }

    /**
     * Steps cyclically through the station's servers. With 3 servers, index 0 goes to 1 and index
     * 2 wraps to 0. A server not in the list gives indexOf -1, which leads to index 0.
     */
    public StreamServer setNextServerAndReturn() {
        int act = getActualStation().getServers().indexOf(getActualServer());
        int next = 0;
        if (act >= getActualStation().getServers().size() - 1) {
            next = 0;
        } else {
            next = act + 1;
        }
        StreamServer nextServer = getActualStation().getServers().get(next);
        setActualServerFromError(nextServer);
        return nextServer;
    }

    public List<RadioStation> getRadioStationList() {
        return radioStationList;
    }

    /**
     * Stores the reference without copying, so updateStatus writes programs into the caller's
     * station objects.
     */
    public void setRadioStationList(List<RadioStation> radioStationList) {
        this.radioStationList = radioStationList;
    }

    public void setExpandedRadioStationList(List<RadioStation> expandedRadioStationList) {
        this.expandedRadioStationList = expandedRadioStationList;
    }

    /**
     * Returns a copy, sorted unless DEFAULT, so callers cannot reorder the stored list. Returns
     * null when no expanded list is set.
     */
    public List<RadioStation> getExpandedRadioStationList() {
        if (this.expandedRadioStationList != null) {
            List<RadioStation> list = new ArrayList<>(this.expandedRadioStationList);
            if (orderState != OrderState.DEFAULT) {
                Collections.sort(list, comparator);
            }
            return list;
        }
        return null;
    }

    public List<RadioStation> getOrderedRadioStationList() {
        // At least one of the two lists must be non-null, because the ArrayList copy constructor
        // throws on null.
        List<RadioStation> list = new ArrayList(expandedRadioStationList != null ? expandedRadioStationList : radioStationList);
        if (orderState != OrderState.DEFAULT) {
            Collections.sort(list, comparator);
        }
        return list;
    }

    /**
     * Hands over non-empty cached favourites at once, then after 500 ms loads them live and calls
     * the same callback again, so it can run twice.
     */
    public void getOrderedLikedRadioStationList(Callback2<List<RadioStation>, List<NotificationPopup>> callback) {
        List<RadioStation> stations = networkManager.getCachedFavs();
        if (stations != null && !stations.isEmpty()) {
            callback.handle(stations, null);
        }
        Handler handler = new Handler();
        long delay = 500;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLiveFavStationList(callback);
            }
        }, delay);

    }

    /**
     * Any cached list, even an empty one, is delivered and ends the call. Only a null cache
     * triggers a live load.
     */
    public void getOrderedLikedRadioStationListCacheForAuto(final Callback2<List<RadioStation>, List<NotificationPopup>> callback) {

        List<RadioStation> stations = networkManager.getCachedFavs();
        if (stations != null) {
            callback.handle(stations, null);
            Log.e("K", "FAV STATIONS CACHE LOADED---------> " + "  ");
        } else {
            Log.e("K", "FAV STATIONS LIVE LOADED---------> " + "  ");
            loadLiveFavStationList(callback);
        }
    }

    /**
     * The cache counts as fresh when its timestamp in "radio.sheredprefs" is within 60 s of now,
     * in either direction: saved 30 s ago uses the cache, 90 s ago loads live. A fresh timestamp
     * with a null cache calls nothing.
     */
    public void getOrderedLikedRadioStationListForAuto(final Callback2<List<RadioStation>, List<NotificationPopup>> callback) {

        List<RadioStation> stations = networkManager.getCachedFavs();
        long cacheTime = context.getSharedPreferences("radio.sheredprefs", Context.MODE_MULTI_PROCESS).getLong(NetworkManager.FAV_CACHE_TIME_KEY, 0L);
        long actualTime = new Date().getTime();
        Log.d("K", "FAV STATIONS CACHE TIME--------->   " + Math.abs(cacheTime - actualTime));
        if (Math.abs(cacheTime - actualTime) < 60 * 1000) {
            if (stations != null) {
                callback.handle(stations, null);
                Log.e("K", "FAV STATIONS INIT CACHE LOADED---------> " + "  ");
            }
        } else {
            Log.e("K", "FAV STATIONS LIVE LOADED---------> " + "  ");
            loadLiveFavStationList(callback);
        }
    }

    /**
     * A null country skips the cache lookup and goes straight to a live fetch with that null
     * country.
     */
    public void getOrderedRadioStationListCacheForAuto(final Callback2<List<RadioStation>, List<NotificationPopup>> callback, Country country) {

        List<RadioStation> stations = null;
        if (country != null) {
            stations = networkManager.getRadioStationListLocaleFromCache(country.getLocale());
        }
        if (stations != null) {
            callback.handle(stations, null);
            Log.e("K", "Radio STATIONS CACHE LOADED---------> " + "  ");
        } else {
            Log.e("K", "Radio STATIONS LIVE LOADED---------> " + "  ");
            networkManager.getRadioStationsByLocale(callback, country, false);
        }
    }

    /**
     * Same freshness rule as the favourites variant, keyed by the country's locale; country must
     * not be null.
     */
    public void getOrderedRadioStationListForAuto(final Callback2<List<RadioStation>, List<NotificationPopup>> callback, Country country) {

        List<RadioStation> stations = networkManager.getRadioStationListLocaleFromCache(country.getLocale());
        long cacheTime = context.getSharedPreferences("radio.sheredprefs", Context.MODE_MULTI_PROCESS).getLong(country.getLocale(), 0L);
        long actualTime = new Date().getTime();
        if (Math.abs(cacheTime - actualTime) < 60 * 1000) {
            if (stations != null) {
                callback.handle(stations, null);
                Log.e("K", "Radio STATIONS CACHE LOADED---------> " + "  ");
            }
        } else {
            Log.e("K", "Radio STATIONS LIVE LOADED---------> " + "  ");
            networkManager.getRadioStationsByLocale(callback, country, false);
        }
    }

    /**
     * Loads the station lists for the countries in the liked favKeys, then collects the matching
     * stations in liked order. On success the list is sorted when ordering is set, cached and
     * delivered with the popups. On failure two empty lists are delivered.
     */
    public void loadLiveFavStationList(Callback2<List<RadioStation>, List<NotificationPopup>> callback) {
        List<RadioStation> resultList = new ArrayList<>();
        List<String> favorites = getLikedStations();
        networkManager.LoadRadioStationsByLocalesFromNetwork(getCountriesFromFavorites(favorites), new Callback<Boolean>() {
            @Override
            public void handle(Boolean success) {
                if (success) {
                    networkManager.getAllFavStationsFromCache(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                        @Override
                        public void handle(List<RadioStation> stations, List<NotificationPopup> popups) {
                            for (String s : favorites) {
                                if (s.split("-").length == 1) {
                                    // A key without "-" is matched as key plus "-it_IT", for
                                    // example "abc" becomes "abc-it_IT".
                                    s = s + "-it_IT";
                                }
                                // A favKey matched by several stations adds each of them.
                                for (RadioStation rs : stations) {
                                    if (s.equals(rs.getFavKey())) {
                                        resultList.add(rs);
                                    }
                                }
                            }
                            // A non-DEFAULT order replaces the liked order.
                            if (orderState != OrderState.DEFAULT) {
                                Collections.sort(resultList, comparator);
                            }
                            // Cached so that getCachedFavs readers, such as the LIKE mode of
                            // getPrevNextStation, see this list.
                            networkManager.cacheFavs(resultList);
                            callback.handle(resultList, popups);
                        }
                    }, getCountriesFromFavorites(favorites));
                } else {
                    callback.handle(new ArrayList<>(), new ArrayList<>());
                }

            }
        });
    }

    public List<RadioStation> getOrderedSearchRadioStationList() {
        return orderedSearchRadioStationList;
    }

    /**
     * Records the previous station and picks a server for the new one. A null station leaves
     * actualServer unchanged.
     */
    public void setActualStation(RadioStation actualStation) {
        setCanConnect(true);
        this.prevStation = this.actualStation;
        this.actualStation = actualStation;
        if (actualStation != null) {
            setDefaultServer(actualStation);
        }
    }

    /**
     * Lazily adopts the saved default radio without calling setDefaultServer, so no server is
     * chosen on this path.
     */
    public RadioStation getActualStation() {
        if (actualStation == null) {
            RadioStation station = getDefaultRadio();
            if (station != null) {
                this.actualStation = station;
            }
        }
        return actualStation;
    }

    public RadioStation getPrevNextStation(Integer value) {
        return getPrevNextStation(value, null);
    }

    /**
     * LIKE uses the cached favourites when any station is liked, and SEARCH uses the search
     * results when they are non-empty. Everything else uses the ordered list, or the main list
     * when that comes out empty.
     */
    public RadioStation getPrevNextStation(Integer value, ListState listState) {
        List<RadioStation> list = null;
        if (listState == ListState.LIKE && !getLikedStations().isEmpty()) {
            list = networkManager.getCachedFavs();
        } else if (listState == ListState.SEARCH && !getOrderedSearchRadioStationList().isEmpty()) {
            list = getOrderedSearchRadioStationList();
        } else {
            if (!getOrderedRadioStationList().isEmpty()) {
                list = getOrderedRadioStationList();
            } else {
                list = radioStationList;
            }
        }
        if (list != null && !list.isEmpty()) {
            int actIndex = getActIndex(value, list);
            // Unless restricted areas are allowed or the device is a TV, only "it_IT" stations can
            // be returned.
            if (!BillingFactory.allowRestrictedArea(context) && !DeviceProperties.isTv(context)) {
                if (list.get(actIndex).getLocale().equals("it_IT")) {
                    return list.get(actIndex);
                } else if (!hasStationToPlay(list)) {
                    return this.actualStation;
                } else {
                    // skip stations that are not playable here and step on from the skipped one
                    this.actualStation = list.get(actIndex);
                    // Each pass moves actualStation onto the skipped entry, so the next pass steps
                    // one further. With [A de, B de, C it], actual A and value 1, B is skipped and
                    // C is returned. prevStation and the server are not touched.
                    return getPrevNextStation(value, listState);
                }
            } else {
                return list.get(actIndex);
            }
        }

        // Reached with a null or empty list; the actual station is returned unchanged.
        return this.actualStation;
    }

    /**
     * Finds the actual station by favKey. When it is missing, the index stays 0 before the step,
     * so forward gives 1. A positive value steps forward and anything else steps back. The index
     * wraps: size 4 and index 3 forward gives 0, index 0 back gives 3.
     */
    private int getActIndex(Integer value, List<RadioStation> list) {
        int i = 0;
        int actIndex = 0;
        for (int size = list.size(); i < size; i++) {
            RadioStation s = list.get(i);
            if (actualStation != null) {
                if (s.getFavKey().equals(actualStation.getFavKey())) {
                    actIndex = i;
                    break;
                }
            } else {
                actIndex = 0;
                break;
            }
        }
        if (value > 0) {
            actIndex++;
        } else {
            actIndex--;
        }
        if (actIndex < 0) {
            actIndex = list.size() - 1;
        } else if (actIndex + 1 > list.size()) {
            actIndex = 0;
        }
        return actIndex;
    }

    /**
     * True when any station's locale is exactly "it_IT".
     */
    boolean hasStationToPlay(List<RadioStation> list) {
        if (list != null && !list.isEmpty()) {
            for (RadioStation station : list) {
                if (station.getLocale().equals("it_IT")) {
                    return true;
                }
            }
        }
        return false;
    }

    public RadioStation getPrevStation() {
        return prevStation;
    }

    /**
     * Searches only the main list, with an exact match on the trimmed URL name.
     */
    public RadioStation getStationByUrlName(String name) {
        if (radioStationList == null) {
            return null;
        }

        name = name.trim();
        for (RadioStation st : radioStationList) {
            if (st.getR_urlname().equals(name)) {
                return st;
            }
        }

        return null;
    }

    public RadioStation getStationByFavKey(String key) {
        return networkManager.getRadioStationByFavKey(key);
    }

    /**
     * Toggles the favKey, saves the list and returns it. A null station returns an empty list and
     * writes nothing.
     */
    public List<String> likeActionStation(RadioStation station) {
        if (station == null) return new ArrayList<>();
        List<String> likedStations = getLikedStations();
        if (likedStations.contains(station.getFavKey())) {
            likedStations.remove(station.getFavKey());
        } else {
            likedStations.add(station.getFavKey());
        }
        SharedPreferences.Editor edit = preferences.edit();
        // Only the liked list is replaced; "starts", "starts1454", "rate", "defaultRadio" and
        // "stationwrongstream" in the same file stay.
        edit.remove(LIKED_STATIONS_KEY);
        edit.putString(LIKED_STATIONS_KEY, new Gson().toJson(likedStations));
        edit.apply();
        return likedStations;
    }

    public List<String> getLikedStations() {
        List<String> likedStations = new ArrayList<>();
        try {
            // A missing key makes Gson return null, which migrateOldStationsIfNeed turns into an
            // empty list. A value stored as a set makes getString throw, which leads into the
            // catch.
            likedStations = new Gson().fromJson(preferences.getString(LIKED_STATIONS_KEY, null), new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            // older versions stored the favourites as a string set
            Set<String> oldStationSet = preferences.getStringSet(LIKED_STATIONS_KEY, new HashSet<>());
            for (String favKey : oldStationSet) {
                if (!favKey.contains("-")) {
                    favKey = favKey + "-it_IT";
                }
                likedStations.add(favKey);
            }
            // Rewritten as a JSON string under the same key, so the next read takes the JSON path.
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(LIKED_STATIONS_KEY, new Gson().toJson(likedStations));
            edit.apply();
        }
        return migrateOldStationsIfNeed(likedStations);
    }

    /**
     * Rewrites only when some key lacks "-". It then also drops duplicates, so ["abc",
     * "abc-it_IT"] becomes ["abc-it_IT"]. Without a rewrite, duplicates stay. Null input returns
     * an empty list and saves nothing.
     */
    public List<String> migrateOldStationsIfNeed(List<String> list) {
        if (list != null) {
            boolean needMigrate = false;
            for (String favKey : list) {
                if (!favKey.contains("-")) {
                    needMigrate = true;
                    break;
                }
            }
            if (needMigrate) {
                List<String> modifiedList = new ArrayList<>();
                for (String favKey : list) {
                    if (!favKey.contains("-")) {
                        favKey = favKey + "-it_IT";
                    }
                    if (!modifiedList.contains(favKey)) {
                        modifiedList.add(favKey);
                    }
                }
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(LIKED_STATIONS_KEY, new Gson().toJson(modifiedList));
                edit.apply();
                return modifiedList;
            } else {
                return list;
            }
        }
        return new ArrayList<>();
    }

    public Boolean isLikedStation() {
        // May adopt the saved default radio through getActualStation.
        if (getActualStation() == null) return false;
        return getLikedStations().contains(getActualStation().getFavKey());
    }

    public boolean isCanConnect() {
        return canConnect;
    }

    public void setCanConnect(boolean canConnect) {
        this.canConnect = canConnect;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts only a connected network, not one still connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public long getStarts() {
        return starts;
    }

    public long getStartsCurrentApp(){ return startsCurrentApp; }

    /**
     * Persists only "starts"; the other counter is untouched.
     */
    public void setStarts(long starts) {
        this.starts = starts;
        preferences.edit().putLong("starts", starts).apply();
    }

    public void increaseStarts() {
        this.starts++;
        preferences.edit().putLong("starts", starts).apply();
        this.startsCurrentApp++;
        preferences.edit().putLong("starts1454", startsCurrentApp).apply();
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
        preferences.edit().putBoolean("rate", rated).apply();
    }

    public void setDefaultRadio(RadioStation station) {
        // Gson serializes the whole station. getDefaultRadio returns null when the key is missing
        // or parsing throws, since the exception is swallowed.
        preferences.edit().putString("defaultRadio", new Gson().toJson(station)).apply();
    }

    public RadioStation getDefaultRadio() {
        String radioJson = preferences.getString("defaultRadio", null);
        RadioStation station = null;
        try {
            station = new Gson().fromJson(radioJson, RadioStation.class);
        } catch (Exception e) {
        }
        return station;
    }

    /**
     * Takes the part after the last "-" of each key, once each and in first-seen order. Keys
     * without "-" map to "default". ["a-hu_HU", "b-de_DE", "c-hu_HU", "d"] gives ["hu_HU",
     * "de_DE", "default"].
     */
    public List<String> getCountriesFromFavorites(List<String> favKeys) {
        List<String> countries = new ArrayList<>();
        for (String key : favKeys) {
            String[] keySplit = key.split("-");
            if (keySplit.length > 1) {
                String country = keySplit[keySplit.length - 1];
                if (!countries.contains(country)) {
                    countries.add(country);
                }
            } else {
                if (!countries.contains("default")) {
                    countries.add("default");
                }
            }
        }
        return countries;
    }
}
