package hu.welvirel.onlineradioapplication.model.events;

import hu.welvirel.onlineradioapplication.model.UserResponse;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * response is null after a logout.
 */
@Getter
@AllArgsConstructor
public class SettingsUpdatedEvent {
    private UserResponse response;
}
