/*
 * Wraps one list entry as a type code plus a path string, so a multi-type list adapter can pick a
 * layout from getItemType and the entry can be passed through a Parcel. The one-argument
 * constructor marks the entry IMG_NORMAL, while the two-argument one accepts any of the three IMG_
 * codes.
 */
package com.dorridor.knowledgehelper.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultipleItem implements MultiItemEntity, Parcelable {
    public static final Parcelable.Creator<MultipleItem> CREATOR = new Parcelable.Creator<MultipleItem>() {
        @Override
        public MultipleItem createFromParcel(Parcel source) {
            return new MultipleItem(source);
        }

        @Override
        public MultipleItem[] newArray(int size) {
            return new MultipleItem[size];
        }
    };
    public static final int IMG_DEFAULT = 0;
    public static final int IMG_NORMAL = 1;
    public static final int IMG_UPLOAD = 2;
    private int itemType;
    private String path;

    public MultipleItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public MultipleItem(int itemType, String content) {
        this.itemType = itemType;
        this.path = content;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public MultipleItem(String content) {
        this.itemType = IMG_NORMAL;
        this.path = content;
    }

    /**
     * Writes itemType and then path. The Parcel constructor reads them back in that same order, so
     * the two must always change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeString(this.path);
    }

    protected MultipleItem(Parcel in) {
        this.itemType = in.readInt();
        this.path = in.readString();
    }
}
