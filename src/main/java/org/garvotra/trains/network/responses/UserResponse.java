/*
 * Decodes the account reply used for both login and sign-up; the client element, when present,
 * supplies the user's id through its id attribute.
 */
package org.garvotra.trains.network.responses;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "page", strict = false)
public class UserResponse {

    @ElementList(name = "errors")
    private List<ResponseError> errors;

    @Element(name = "client", required = false)
    private UserClient client;

    public List<ResponseError> getErrors() {
        return errors;
    }

    /**
     * Returns null when the reply had no client element; because client is optional, this can
     * happen even when isOk is true.
     */
    public String getClientID() {
        return client != null ? client.clientID : null;
    }

    public boolean isOk() {
        return errors == null || errors.size() == 0;
    }

    @Root(name = "client", strict = false)
    private static class UserClient {

        @Attribute(name = "id")
        private String clientID;
    }
}
