package com.dorridor.knowledgehelper.bean;

import org.json.JSONObject;

/**
 * A chapter of a subject; its id is the mind map link. img is an image URL.
 */
public class Chapter {
    private long id;
    private String name;
    private String img;

    public Chapter() {
    }

    /**
     * A null object leaves the defaults. Missing keys give 0 and an empty string.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.id = jsonObject.optLong("id");
        this.name = jsonObject.optString("name");
        this.img = jsonObject.optString("img");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
