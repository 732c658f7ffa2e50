package com.dorridor.knowledgehelper.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Same fields and parcel layout as QuesBankItem. It can only be built from a Parcel and has no
 * accessors.
 */
public class QuesBankItem1 implements Parcelable {

    private long id;
    private String code;
    private String title;
    private String answer;
    private int torder;
    private int ctime;
    private double titlescale;
    private double answerscale;
    private boolean visiable = false;

    /**
     * The read order mirrors writeToParcel, so keep the two in step.
     */
    protected QuesBankItem1(Parcel in) {
        id = in.readLong();
        code = in.readString();
        title = in.readString();
        answer = in.readString();
        torder = in.readInt();
        ctime = in.readInt();
        titlescale = in.readDouble();
        answerscale = in.readDouble();
        visiable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(answer);
        dest.writeInt(torder);
        dest.writeInt(ctime);
        dest.writeDouble(titlescale);
        dest.writeDouble(answerscale);
        dest.writeByte((byte) (visiable ? 1 : 0));
    }

    public static final Parcelable.Creator<QuesBankItem1> CREATOR = new Creator<QuesBankItem1>() {
        @Override
        public QuesBankItem1 createFromParcel(Parcel in) {
            return new QuesBankItem1(in);
        }

        @Override
        public QuesBankItem1[] newArray(int size) {
            return new QuesBankItem1[size];
        }
    };
}
