/*
 * Talks to the radio server over HTTP and keeps what it gets in memory and in shared preferences,
 * so later calls can answer without the network. init() registers the instance, opens the prefs
 * and submits one background load of the configuration and texts; getters that find nothing cached
 * wait on that load through awaitStart. Public requests go through request(), which runs http() on
 * the executor, parses the text with a Parser and passes the result, or null on any exception, to
 * the callback on that thread. Station lists are kept per locale in the stations map and in prefs,
 * with their load time under the bare locale key. Favourites are stored as fav keys and resolved
 * back to stations through those station caches.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.model.AppConfig;
import hu.welvirel.onlineradioapplication.model.AuthBody;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.LikedSongStation;
import hu.welvirel.onlineradioapplication.model.LikedSongsResponse;
import hu.welvirel.onlineradioapplication.model.LyricsResponse;
import hu.welvirel.onlineradioapplication.model.NotificationEventSyncResponse;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.RadioProgram;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.ShazamData;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.model.StreamServer;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.model.WebcamData;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Callback2;

/**
 * Client of the radio server at R.string.server_url. Requests run on a small executor and the
 * callbacks come on its threads, with null (false for yes/no answers) when a request fails. The app
 * configuration, the texts and the station lists are cached in prefs "radio.sheredprefs"; a
 * station list's load time is kept under its locale.
 */
public class NetworkManager {

    /** Folder under Music for recordings. */
    public static String BASE_PATH = "RadioRecordings";
    /**
     * Prefs key where cacheFavs records when the favourites were last saved, in epoch
     * milliseconds.
     */
    public static String FAV_CACHE_TIME_KEY = "favCacheTime";
    /** How long a station list counts as fresh, as RadioManager's Auto lists take it. */
    static final long CACHE_TIME = 60 * 1000;
    private static final String TAG = "NetworkManager";
    /**
     * Set by init(), so getInstance() returns null until a bean has been initialised, and a later
     * init() replaces it.
     */
    private static NetworkManager instance;

    /**
     * Assigned by the NetworkManager_ constructor; init() reads it, so it has to be set first.
     */
    Context context;
    private SharedPreferences prefs;
    private String serverUrl;
    /**
     * At most three tasks run at once and the rest queue; daemon threads do not keep the process
     * alive on their own.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });
    /**
     * Unknown JSON fields are ignored, so extra fields from the server do not make parsing fail.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final Gson gson = new Gson();
    /**
     * Written on executor threads by loadStations and read from any caller thread, hence a
     * concurrent map.
     */
    private final Map<String, List<RadioStation>> stations = new ConcurrentHashMap<>();
    private Future<?> startLoad;
    /**
     * These fields are written on executor threads and read on caller threads, hence volatile;
     * null means not loaded yet.
     */
    private volatile AppConfig appConfig;
    private volatile Map<String, String> texts;
    private volatile List<RadioStation> favs;
    private volatile Country actualCountry;

    public static NetworkManager getInstance() {
        return instance;
    }

    /** Opens the caches and fetches a fresh configuration and texts in the background. */
    void init() {
        // The instance is registered before the load is queued, so getInstance() works while it
        // runs.
        instance = this;
        prefs = context.getSharedPreferences("radio.sheredprefs", Context.MODE_MULTI_PROCESS);
        serverUrl = context.getString(R.string.server_url);
        startLoad = executor.submit(() -> {
            try {
                // Both responses are fetched before any field is set, and the raw strings reach
                // prefs only after both parse, so a failed or malformed response never overwrites
                // the cached copies.
                String config = http("api/config", null), text = http("api/texts?" + query("lang", language()), null);
                appConfig = mapper.readValue(config, AppConfig.class);
                texts = mapper.readValue(text, new TypeReference<Map<String, String>>() {});
                // Texts are cached per language code, e.g. under texts_en when the device language
                // is English.
                prefs.edit().putString("appConfig", config).putString("texts_" + language(), text).apply();
            } catch (Exception e) {
                Log.w(TAG, "configuration not loaded", e);
            }
        });
    }

    /** The cached configuration; on the first start it waits for the server's. */
    public AppConfig getAppConfigFromCache() {
        // Lookup order is memory, then prefs, then a wait of up to 15 seconds for the startup
        // load; the wait happens only when prefs hold no parsable copy.
        if (appConfig == null) appConfig = parse(prefs.getString("appConfig", null), new TypeReference<AppConfig>() {});
        if (appConfig == null) awaitStart();
        if (appConfig != null) return appConfig;
        // The country list is set explicitly, so callers looping over getCountries() get an empty
        // list when nothing could be loaded.
        AppConfig empty = new AppConfig();
        empty.setCountries(new ArrayList<>());
        return empty;
    }

    /** The server's text for the key in the device's language; the key itself when there is none. */
    public String getLocalized(String key) {
        // Same lookup order as the configuration: memory, then prefs for the current language,
        // then the startup load.
        if (texts == null) texts = parse(prefs.getString("texts_" + language(), null), new TypeReference<Map<String, String>>() {});
        if (texts == null) awaitStart();
        String text = texts == null ? null : texts.get(key);
        // A missing key, or no texts at all, returns the key itself, so a non-null key never
        // yields null.
        return text == null ? key : text;
    }

    public String getLocalized(String key, Map<String, String> replace) {
        String text = getLocalized(key);
        // Each entry replaces every literal occurrence of its key, in the map's iteration order;
        // e.g. {"%n" -> "3"} turns "in %n days" into "in 3 days".
        for (Map.Entry<String, String> e : replace.entrySet()) text = text.replace(e.getKey(), e.getValue());
        return text;
    }

    private String language() {
        return Locale.getDefault().getLanguage();
    }

    private void awaitStart() {
        try {
            // The wait is bounded; a timeout or a failed load is only logged, and the caller falls
            // back to its default.
            startLoad.get(15, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w(TAG, "no configuration", e);
        }
    }

    public Country getCountryByLocale(String locale) {
        // Linear search on the exact locale string; null when no country matches.
        for (Country c : getAppConfigFromCache().getCountries()) if (c.getLocale().equals(locale)) return c;
        return null;
    }

    /** The current country; at first the one last expanded in the list. */
    public Country getActualCountry() {
        // Resolved lazily and then kept; while no country matches the saved locale it stays null
        // and is looked up again on the next call.
        if (actualCountry == null) actualCountry = getCountryByLocale(getLastExpandedCountry());
        return actualCountry;
    }

    public void setActualCountry(Country country) {
        actualCountry = country;
    }

    public String getLastExpandedCountry() {
        // With no saved choice the locale is it_IT.
        return prefs.getString("lastExpandedCountry", "it_IT");
    }

    public void saveLastExpandedCountry(String locale) {
        prefs.edit().putString("lastExpandedCountry", locale).apply();
    }

    /** The country's own site, which also hosts its images. */
    public String getServerUrl(String locale) {
        Country country = getCountryByLocale(locale);
        // An unknown locale falls back to the base server URL.
        return country != null ? country.getUrl() : serverUrl;
    }

    /**
     * Stations of the country (the last expanded one when null) and the server's popups. With
     * useCache a list loaded within CACHE_TIME is answered without a request; when the server
     * cannot be reached the cached list (or an empty one) comes back.
     */
    public void getRadioStationsByLocale(Callback2<List<RadioStation>, List<NotificationPopup>> callback, Country country, boolean useCache) {
        // The locale is chosen on the caller's thread, before the task is queued.
        String locale = country != null ? country.getLocale() : getLastExpandedCountry();
        executor.execute(() -> {
            List<NotificationPopup> popups = null;
            // A fetch happens when useCache is off or the load time stored under the locale (0
            // when never loaded) is at least CACHE_TIME away; e.g. a list loaded 45 s ago is
            // served from cache, one loaded 60 s ago is fetched again. Popups come only with a
            // fetch, so cached answers carry an empty popup list.
            if (!useCache || Math.abs(System.currentTimeMillis() - prefs.getLong(locale, 0)) >= CACHE_TIME) popups = loadStations(locale);
            // The list is read back from the cache even after a fetch, so a failed fetch still
            // answers with the previous list.
            List<RadioStation> list = getRadioStationListLocaleFromCache(locale);
            callback.handle(list != null ? list : new ArrayList<>(), popups != null ? popups : new ArrayList<>());
        });
    }

    /** Fetches and caches one country's stations; the popups, or null on failure. */
    private List<NotificationPopup> loadStations(String locale) {
        try {
            // The response is a JSON object with a stations array and a popups array.
            JsonNode root = mapper.readTree(http("api/stations?" + query("locale", locale), null));
            List<RadioStation> list = mapper.convertValue(root.get("stations"), new TypeReference<List<RadioStation>>() {});
            stations.put(locale, list);
            // The stations array is stored as raw JSON for getRadioStationListLocaleFromCache to
            // parse back, and the time stored under the locale drives the freshness check in
            // getRadioStationsByLocale.
            prefs.edit().putString("stations_" + locale, root.get("stations").toString()).putLong(locale, System.currentTimeMillis()).apply();
            return mapper.convertValue(root.get("popups"), new TypeReference<List<NotificationPopup>>() {});
        } catch (Exception e) {
            Log.w(TAG, "stations of " + locale, e);
            return null;
        }
    }

    /** A copy of the cached list, or null when the country was never loaded. */
    public List<RadioStation> getRadioStationListLocaleFromCache(String locale) {
        // Memory first, then prefs; a prefs hit is parsed once and kept in memory.
        List<RadioStation> list = stations.get(locale);
        if (list == null) {
            list = parse(prefs.getString("stations_" + locale, null), new TypeReference<List<RadioStation>>() {});
            if (list == null) return null;
            stations.put(locale, list);
        }
        // A new list on each call, so callers can change it without touching the cache; the
        // station objects themselves are shared.
        return new ArrayList<>(list);
    }

    public void LoadRadioStationsByLocalesFromNetwork(List<String> locales, Callback<Boolean> callback) {
        executor.execute(() -> {
            boolean ok = true;
            // Every locale is tried even after a failure; the answer is true only if all loads
            // succeeded, and true for an empty list.
            for (String locale : locales) ok &= loadStations(locale) != null;
            callback.handle(ok);
        });
    }

    /**
     * Runs on the caller's thread and calls back before returning; locales without a cached list
     * are skipped, not loaded.
     */
    public void getAllFavStationsFromCache(Callback2<List<RadioStation>, List<NotificationPopup>> callback, List<String> locales) {
        List<RadioStation> all = new ArrayList<>();
        for (String locale : locales) {
            List<RadioStation> list = getRadioStationListLocaleFromCache(locale);
            if (list != null) all.addAll(list);
        }
        callback.handle(all, new ArrayList<>());
    }

    /** The stations of every country; countries not cached yet are loaded first. */
    public void getAllStationsFromCache(Callback2<List<RadioStation>, List<NotificationPopup>> callback) {
        executor.execute(() -> {
            List<String> locales = new ArrayList<>();
            for (Country c : getAppConfigFromCache().getCountries()) {
                // Loads run one after another on this executor thread; a country whose load fails
                // is then skipped by the merge.
                if (getRadioStationListLocaleFromCache(c.getLocale()) == null) loadStations(c.getLocale());
                locales.add(c.getLocale());
            }
            // The callback therefore runs on the executor thread, with no popups.
            getAllFavStationsFromCache(callback, locales);
        });
    }

    public RadioStation getRadioStationByFavKey(String favKey) {
        // The locale is the text after the last '-', e.g. "42-hu_HU" is looked up in hu_HU's list;
        // a key with no '-' is used whole as the locale.
        List<RadioStation> list = getRadioStationListLocaleFromCache(favKey.substring(favKey.lastIndexOf('-') + 1));
        if (list != null) for (RadioStation s : list) if (s.getFavKey().equals(favKey)) return s;
        return null;
    }

    /** The favourites as last cached (kept as fav keys, found again in the station caches); null before the first. */
    public List<RadioStation> getCachedFavs() {
        if (favs == null) {
            // Prefs hold the favourites as a JSON array of fav keys.
            List<String> keys = gson.fromJson(prefs.getString("favs", null), new TypeToken<List<String>>() {}.getType());
            if (keys == null) return null;
            List<RadioStation> list = new ArrayList<>();
            for (String key : keys) {
                RadioStation s = getRadioStationByFavKey(key);
                // Keys whose station is in no cached list are left out of the in-memory list,
                // though prefs keep them until the next cacheFavs.
                if (s != null) list.add(s);
            }
            favs = list;
        }
        // A copy, so callers can edit it without changing the cache.
        return new ArrayList<>(favs);
    }

    public void cacheFavs(List<RadioStation> list) {
        // Copied so later changes to the caller's list do not alter the cache.
        favs = new ArrayList<>(list);
        List<String> keys = new ArrayList<>();
        for (RadioStation s : list) keys.add(s.getFavKey());
        prefs.edit().putString("favs", gson.toJson(keys)).putLong(FAV_CACHE_TIME_KEY, System.currentTimeMillis()).apply();
    }

    public void addOrRemoverFavFromCache(RadioStation station) {
        List<RadioStation> list = getCachedFavs();
        if (list == null) list = new ArrayList<>();
        // Toggles the station: removes every entry with the same fav key, or appends the station
        // when none was there.
        if (!list.removeIf(s -> s.getFavKey().equals(station.getFavKey()))) list.add(station);
        cacheFavs(list);
    }

    /** What every station has on air: rid to {"type", "title"}. */
    public void getNowPlaying(Callback<Map<String, Map<String, Object>>> callback) {
        request("api/nowplaying", null, json -> mapper.readValue(json, new TypeReference<Map<String, Map<String, Object>>>() {}), callback);
    }

    /** The songs played last, the one on air first. */
    public void songs(RadioStation station, StreamServer server, Callback<List<SongDetails>> callback) {
        // Without a server the rsu_id parameter is sent empty, whereas null values are left out by
        // query().
        request("api/songs?" + query("locale", station.getLocale(), "rid", station.getRid(), "rsu_id", server != null ? server.getRsu_id() : ""), null,
                json -> mapper.readValue(json, new TypeReference<List<SongDetails>>() {}), callback);
    }

    public void voteSong(RadioStation station, boolean like, String id, Callback<Boolean> callback) {
        // like is sent as a JSON boolean in the POST body.
        requestOk("api/vote", body("uuid", getUuid(), "locale", station.getLocale(), "rid", station.getRid(), "rs_id", id, "like", like), callback);
    }

    public void getLyrics(String rsId, Callback<LyricsResponse> callback) {
        request("api/lyrics?" + query("rs_id", rsId), null, json -> mapper.readValue(json, LyricsResponse.class), callback);
    }

    /** Recognises what the station plays now; null when nothing is recognised. */
    public void getShazam(RadioStation station, StreamServer server, Callback<ShazamData> callback) {
        request("api/shazam?" + query("locale", station.getLocale(), "rid", station.getRid(), "rsu_id", server != null ? server.getRsu_id() : ""), null,
                json -> mapper.readValue(json, ShazamData.class), callback);
    }

    public void getWebcam(RadioStation station, Callback<WebcamData> callback) {
        request("api/webcam?" + query("locale", station.getLocale(), "rid", station.getRid()), null, json -> mapper.readValue(json, WebcamData.class), callback);
    }

    /** One page of podcasts, newest first: of one day when date is set, after lastId when it is set. */
    public void getPodcasts(RadioStation station, Date date, String lastId, Callback<List<PodcastDetails>> callback) {
        // A null date or lastId leaves its parameter out, since query() skips null values; the
        // date is sent as yyyy-MM-dd.
        request("api/podcasts?" + query("locale", station.getLocale(), "rid", station.getRid(), "date", day(date), "last", lastId), null,
                json -> mapper.readValue(json, new TypeReference<List<PodcastDetails>>() {}), callback);
    }

    public void getPrograms(RadioStation station, Date date, Callback<List<RadioProgram>> callback) {
        request("api/programs?" + query("locale", station.getLocale(), "rid", station.getRid(), "date", day(date)), null,
                json -> mapper.readValue(json, new TypeReference<List<RadioProgram>>() {}), callback);
    }

    /** One page (from 1) of the user's liked songs, of one day and one station when given, with all stations liked from. */
    public void getLikedSongs(int page, Date date, LikedSongStation station, Callback<LikedSongsResponse> callback) {
        // A null station or date leaves rid or date out of the query.
        request("api/liked?" + query("uuid", getUuid(), "page", String.valueOf(page), "date", day(date), "rid", station != null ? station.getRid() : null), null,
                json -> mapper.readValue(json, LikedSongsResponse.class), callback);
    }

    public void deleteLikedSong(String rsvId, Callback<Boolean> callback) {
        requestOk("api/liked/delete", body("uuid", getUuid(), "rsv_id", rsvId), callback);
    }

    public void authenticate(AuthBody authBody, Callback<UserResponse> callback) {
        // The AuthBody object is serialised by Gson as the POST body.
        request("api/auth", authBody, json -> mapper.readValue(json, UserResponse.class), callback);
    }

    /** Keeps the signed-in user where ProfileFragment reads it; later requests go in the name of uuid. */
    public void saveUser(UserResponse user, String uuid) {
        // The user goes into a separate "settings" prefs file, while the uuid goes into this
        // manager's prefs, where getUuid reads it.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("User", gson.toJson(user)).apply();
        prefs.edit().putString("uuid", uuid).apply();
    }

    /** Stores the values with the user's settings on the server; "fav[i]" keys replace the whole favourites list. */
    public void saveSetting(Map<String, String> values, Callback<Boolean> callback) {
        // values is nested as a JSON object inside the body.
        requestOk("api/settings", body("uuid", getUuid(), "values", values), callback);
    }

    public void SubscribeArchiveNotification(String aprId, String token, boolean newState, Callback<NotificationEventSyncResponse> callback) {
        subscription("archive", body("token", token, "id", aprId, "state", newState), callback);
    }

    public void SubscribeScheduleNotification(String rsId, String token, String name, String time, boolean newState, Callback<NotificationEventSyncResponse> callback) {
        subscription("schedule", body("token", token, "id", rsId, "name", name, "time", time, "state", newState), callback);
    }

    public void subscribeRadioNotification(String rsId, String token, boolean newState, Callback<NotificationEventSyncResponse> callback) {
        subscription("radio", body("token", token, "id", rsId, "state", newState), callback);
    }

    public void SubscribeStreamErrorNotification(String rsId, String token, boolean newState, Callback<NotificationEventSyncResponse> callback) {
        subscription("strmerr", body("token", token, "id", rsId, "state", newState), callback);
    }

    public void checkNotificationToken(String token, Callback<NotificationEventSyncResponse> callback) {
        subscription("check", body("token", token), callback);
    }

    public void renewNotificationToken(String oldToken, String token, Callback<NotificationEventSyncResponse> callback) {
        subscription("renew", body("old", oldToken, "token", token), callback);
    }

    /** Subscriptions are kept per country; the answer holds the current country's, marked with its locale. */
    private void subscription(String kind, Map<String, Object> body, Callback<NotificationEventSyncResponse> callback) {
        // Without a current country the locale is it_IT; the same locale goes into the body and
        // onto the parsed response.
        String locale = getActualCountry() != null ? getActualCountry().getLocale() : "it_IT";
        body.put("locale", locale);
        // Any exception while parsing or setting the locale ends as a null result for the
        // callback.
        request("api/notify/" + kind, body, json -> {
            NotificationEventSyncResponse response = gson.fromJson(json, NotificationEventSyncResponse.class);
            response.setLocale(locale);
            return response;
        }, callback);
    }

    public void sendEmail(String text) {
        // No callback; the reply text is passed through unparsed and discarded.
        request("api/email", body("uuid", getUuid(), "text", text), json -> json, null);
    }

    public void sendLogToAdmin(Exception e) {
        sendLogToAdmin(e, null);
    }

    public void sendLogToAdmin(Exception e, String extra) {
        // With only extra "boot" the text is "\nboot"; with neither exception nor extra it is
        // empty.
        String text = (e != null ? Log.getStackTraceString(e) : "") + (extra != null ? "\n" + extra : "");
        Log.e(TAG, text);
        request("api/log", body("uuid", getUuid(), "text", text), json -> json, null);
    }

    /** Writes the file; a relative path is taken under the app's files folder. */
    public void saveFile(String content, String absolutePath) {
        File file = new File(absolutePath);
        // An absolute path is used as is, a relative one resolves under getFilesDir(); write
        // errors are logged, not thrown.
        try (OutputStream out = new FileOutputStream(file.isAbsolute() ? file : new File(context.getFilesDir(), absolutePath))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "saveFile " + absolutePath, e);
        }
    }

    /** The content of the file in the app's files folder, "" when there is none. */
    public String readFile(String fileName) {
        // Any IOException, a missing file included, gives "".
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), fileName))) {
            return read(in);
        } catch (IOException e) {
            return "";
        }
    }

    /** The user the server keeps settings, votes and liked songs for: the signed-in one's uuid, else one made here. */
    private String getUuid() {
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            // Made once and persisted, so the device keeps the same id until saveUser stores
            // another.
            uuid = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * A function that may throw, so parse failures reach request()'s catch.
     */
    private interface Parser<T> {
        T parse(String json) throws Exception;
    }

    private <T> void request(String path, Object body, Parser<T> parser, Callback<T> callback) {
        executor.execute(() -> {
            T result = null;
            try {
                // Network and parse errors are both caught here and logged with the path.
                result = parser.parse(http(path, body));
            } catch (Exception e) {
                Log.w(TAG, path, e);
            }
            // The callback runs on the executor thread after success or failure, with null on
            // failure; a null callback is skipped.
            if (callback != null) callback.handle(result);
        });
    }

    private void requestOk(String path, Object body, Callback<Boolean> callback) {
        // path("ok") gives a missing node rather than null, and asBoolean reads that as false, so
        // a reply without ok and a failed request both end as false.
        request(path, body, json -> mapper.readTree(json).path("ok").asBoolean(), callback == null ? null : ok -> callback.handle(Boolean.TRUE.equals(ok)));
    }

    /** GET, or POST of the body as JSON; the answer's text. */
    private String http(String path, Object body) throws IOException {
        // path is appended to serverUrl with no separator added.
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        // 10 seconds to connect, 15 seconds for each read.
        c.setConnectTimeout(10000);
        c.setReadTimeout(15000);
        try {
            // A non-null body makes this a POST through setDoOutput; otherwise it stays a GET.
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200, even another 2xx, becomes an IOException.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException(path + ": HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return read(in);
            }
        } finally {
            // Runs on success and on every error path.
            c.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Bytes are decoded as UTF-8 only at the end, so a multibyte character split across two
        // reads stays intact.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private <T> T parse(String json, TypeReference<T> type) {
        try {
            // Null input and malformed JSON both give null.
            return json == null ? null : mapper.readValue(json, type);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Arguments are name, value pairs and only values are encoded; e.g. query("a", "x y", "b",
     * null, "c", "1") gives "a=x%20y&c=1".
     */
    private static String query(String... kv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) b.append(b.length() > 0 ? "&" : "").append(kv[i]).append('=').append(Uri.encode(kv[i + 1]));
        return b.toString();
    }

    private static String day(Date date) {
        // Locale.US keeps Western digits whatever the device locale; a new formatter on each call
        // because SimpleDateFormat is not thread-safe.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static Map<String, Object> body(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        // LinkedHashMap keeps the pairs in the given order in the JSON, and the map stays mutable,
        // which subscription() needs to add the locale.
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
