/*
 * Robolectric tests of RadioManager's rules for an unpaid user: ordering by each OrderState,
 * accent- and case-blind search, migration of old favourite keys, previous/next that wraps and
 * skips what may not be played, and round robin over a station's servers. Each test first sets the
 * station list, search cache or actual station it relies on.
 */
package hu.welvirel.onlineradioapplication.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hu.welvirel.onlineradioapplication.model.OrderState;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.StreamServer;

/** The rules the station list and the player rest on, for an unpaid user. */
@RunWith(RobolectricTestRunner.class)
public class RadioManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final RadioManager radioManager = RadioManager_.getInstance_(app);

    private static RadioStation station(String rid, String name, int listen, String locale) {
        RadioStation station = new RadioStation();
        station.setRid(rid);
        station.setR_name(name);
        station.setR_listen(listen);
        station.setLocale(locale);
        List<StreamServer> servers = new ArrayList<>();
        // Server ids are the rid plus a, b and c, so station "1" gets "1a", "1b", "1c", the exact
        // order the round-robin test expects.
        for (String id : new String[]{rid + "a", rid + "b", rid + "c"}) {
            StreamServer server = new StreamServer();
            server.setRsu_id(id);
            servers.add(server);
        }
        station.setServers(servers);
        return station;
    }

    private static List<String> names(List<RadioStation> stations) {
        List<String> names = new ArrayList<>();
        for (RadioStation station : stations) names.add(station.getR_name());
        return names;
    }

    /**
     * With listens 5, 9, 1 and a lowercase "beta", listener count descending and name order
     * ignoring case both give Alfa, beta, Gamma; a case-sensitive name sort would put beta last.
     * Alfa is the only hu_HU station.
     */
    private final List<RadioStation> stations = Arrays.asList(station("1", "beta", 5, "it_IT"),
            station("2", "Alfa", 9, "hu_HU"), station("3", "Gamma", 1, "it_IT"));

    @Test
    public void ordering() {
        radioManager.setRadioStationList(stations);
        // Row i is the expected list for the OrderState of ordinal i: row 0 keeps list order, rows
        // 1 and 3 are ascending, rows 2 and 4 the reverse.
        String[][] expected = {{"beta", "Alfa", "Gamma"}, {"Alfa", "beta", "Gamma"}, {"Gamma", "beta", "Alfa"},
                {"Alfa", "beta", "Gamma"}, {"Gamma", "beta", "Alfa"}};
        for (OrderState order : OrderState.values()) {
            radioManager.setOrderState(order);
            assertEquals(order.name(), Arrays.asList(expected[order.ordinal()]), names(radioManager.getOrderedRadioStationList()));
        }
    }

    @Test
    public void searchFoldsAccentsAndCase() {
        radioManager.cachedSearchStations = new ArrayList<>(Arrays.asList(station("1", "Rádió Duna", 0, "hu_HU"),
                station("2", "RADIO Sole", 0, "it_IT"), station("3", "Jazz", 0, "it_IT")));
        // The query has a leading space and no accents, yet it is expected to match "Rádió Duna"
        // and "RADIO Sole" in their order, and not "Jazz".
        radioManager.filterSearchStations(" Radio");
        assertEquals(Arrays.asList("Rádió Duna", "RADIO Sole"), names(radioManager.getOrderedSearchRadioStationList()));
        RadioStation[] found = new RadioStation[1];
        radioManager.searchRadioStation("jazz", station -> found[0] = station);
        assertEquals("Jazz", found[0].getR_name());
    }

    @Test
    public void oldFavouriteKeysGetTheItalianLocale() {
        app.getSharedPreferences("likedRadios", 0).edit().putStringSet("LIKED_STATIONS", new HashSet<>(Arrays.asList("7"))).commit();
        assertEquals(Arrays.asList("7-it_IT"), radioManager.getLikedStations());
        // The bare "3" becomes "3-it_IT", which is already present, so only one copy is expected.
        assertEquals(Arrays.asList("3-it_IT", "5-hu_HU"), radioManager.migrateOldStationsIfNeed(Arrays.asList("3", "3-it_IT", "5-hu_HU")));
        // The locale is the part after the last dash ("a-b-hu_HU" gives hu_HU), a key without a
        // dash gives "default", and a repeated locale is listed once.
        assertEquals(Arrays.asList("it_IT", "hu_HU", "default"),
                radioManager.getCountriesFromFavorites(Arrays.asList("1-it_IT", "a-b-hu_HU", "7", "2-it_IT")));
    }

    @Test
    public void prevNextWrapsAndSkipsWhatTheUnpaidMayNotPlay() {
        radioManager.setRadioStationList(stations);
        // Gamma is last, so next wraps round to beta at the start.
        radioManager.setActualStation(stations.get(2));
        assertEquals("beta", radioManager.getPrevNextStation(1).getR_name());
        // From beta, next passes over Alfa to Gamma, and previous wraps backwards to Gamma.
        radioManager.setActualStation(stations.get(0));
        assertEquals("Gamma", radioManager.getPrevNextStation(1).getR_name());
        radioManager.setActualStation(stations.get(0));
        assertEquals("Gamma", radioManager.getPrevNextStation(-1).getR_name());
    }

    @Test
    public void firstServerThenRoundRobinOnFailure() {
        radioManager.setActualStation(stations.get(0));
        // A newly set station starts on its first server; each call moves on one and wraps after
        // the third.
        assertEquals("1a", radioManager.getActualServer().getRsu_id());
        assertEquals("1b", radioManager.setNextServerAndReturn().getRsu_id());
        assertEquals("1c", radioManager.setNextServerAndReturn().getRsu_id());
        assertEquals("1a", radioManager.setNextServerAndReturn().getRsu_id());
    }
}
