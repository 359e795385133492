package hu.welvirel.onlineradioapplication.util;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Jackson without checked exceptions: unreadable or null input gives null.
 */
public class JSONParser {
    private static final ObjectMapper mapper = new ObjectMapper();

    public <T> T readValue(String json, Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
