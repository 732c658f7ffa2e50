package com.dorridor.knowledgehelper.bean;

import org.json.JSONObject;

/**
 * One score row (a subject, or one exam paper in the mock-exam list): name, rate (correct
 * rate), avg and aorder (rank), all kept as the text the server sends.
 */
public class SubjectScore {
    private String name;
    private String rate;
    private String avg;
    private String aorder;

    public SubjectScore() {
    }

    /**
     * A null object leaves the defaults. Missing keys give an empty string; numbers become text.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.name = jsonObject.optString("name");
        this.rate = jsonObject.optString("rate");
        this.avg = jsonObject.optString("avg");
        this.aorder = jsonObject.optString("aorder");
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public String getAvg() {
        return avg;
    }

    public String getAorder() {
        return aorder;
    }
}
