/*
 * Describes one stream server of a station as read from JSON. It also carries a playback state
 * that starts as STATE_NONE and is left out of serialization because it is transient.
 */
package hu.welvirel.onlineradioapplication.model;

import android.support.v4.media.session.PlaybackStateCompat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import hu.welvirel.onlineradioapplication.util.Util;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamServer {
    @Getter
    private String rsu_id;
    @Getter
    private String rsu_name;
    @Getter
    private String rsu_url;
    @Getter
    private String rsu_hash;
    @Getter
    private String rsu_rec_on;
    @Getter
    private String rsu_bandwidth;
    @Getter
    private String rsu_error;

    @Getter
    @Setter
    private transient PlaybackStateCompat state = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE, 0L, 0).build();

    /**
     * A name "Main" with bandwidth "128" gives "Main - 128 Kbps", and toString returns the same
     * text.
     */
    public String getFormattedName() {
        return rsu_name + " - " + rsu_bandwidth + " Kbps";
    }

    @Override
    public String toString() {
        return getFormattedName();
    }

    /**
     * A missing or empty flag counts as recording on; otherwise only "1" means on.
     */
    public boolean rsuRec() {
        if (Util.NotNullOrEmpty(rsu_rec_on)) {
            return rsu_rec_on.equals("1");
        }
        return true;
    }
}
