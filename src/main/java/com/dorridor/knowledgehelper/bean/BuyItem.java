package com.dorridor.knowledgehelper.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A product that can be bought. Parcelable, as it travels to the pay screen as extra "buy".
 * price is text such as "98.00".
 */
public class BuyItem implements Parcelable {
    public static final Parcelable.Creator<BuyItem> CREATOR = new Parcelable.Creator<BuyItem>() {
        @Override
        public BuyItem createFromParcel(Parcel source) {
            return new BuyItem(source);
        }

        @Override
        public BuyItem[] newArray(int size) {
            return new BuyItem[size];
        }
    };
    private String productId;
    private String name;
    private String price;

    public BuyItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected BuyItem(Parcel in) {
        this.productId = in.readString();
        this.name = in.readString();
        this.price = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.name);
        dest.writeString(this.price);
    }

    /**
     * A null object leaves the defaults. Missing keys give an empty string.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.productId = jsonObject.optString("productId");
        this.name = jsonObject.optString("name");
        this.price = jsonObject.optString("price");
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
