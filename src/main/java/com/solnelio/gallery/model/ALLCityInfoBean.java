package com.solnelio.gallery.model;

/**
 * A city of the A–Z list, or, with id "-1", the marker row of the letter held in name.
 */
public class ALLCityInfoBean extends HotCityBean {

    private String id;

    public ALLCityInfoBean() {
    }

    public ALLCityInfoBean(String id, String name) {
        this.id = id;
        setName(name);
    }

    public String getId() {
        return id;
    }
}
