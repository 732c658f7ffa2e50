package com.dorridor.knowledgehelper.bean;

import org.json.JSONObject;

/**
 * An exam or exercise paper in a list. score 0 means not marked; submited 0 means not handed
 * in, 1 handed in; type 1 is an exercise paper, 2 an exam paper.
 */
public class PaperListItem {
    private long id;
    private String name;
    private int score;
    private int submited;
    private int type;

    public PaperListItem() {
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
        this.score = jsonObject.optInt("score");
        this.submited = jsonObject.optInt("submited");
        this.type = jsonObject.optInt("type");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getSubmited() {
        return submited;
    }

    public int getType() {
        return type;
    }
}
