/*
 * Jackson fills only the txt key and skips any other keys in the reply.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LyricsResponse {
    private String txt;
}
