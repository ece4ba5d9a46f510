/*
 * Maps an XML reply shaped as page/search/return/delay-motifs into a list of DelayType objects;
 * strict = false lets unknown elements and attributes pass without failing.
 */
package org.garvotra.trains.network.responses;

import java.util.List;

import org.garvotra.trains.model.DelayType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "page", strict = false)
public class DelayTypeResponse {

    @Element(name = "search")
    private DelayTypeSearch typeSearch;

    /**
     * Walks the nesting and returns null instead of throwing when the search or return element was
     * not filled in.
     */
    public List<DelayType> getDelayTypes() {
        return typeSearch != null && typeSearch.typeReturn != null ? typeSearch.typeReturn.delayTypes : null;
    }

    @Root(name = "search", strict = false)
    private static class DelayTypeSearch {

        @Element(name = "return")
        private DelayTypeReturn typeReturn;
    }

    @Root(name = "return", strict = false)
    private static class DelayTypeReturn {

        @ElementList(name = "delay-motifs")
        private List<DelayType> delayTypes;
    }
}
