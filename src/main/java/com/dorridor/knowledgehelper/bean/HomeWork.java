package com.dorridor.knowledgehelper.bean;

import org.json.JSONObject;

/**
 * A homework notice. ctime (given) and etime (due) are epoch seconds.
 */
public class HomeWork {
    private long id;
    private long ctime;
    private long etime;

    public HomeWork() {
    }

    /**
     * A null object leaves the defaults. Missing keys give 0 and an empty string.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.id = jsonObject.optLong("id");
        this.ctime = jsonObject.optLong("ctime");
        this.etime = jsonObject.optLong("etime");
    }

    public long getId() {
        return id;
    }

    public long getCtime() {
        return ctime;
    }

    public long getEtime() {
        return etime;
    }
}
