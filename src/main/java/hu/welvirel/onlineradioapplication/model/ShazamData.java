/*
 * Artist, title and two further string fields as Jackson reads them; unknown keys are skipped.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShazamData {
    private String artist;
    private String title;
    private String itunes;
    private String youtube;
}
