/*
 * Decodes a departure search: the ActionNextDepartureList element wraps a NextDepartureList of
 * TrainDeparture items, and a separate errors list reports failures.
 */
package org.garvotra.trains.network.responses;

import java.util.List;

import org.garvotra.trains.model.TrainDeparture;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "page", strict = false)
public class SearchDepartureResponse {

    @ElementList(name = "errors")
    private List<ResponseError> errors;

    @Element(name = "ActionNextDepartureList")
    private ActionDepartureList departureList;

    public List<ResponseError> getErrors() {
        return errors;
    }

    /**
     * Returns null when the wrapper was not filled. isOk looks only at errors, so a true result
     * does not promise a list.
     */
    public List<TrainDeparture> getTrainDepartures() {
        return departureList != null ? departureList.departures : null;
    }

    public boolean isOk() {
        return errors == null || errors.size() == 0;
    }

    @Root(name = "ActionNextDepartureList", strict = false)
    private static class ActionDepartureList {

        @ElementList(name = "NextDepartureList")
        private List<TrainDeparture> departures;
    }
}
