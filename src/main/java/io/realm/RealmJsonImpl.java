/*
 * Routes Realm's JSON population calls to the generated proxy for the model class, and only
 * Journey is handled. Both methods first work out the model class name. When obj.realm is set they
 * use the superclass name, and otherwise the runtime class name. That name is compared with
 * Journey's, and a match is forwarded to JourneyRealmProxy. Any other class ends in a
 * RealmException naming the class.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmJson;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.garvotra.trains.model.Journey;

class RealmJsonImpl implements RealmJson {

    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmObject> void populateUsingJsonObject(final E obj, final JSONObject json)
            throws JSONException {
        String simpleClassName = null;
        // A Realm-bound object is a generated subclass of the model, so its superclass carries the
        // model name; a standalone object is the model class itself.
        if (obj.realm != null) {
            simpleClassName = obj.getClass().getSuperclass().getName();
        } else {
            simpleClassName = obj.getClass().getName();
        }

        if (simpleClassName.equals(Journey.class.getName())) {
            JourneyRealmProxy
                    .populateUsingJsonObject((Journey) obj, json);
        } else {
            throw new RealmException("Could not find the generated proxy class for " + simpleClassName);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmObject> void populateUsingJsonStream(final E obj, final JsonReader reader)
            throws IOException {
        String simpleClassName = null;
        if (obj.realm != null) {
            simpleClassName = obj.getClass().getSuperclass().getName();
        } else {
            simpleClassName = obj.getClass().getName();
        }

        if (simpleClassName.equals(Journey.class.getName())) {
            JourneyRealmProxy
                    .populateUsingJsonStream((Journey) obj, reader);
        } else {
            throw new RealmException("Could not find the generated proxy class for " + simpleClassName);
        }

    }

}
