package hu.welvirel.onlineradioapplication.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The stream server (rsu id) chosen for a station, stored with Gson.
 */
@Data
@AllArgsConstructor
public class RadioStreamPair {
    private String favKey;
    private String rsUId;
}
