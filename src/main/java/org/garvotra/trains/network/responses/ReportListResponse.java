/*
 * Decodes a user's delay reports from page/search/return/delays into Delay objects, next to an
 * errors list.
 */
package org.garvotra.trains.network.responses;

import java.util.List;

import org.garvotra.trains.model.Delay;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "page", strict = false)
public class ReportListResponse {

    @ElementList(name = "errors")
    private List<ResponseError> errors;

    @Element(name = "search")
    private ReportListSearch search;

    public List<ResponseError> getErrors() {
        return errors;
    }

    /**
     * Returns null rather than throwing when either the search or the return level is unset.
     */
    public List<Delay> getDelays() {
        return search != null && search.reportListReturn != null ? search.reportListReturn.delays : null;
    }

    /**
     * Success means that no errors were sent; it says nothing about whether any delays came back,
     * so an empty or null list can go with true.
     */
    public boolean isOk() {
        return errors == null || errors.size() == 0;
    }

    @Root(name = "search", strict = false)
    private static class ReportListSearch {

        @Element(name = "return")
        private ReportListReturn reportListReturn;
    }

    @Root(name = "return", strict = false)
    private static class ReportListReturn {

        @ElementList(name = "delays")
        private List<Delay> delays;
    }
}
