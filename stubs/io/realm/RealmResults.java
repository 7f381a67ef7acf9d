// Stand-in for Realm (io.realm): live results that follow their query, as Realm's do.
package io.realm;

import com.google.gson.JsonObject;

public class RealmResults<E extends RealmObject> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    public int size() {
        return query.rows().size();
    }

    public E get(int location) {
        return Realm.GSON.fromJson(query.rows().get(location), query.clazz);
    }

    public void clear() {
        query.realm.checkInTransaction();
        for (JsonObject row : query.rows()) {
            query.realm.table(query.clazz).remove(row);
        }
    }
}
