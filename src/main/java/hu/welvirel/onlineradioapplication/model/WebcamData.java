/*
 * Jackson reads just the r_webcam key from the reply and drops every other key.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * r_webcam is the embed HTML.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebcamData {
    private String r_webcam;
}
