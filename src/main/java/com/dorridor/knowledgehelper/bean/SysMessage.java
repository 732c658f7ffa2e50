package com.dorridor.knowledgehelper.bean;

import org.json.JSONObject;

/**
 * A system message. ctime is in epoch seconds.
 */
public class SysMessage {
    private String content;
    private long ctime;

    public SysMessage() {
    }

    /**
     * A null object leaves the defaults. Missing keys give 0 and an empty string.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.content = jsonObject.optString("content");
        this.ctime = jsonObject.optLong("ctime");
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }
}
