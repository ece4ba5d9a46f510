/*
 * Stand-in for Realm's io.realm.RealmResults: the managed objects a query found.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Realm's class, this one has no where(), sort() or aggregate methods.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> objects = new ArrayList<>();

    RealmResults() {
    }

    void addObject(E object) {
        objects.add(object);
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
