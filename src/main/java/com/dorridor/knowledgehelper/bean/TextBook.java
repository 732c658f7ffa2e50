package com.dorridor.knowledgehelper.bean;

import org.json.JSONObject;

/**
 * An {id, name} row: textbooks, grades and subjects of the choose screens, and the courses of
 * favourite examples. Unlike Subject the id is an int.
 */
public class TextBook {
    private int id;
    private String name;

    public TextBook() {
    }

    /**
     * A null object leaves the defaults. Missing keys give 0 and an empty string.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.id = jsonObject.optInt("id");
        this.name = jsonObject.optString("name");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
