/*
 * Decodes the password-reset reply, which carries only an errors list; success means that list is
 * missing or empty.
 */
package org.garvotra.trains.network.responses;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "page", strict = false)
public class ForgotPasswordResponse {

    @ElementList(name = "errors")
    private List<ResponseError> errors;

    public List<ResponseError> getErrors() {
        return errors;
    }

    public boolean isOk() {
        return errors == null || errors.size() == 0;
    }
}
