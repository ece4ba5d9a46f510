/*
 * Reads the reply to the journey existence check: the journey counts as found only when the page
 * holds an ok element, whatever it contains, and any errors come back as ResponseError objects.
 */
package org.garvotra.trains.network.responses;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "page", strict = false)
public class ExistJourneyResponse {

    @Element(name = "ok", required = false)
    private ExistOK ok;

    @ElementList(name = "errors")
    private List<ResponseError> errors;

    public List<ResponseError> getErrors() {
        return errors;
    }

    public boolean isOK() {
        return ok != null;
    }

    @Root(name = "ok", strict = false)
    private static class ExistOK {

    }
}
