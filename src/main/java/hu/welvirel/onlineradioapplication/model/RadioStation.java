package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

/**
 * Field names are the JSON keys. The act* fields and stationType are client-side state.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RadioStation {
    private String rid;
    private String r_name;
    private String r_urlname;
    private int r_listen;
    private String r_notice = "";
    private String r_slogen;
    private String r_webcam;
    private String r_yvideo;
    private int archiveOn;
    private String locale;
    private RadioSettings settings;
    private List<StreamServer> servers;

    private ActualProgram actProgram;
    private int stationType;
    private int actPodcastIndex = -1;
    private PodcastDetails actPodcast;

    /**
     * "rid-locale", e.g. "12-hu_HU", the form the favourites are stored in.
     */
    public String getFavKey() {
        return rid + "-" + locale;
    }
}
