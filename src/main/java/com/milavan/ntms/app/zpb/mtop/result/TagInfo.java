/*
 * Describes one tag with a name, type, id, version, weight, position and a nested title/URL
 * description, and moves it by Parcel or by Java serialization. Equality looks only at tagId and
 * version, so two tags sharing both count as one in sets and maps even when their other fields
 * differ. isFresh checks the id against the FRESH code.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TagInfo implements Parcelable, Serializable {
    public static final String FRESH = "18";


    /**
     * A nested title and URL pair; its parcel code writes and reads title before url.
     */
    public static class TagDes implements Parcelable, Serializable {
        public String title;
        public String url;

        public TagDes() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.url);
        }

        protected TagDes(Parcel in) {
            this.title = in.readString();
            this.url = in.readString();
        }

        public static final Creator<TagDes> CREATOR = new Creator<TagDes>() {
            @Override
            public TagDes createFromParcel(Parcel source) {
                return new TagDes(source);
            }

            @Override
            public TagDes[] newArray(int size) {
                return new TagDes[size];
            }
        };
    }

    public String tagName;
    public String tagType;
    public String tagId;
    public String version;
    public int weight;
    public int position = 0;
    public String signDesc;
    public String tagAction;
    public int signPhotographingNums;
    public TagDes des;

    public TagInfo() {
    }

    /**
     * Calls equals on the constant, so a null tagId gives false instead of throwing.
     */
    public boolean isFresh() {
        return FRESH.equals(tagId);
    }

    /**
     * Writes ten values in a fixed order, and the Parcel constructor reads them back in exactly
     * this sequence, so any new field has to be added at the same place in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tagName);
        dest.writeString(this.tagType);
        dest.writeString(this.tagId);
        dest.writeString(this.version);
        dest.writeInt(this.weight);
        dest.writeInt(this.position);
        dest.writeString(signDesc);
        dest.writeString(tagAction);
        dest.writeInt(signPhotographingNums);
        dest.writeParcelable(this.des, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TagInfo tagInfo = (TagInfo) o;

        // A null-safe comparison: two null tagIds match, but a null and a non-null do not.
        if (tagId != null ? !tagId.equals(tagInfo.tagId) : tagInfo.tagId != null) {
            return false;
        }
        return version != null ? version.equals(tagInfo.version) : tagInfo.version == null;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal tags get equal hashes; a null field counts
        // as 0, so tagId null with version null gives 31*0+0 = 0.
        int result = tagId != null ? tagId.hashCode() : 0;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected TagInfo(Parcel in) {
        this.tagName = in.readString();
        this.tagType = in.readString();
        this.tagId = in.readString();
        this.version = in.readString();
        this.weight = in.readInt();
        this.position = in.readInt();
        this.signDesc = in.readString();
        this.tagAction = in.readString();
        this.signPhotographingNums = in.readInt();
        // des may be null; a null written by writeParcelable reads back as null.
        this.des = in.readParcelable(TagDes.class.getClassLoader());
    }

    public static final Creator<TagInfo> CREATOR = new Creator<TagInfo>() {
        @Override
        public TagInfo createFromParcel(Parcel source) {
            return new TagInfo(source);
        }

        @Override
        public TagInfo[] newArray(int size) {
            return new TagInfo[size];
        }
    };
}
