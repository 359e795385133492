package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

/**
 * time is "HH:mm"; program holds the title and the subtitle.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RadioProgram {
    private String time;
    private List<String> program;
}
