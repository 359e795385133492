package hu.welvirel.onlineradioapplication.model.events;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * hide is true while the favourites are being re-ordered by hand.
 */
@Getter
@AllArgsConstructor
public class HideMiniPlayerEvent {
    private boolean hide;
}
