/*
 * Holds song metadata read from JSON, skipping unknown fields, and builds a cover image URL from
 * its iTunes or YouTube image fields. Both public image getters first call generateUrls, which
 * rebuilds the cached iTunes and YouTube URL fields from the raw fields. The getters then prefer
 * the iTunes URL, fall back to the YouTube thumbnail, and otherwise return imageUrl. Because
 * generateUrls overwrites those cached fields, each getter call recomputes them from the current
 * raw values.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import hu.welvirel.onlineradioapplication.util.Util;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class SongDetails {
    private String itunes_pic;
    private String artist;
    private String track;
    private String rs_artist;
    private String rs_track;
    private String rs_youtube_id;
    private String time;
    private String rs_id;
    private String f_time;
    private String live;
    private String type;

    private String imageUrl = "";
    private String iTunesImageUrl = "";
    private String YTImageUrl = "";
    private String YTDefaultQuality = "/mqdefault.webp";
    private String itunesDefaultQuality = "/source/300x300bb.webp";
    private String YTSDQuality = "/default.webp";
    private String itunesSDQuality = "/source/50x50bb.webp";

    /**
     * Needs a non-null baseUrl. A YouTube id takes priority. Otherwise a bare id already stored in
     * YTImageUrl gets the thumbnail prefix once, because the startsWith check skips values that
     * already carry it. An itunes_pic of "false" counts as absent.
     */
    private void generateUrls(String baseUrl) {
        if (Util.NotNullOrEmpty(rs_youtube_id)) {
            YTImageUrl = "https://i1.ytimg.com/vi_webp/" + rs_youtube_id;
        } else if (Util.NotNullOrEmpty(YTImageUrl) && !YTImageUrl.startsWith("https://i1.ytimg.com/")) {
            YTImageUrl = "https://i1.ytimg.com/vi_webp/" + YTImageUrl;
        }

        if (Util.NotNullOrEmpty(itunes_pic) && !itunes_pic.equals("false")) {
            if (itunes_pic.contains(baseUrl.replace("https://", ""))) {
                iTunesImageUrl = itunes_pic;
            } else {
                iTunesImageUrl = "https://is1-ssl.mzstatic.com/image/thumb/" + itunes_pic;
            }
        } else {
            iTunesImageUrl = "";
        }
    }

    public String getImageUrl(String baseUrl) {
        generateUrls(baseUrl);
        if (Util.NotNullOrEmpty(iTunesImageUrl)) {
            return extractImageUrl(itunesDefaultQuality, baseUrl);
        } else if (Util.NotNullOrEmpty(YTImageUrl)) {
            return YTImageUrl + YTDefaultQuality;
        }
        return imageUrl;
    }

    public String getSmallImageUrl(String baseUrl) {
        generateUrls(baseUrl);
        if (Util.NotNullOrEmpty(iTunesImageUrl)) {
            return extractImageUrl(itunesSDQuality, baseUrl);
        } else if (Util.NotNullOrEmpty(YTImageUrl)) {
            return YTImageUrl + YTSDQuality;
        }
        return imageUrl;
    }

    private String extractImageUrl(String quality, String baseUrl) {
        // Only reached when iTunesImageUrl is non-empty, so itunes_pic is set. Images already
        // hosted on baseUrl's host are returned with no size suffix.
        if (iTunesImageUrl.contains(baseUrl.replace("https://", ""))) {
            return iTunesImageUrl;
        }
        // With the default quality, a path containing "Music" and ".jpg" gets "/300x300bb.webp"
        // appended, while any other path gets "/source/300x300bb.webp".
        if ((itunes_pic.contains("Music") || itunes_pic.contains("Features") || itunes_pic.contains("Video") || itunes_pic.contains("Podcast")) && (itunes_pic.contains(".jpg") || itunes_pic.contains(".png") || itunes_pic.contains(".webp"))) {
            return iTunesImageUrl + quality.replace("/source", "");
        }
        return iTunesImageUrl + quality;
    }


}
