/*
 * Decodes the reply to a delay report: the presence of a delay element marks success, and its
 * inner content is ignored because the nested class maps no fields. Errors come back as
 * ResponseError items.
 */
package org.garvotra.trains.network.responses;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "page", strict = false)
public class ReportCreationResponse {

    @Element(name = "delay", required = false)
    private ReportCreationDelay delay;

    @ElementList(name = "errors")
    private List<ResponseError> errors;

    public boolean isOK() {
        return delay != null;
    }

    public List<ResponseError> getErrors() {
        return errors;
    }

    @Root(name = "post", strict = false)
    private static class ReportCreationDelay {

    }
}
