package com.dorridor.knowledgehelper.bean;

import org.json.JSONObject;

/**
 * A question of an exam or exercise paper. title and answer are image URLs; video is a URL or
 * empty. titleShow and visiable are UI flags only (both start false): titleShow hides the answer
 * block while the paper is being done, visiable shows the answer image.
 */
public class Exam {
    private long id;
    private String title;
    private String answer;
    private String video;
    private int score;
    /** 1 when the question is a favourite of this user. */
    private int fav;
    private boolean titleShow = false;
    private boolean visiable = false;

    public Exam() {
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
        this.score = jsonObject.optInt("score");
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

    public int getScore() {
        return score;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public boolean isTitleShow() {
        return titleShow;
    }

    public void setTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }
}
