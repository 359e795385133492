/*
 * A recording's file name and start time, fixed at construction and exposed through getters only.
 */
package hu.welvirel.onlineradioapplication.model;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class RecordData {
    private String fileName;
    private Date start;
}
