package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Parsed from PodcastDetails.a_other_data; duration is in seconds.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class PodcastOtherData {
    private int file_size;
    private int duration;
}
