// Stand-in for Realm's RealmQuery: where(Class) with no filters, answering from the stored objects.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * The first stored object of the class (the stored instance itself), or null.
     */
    @SuppressWarnings("unchecked")
    public E findFirst() {
        synchronized (Realm.class) {
            List<RealmObject> list = realm.objectsOf(clazz);
            return list.isEmpty() ? null : (E) list.get(0);
        }
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        synchronized (Realm.class) {
            RealmResults<E> results = new RealmResults<>(realm, clazz);
            for (RealmObject object : realm.objectsOf(clazz)) {
                results.add((E) object);
            }
            return results;
        }
    }
}
