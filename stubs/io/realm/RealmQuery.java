// Stand-in for Realm (io.realm): a query over one class's rows, by the named field of each row.
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    final Realm realm;
    final Class<E> clazz;
    private String containsField;
    private String containsValue;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Each call replaces the earlier condition, so only the last one counts, unlike Realm, which
     * joins chained conditions with AND.
     */
    public RealmQuery<E> contains(String fieldName, String value) {
        containsField = fieldName;
        containsValue = value;
        return this;
    }

    List<JsonObject> rows() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : realm.table(clazz)) {
            JsonObject row = element.getAsJsonObject();
            if (containsField == null || row.has(containsField) && row.get(containsField).getAsString().contains(containsValue)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /** The field's largest value over the matching rows, or null. */
    public Number max(String fieldName) {
        Number max = null;
        for (JsonObject row : rows()) {
            Number value = row.get(fieldName).getAsNumber();
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        return max;
    }
}
