/*
 * One liked song bound from JSON, with YouTube thumbnail addresses built from its video id.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LikedSong {

    private String rsv_id;
    private String rid;
    private String rsv_name;
    private String rs_youtube_id;
    private String f_time;
    private String YTDefaultQuality = "/mqdefault.jpg";
    private String YTSDQuality = "/default.jpg";

    public String getImageUrl() {
        return "https://i1.ytimg.com/vi/"+rs_youtube_id+YTDefaultQuality;
    }

    public String getSmallImageUrl() {
        // Same pattern with the smaller default.jpg suffix.
        return "https://i1.ytimg.com/vi/"+rs_youtube_id+YTSDQuality;
    }
}
