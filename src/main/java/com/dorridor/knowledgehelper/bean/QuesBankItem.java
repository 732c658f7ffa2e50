/*
 * Holds one question-bank entry: id, code, title and answer text, an order number, a time value,
 * two scale values and a visibility flag. An entry is filled from a JSON object or rebuilt from a
 * Parcel. The visiable flag starts false and only changes through setVisiable or the Parcel
 * constructor.
 */
package com.dorridor.knowledgehelper.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class QuesBankItem implements Parcelable {
    public static final Parcelable.Creator<QuesBankItem> CREATOR = new Parcelable.Creator<QuesBankItem>() {
        @Override
        public QuesBankItem createFromParcel(Parcel source) {
            return new QuesBankItem(source);
        }

        @Override
        public QuesBankItem[] newArray(int size) {
            return new QuesBankItem[size];
        }
    };
    private String answer;
    private double answerscale;
    private int ctime;
    private String code;
    private long id;
    private int torder;
    private String title;
    private double titlescale;
    private boolean visiable = false;

    @Override
    public int describeContents() {
        return 0;
    }

    public QuesBankItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, code, title, answer,
     * torder, ctime, titlescale, answerscale, visiable. A mismatch in one place shifts every later
     * read.
     */
    protected QuesBankItem(Parcel in) {
        this.id = in.readLong();
        this.code = in.readString();
        this.title = in.readString();
        this.answer = in.readString();
        this.torder = in.readInt();
        this.ctime = in.readInt();
        this.titlescale = in.readDouble();
        this.answerscale = in.readDouble();
        // The flag travels as a single byte: true is written as 1 and false as 0, and any non-zero
        // byte reads back as true.
        this.visiable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.answer);
        dest.writeInt(this.torder);
        dest.writeInt(this.ctime);
        dest.writeDouble(this.titlescale);
        dest.writeDouble(this.answerscale);
        dest.writeByte(this.visiable ? (byte) 1 : (byte) 0);
    }

    /**
     * Fills only id, title and answer, and every other field keeps whatever it held. With the
     * org.json opt calls, a missing "id" gives 0 and a missing "title" or "answer" gives an empty
     * string, so absent keys throw no exception.
     */
    public void fromJson(JSONObject jsonObject) {
        this.id = jsonObject.optLong("id");
        this.title = jsonObject.optString("title");
        this.answer = jsonObject.optString("answer");
    }

    public boolean isVisiable() {
        return this.visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getTorder() {
        return this.torder;
    }

    public void setTorder(int torder) {
        this.torder = torder;
    }

    public int getCtime() {
        return this.ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public double getTitlescale() {
        return this.titlescale;
    }

    public void setTitlescale(double titlescale) {
        this.titlescale = titlescale;
    }

    public double getAnswerscale() {
        return this.answerscale;
    }

    public void setAnswerscale(double answerscale) {
        this.answerscale = answerscale;
    }
}
