package com.milavan.sdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an alert page shows: title, message, the button texts (or the default buttons), and
 * whether it tells the user that the session was taken over (isBeKicked), with the raw pushed
 * message in extraMsg.
 */
public class DialogModel implements Parcelable {

    public String title;
    public String msg;
    public String extraMsg;
    public String PositiveButtonText;
    public String NegativeButtonText;
    public boolean isBeKicked;
    public boolean userDefaultButton = true;

    public DialogModel() {
    }

    protected DialogModel(Parcel in) {
        title = in.readString();
        msg = in.readString();
        extraMsg = in.readString();
        PositiveButtonText = in.readString();
        NegativeButtonText = in.readString();
        isBeKicked = in.readByte() != 0;
        userDefaultButton = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(msg);
        dest.writeString(extraMsg);
        dest.writeString(PositiveButtonText);
        dest.writeString(NegativeButtonText);
        dest.writeByte((byte) (isBeKicked ? 1 : 0));
        dest.writeByte((byte) (userDefaultButton ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DialogModel> CREATOR = new Creator<DialogModel>() {
        @Override
        public DialogModel createFromParcel(Parcel in) {
            return new DialogModel(in);
        }

        @Override
        public DialogModel[] newArray(int size) {
            return new DialogModel[size];
        }
    };
}
