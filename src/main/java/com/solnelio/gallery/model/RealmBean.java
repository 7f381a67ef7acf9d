package com.solnelio.gallery.model;

import io.realm.RealmObject;

/**
 * A named value kept in Realm; search history rows are named "search_history_bean".
 */
public class RealmBean extends RealmObject {

    private int id;
    private String name;
    private String value;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
