/*
 * A station entry bound from JSON whose toString returns only its name, so anything printing it
 * shows just the name.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LikedSongStation {

    String rid;
    String r_name;
    String rsv_locale;

    @Override
    public String toString() {
        return r_name;
    }
}
