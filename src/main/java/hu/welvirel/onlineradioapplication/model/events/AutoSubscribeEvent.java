/*
 * Has no fields; its type alone is the message it carries.
 */
package hu.welvirel.onlineradioapplication.model.events;

public class AutoSubscribeEvent {
}
