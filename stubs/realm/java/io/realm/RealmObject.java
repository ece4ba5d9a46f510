/*
 * Stand-in for Realm's io.realm.RealmObject (Realm 0.80 is served by no registry). A managed
 * object is the model's generated proxy bound to its realm and to one row.
 */
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected Row row;

    protected Realm realm;

    /**
     * Deletes the row from the realm; call it inside a write transaction.
     */
    public void removeFromRealm() {
        realm.checkIfValid();
        row.remove();
    }

    public boolean isValid() {
        return row != null && row.isAttached();
    }
}
