/*
 * Keeps app-wide in-memory state in one shared instance: the latest train departures, the current
 * journey, the delay history and the delay types. Callers get the instance through getInstance and
 * read or replace each piece with the getters and setters. Nothing is persisted here.
 */
package org.garvotra.trains.model;

import java.util.ArrayList;
import java.util.List;

public class DataStore {

    private static DataStore datastore;

    public List<TrainDeparture> trainDepartures;

    private Journey currentjourney;

    public List<Delay> history;

    /**
     * This is the only list that starts non-null, so getDelayById works before any types are
     * loaded; the other lists stay null until set.
     */
    public List<DelayType> delayTypes = new ArrayList<>();

    private DataStore() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DataStore getInstance() {
        if (datastore == null) {
            datastore = new DataStore();
            return datastore;
        } else {
            return datastore;
        }
    }

    public List<TrainDeparture> getTrainDepartures() {
        return trainDepartures;
    }

    public void setTrainDepartures(List<TrainDeparture> trainDepartures) {
        this.trainDepartures = trainDepartures;
    }

    public Journey getCurrentjourney() {
        return currentjourney;
    }

    public void setCurrentjourney(Journey currentjourney) {
        this.currentjourney = currentjourney;
    }

    public List<Delay> getHistory() {
        return history;
    }

    public void setHistory(List<Delay> history) {
        this.history = history;
    }

    public List<DelayType> getDelayTypes() {
        return delayTypes;
    }

    public void setDelayTypes(List<DelayType> delayTypes) {
        this.delayTypes = delayTypes;
    }

    /**
     * Scans the list in order and returns the first type whose id matches, or null when none
     * matches or the list was set to null.
     */
    public DelayType getDelayById(int id) {
        if (delayTypes != null) {
            for (DelayType delayType : delayTypes) {
                if (delayType.getId() == id) {
                    return delayType;
                }
            }
        }
        return null;
    }
}
