/*
 * Jackson fills these from the JSON keys of the same names and ignores unknown keys; every value,
 * the version fields included, stays a string.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationPopup {
    private String np_token;
    private String np_app_version;
    private String np_app_ver_visit;
    private String np_app_visit;
    private String np_title;
    private String np_description;
}
