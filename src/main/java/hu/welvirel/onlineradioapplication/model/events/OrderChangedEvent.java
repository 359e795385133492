package hu.welvirel.onlineradioapplication.model.events;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * fromPlayer is true when the sort dialog was opened from the player's settings.
 */
@Getter
@AllArgsConstructor
public class OrderChangedEvent {
    private boolean fromPlayer;
}
