/*
 * Decodes a station search, whether by position or by name, from page/search/return/stops into
 * TrainStation objects, with the errors kept beside them.
 */
package org.garvotra.trains.network.responses;

import java.util.List;

import org.garvotra.trains.model.TrainStation;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "page", strict = false)
public class SearchStationResponse {

    @ElementList(name = "errors")
    private List<ResponseError> errors;

    @Element(name = "search")
    private StationSearch search;

    public List<ResponseError> getErrors() {
        return errors;
    }

    /**
     * Follows search and then return, and yields null if either step is missing rather than
     * throwing.
     */
    public List<TrainStation> getTrainStations() {
        return search != null && search.stationReturn != null ? search.stationReturn.trainStations : null;
    }

    /**
     * Returns true when no errors came back, whatever the station list holds.
     */
    public boolean isOk() {
        return errors == null || errors.size() == 0;
    }

    @Root(name = "search", strict = false)
    private static class StationSearch {

        @Element(name = "return")
        private StationReturn stationReturn;
    }

    @Root(name = "return", strict = false)
    private static class StationReturn {

        @ElementList(name = "stops")
        private List<TrainStation> trainStations;
    }
}
