/*
 * Stand-in for Realm's io.realm.Realm (the 0.80 API; served by no registry, and its native engine
 * would not load here). It runs the project's generated proxies (io.realm.<Model>RealmProxy) and
 * keeps their rows in the app's files/default.realm, an Android SQLite database.
 */
package io.realm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import io.realm.exceptions.RealmException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Realm {

    /**
     * Column index of each field, by model class simple name, read by the proxies' accessors.
     */
    static final Map<String, Map<String, Long>> columnIndices = new HashMap<>();

    private static final Map<String, Realm> instances = new HashMap<>();

    private final String path;
    private final SQLiteDatabase db;
    private final Map<Class<?>, Table> tables = new HashMap<>();
    private int references;

    private Realm(String path) {
        this.path = path;
        this.db = SQLiteDatabase.openOrCreateDatabase(path, null);
    }

    /**
     * One instance for each file, shared by every caller until each has closed it.
     */
    public static synchronized Realm getInstance(Context context) {
        String path = new File(context.getFilesDir(), "default.realm").getPath();
        Realm realm = instances.get(path);
        if (realm == null) {
            realm = new Realm(path);
            instances.put(path, realm);
        }
        realm.references++;
        return realm;
    }

    /**
     * Gives back one getInstance; the last one closes the file.
     */
    public void close() {
        synchronized (Realm.class) {
            if (--references == 0) {
                instances.remove(path);
                db.close();
            }
        }
    }

    public String getPath() {
        return path;
    }

    public void checkIfValid() {
        if (!db.isOpen()) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void commitTransaction() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    /**
     * Copies an object into a new row, through its proxy's copyOrUpdate; gives the managed copy.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        Class<E> clazz = (Class<E>) object.getClass();
        return (E) callProxy(clazz, "copyOrUpdate", this, object, false, new HashMap<RealmObject, RealmObject>());
    }

    <E extends RealmObject> E get(Class<E> clazz, Row row) {
        try {
            E object = clazz.cast(proxyClass(clazz).getDeclaredConstructor().newInstance());
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create the proxy of " + clazz.getName());
        }
    }

    /**
     * On a model's first use: the proxy creates or checks its table, and its field names give the
     * column indices.
     */
    @SuppressWarnings("unchecked")
    Table getTable(Class<? extends RealmObject> clazz) {
        Table table = tables.get(clazz);
        if (table == null) {
            ImplicitTransaction transaction = new ImplicitTransaction(db);
            table = (Table) callProxy(clazz, "initTable", transaction);
            callProxy(clazz, "validateTable", transaction);
            Map<String, Long> indices = new HashMap<>();
            for (String fieldName : (List<String>) callProxy(clazz, "getFieldNames")) {
                indices.put(fieldName, table.getColumnIndex(fieldName));
            }
            columnIndices.put(clazz.getSimpleName(), indices);
            tables.put(clazz, table);
        }
        return table;
    }

    private static Class<?> proxyClass(Class<?> clazz) throws ClassNotFoundException {
        return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
    }

    private static Object callProxy(Class<?> clazz, String name, Object... args) {
        try {
            for (Method method : proxyClass(clazz).getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    return method.invoke(null, args);
                }
            }
            throw new RealmException("No " + name + " in the proxy of " + clazz.getName());
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RealmException(e.getCause().toString());
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not find the proxy of " + clazz.getName());
        }
    }
}
