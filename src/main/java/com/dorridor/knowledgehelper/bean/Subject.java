/*
 * Holds one topic's id, its name and an untyped order value.
 */
package com.dorridor.knowledgehelper.bean;

import org.json.JSONObject;

/**
 * 专题Bean
 */
public class Subject {
    private long id;
    private String name;
    private Object torder;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Object getTorder() {
        return torder;
    }

    public void setTorder(Object torder) {
        this.torder = torder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets only id and name and leaves torder unchanged. A missing "id" yields 0 and a missing
     * "name" yields an empty string.
     */
    public void fromJson(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
    }
}
