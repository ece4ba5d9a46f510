/*
 * Event carrying one Journey reference, set by the constructor.
 */
package org.garvotra.trains.events;

import org.garvotra.trains.model.Journey;

public class OnDeclareFavoriteEvent {

    public Journey journey;

    public OnDeclareFavoriteEvent(Journey journey) {
        this.journey = journey;
    }
}
