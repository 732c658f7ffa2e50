package com.dorridor.knowledgehelper.bean;

import org.json.JSONObject;

/**
 * A worked example. title and answer are image URLs; video is a URL or empty. visiable is a UI
 * flag (starts false) that shows the answer image.
 */
public class Example {
    private long id;
    private String title;
    private String answer;
    private String video;
    /** 1 when the example is a favourite of this user. */
    private int fav;
    private boolean visiable = false;

    public Example() {
    }

    /**
     * A null object leaves the defaults. Missing keys give 0 and an empty string.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.id = jsonObject.optLong("id");
        this.title = jsonObject.optString("title");
        this.answer = jsonObject.optString("answer");
        this.video = jsonObject.optString("video");
        this.fav = jsonObject.optInt("fav");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }

    public String getVideo() {
        return video;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }
}
