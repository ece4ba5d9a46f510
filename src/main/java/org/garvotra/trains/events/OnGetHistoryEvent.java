/*
 * Event with no fields, so only its type carries meaning.
 */
package org.garvotra.trains.events;

public class OnGetHistoryEvent {

    public OnGetHistoryEvent() {
    }
}
