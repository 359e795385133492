package hu.welvirel.onlineradioapplication.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * What a station has on air now; type 1 is music, anything else talk.
 */
@Data
@AllArgsConstructor
public class ActualProgram {
    private Integer type;
    private String title;
}
