/*
 * Holds one error item from a reply: the id attribute gives its type, the optional param attribute
 * the input it concerns, and the element text the message.
 */
package org.garvotra.trains.network.responses;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "page", strict = false)
public class ResponseError {

    @Attribute(name = "id")
    private String errorType;

    @Attribute(name = "param", required = false)
    private String errorParam;

    @Text
    private String errorMessage;

    public String getErrorType() {
        return errorType;
    }

    public String getErrorParam() {
        return errorParam;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Gives an empty string rather than null when the element had no text.
        return errorMessage == null ? "" : errorMessage;
    }
}
