/*
 * Podcast record that Jackson binds from JSON, skipping unknown fields. The a_other_data text is
 * parsed into a PodcastOtherData on the first file size or duration call.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import hu.welvirel.onlineradioapplication.util.JSONParser;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class PodcastDetails {

    private String a_id;

    private String a_title;

    private String a_description;

    private String a_source_url;

    private String a_create_date;

    private String a_other_data; // more data in json

    private String ap_id;

    private String apr_id;

    private PodcastOtherData otherData;

    public String getCreateDate(){
        return a_create_date;
    }
    public int getFileSize() {
        loadOtherData();
        return otherData.getFile_size();
    }

    public int getAudioDuration() {
        loadOtherData();
        return otherData.getDuration();
    }

    /**
     * Parses only while otherData is null, so later calls reuse the cached object and ignore any
     * change to a_other_data made after the first parse.
     */
    protected void loadOtherData() {
        if(otherData == null)
            otherData = new JSONParser().readValue(this.a_other_data, PodcastOtherData.class);
    }
}
