// Stand-in for Realm's RealmResults: a list of the stored objects a query found.
package io.realm;

public class RealmResults<E extends RealmObject> extends java.util.ArrayList<E> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Removes these objects from the Realm (called inside a transaction, which writes the file
     * when it ends) and empties this list.
     */
    public boolean deleteAllFromRealm() {
        synchronized (Realm.class) {
            boolean deleted = realm.objectsOf(clazz).removeAll(this);
            clear();
            return deleted;
        }
    }
}
