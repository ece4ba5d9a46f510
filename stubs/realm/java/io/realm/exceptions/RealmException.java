/*
 * Stand-in for Realm's io.realm.exceptions.RealmException (Realm 0.80 is served by no registry).
 */
package io.realm.exceptions;

public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
