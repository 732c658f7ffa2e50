package com.dorridor.knowledgehelper.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user. An empty eid means nobody is logged in. toJson writes exactly the keys
 * fromJson reads, so the user survives the round trip through the preferences.
 */
public class User {
    private String eid = "";
    private String token = "";
    private long sid;
    /** Empty while no textbook has been chosen. */
    private String textbookId = "";
    private String name = "";
    private String avatar = "";

    public User() {
    }

    /**
     * A null object leaves the user as it is. Missing keys give an empty string and 0.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        eid = jsonObject.optString("eid");
        token = jsonObject.optString("token");
        sid = jsonObject.optLong("sid");
        textbookId = jsonObject.optString("textbookId");
        name = jsonObject.optString("name");
        avatar = jsonObject.optString("avatar");
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eid", eid);
            jsonObject.put("token", token);
            jsonObject.put("sid", sid);
            jsonObject.put("textbookId", textbookId);
            jsonObject.put("name", name);
            jsonObject.put("avatar", avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getEid() {
        return eid;
    }

    public String getToken() {
        return token;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
