/*
 * Jackson target for a liked-songs reply, holding the song records and a separate station list.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LikedSongsResponse {
    List<LikedSong> records;
    List<LikedSongStation> radios;
}
