/*
 * Stand-in for Realm's io.realm.RealmQuery: equality conditions on fields, all of which must hold.
 */
package io.realm;

import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Realm throws IllegalArgumentException for an unknown field here; this stub skips the check,
     * so findAll fails.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        return equalTo(fieldName, value ? "1" : "0");
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (Row row : realm.getTable(clazz).where(fieldNames, values)) {
            results.addObject(realm.get(clazz, row));
        }
        return results;
    }
}
