package com.dorridor.knowledgehelper.bean;

import org.json.JSONObject;

/**
 * One item of a homework. type: 1 exercise paper, 2 exam paper, 3 example, 4 video (then video
 * holds the URL).
 */
public class HomeWorkDetail {
    private long id;
    private String name;
    private int type;
    private String video;

    public HomeWorkDetail() {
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
        this.type = jsonObject.optInt("type");
        this.video = jsonObject.optString("video");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }
}
