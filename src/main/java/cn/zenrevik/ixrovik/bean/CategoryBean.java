/*
 * Holds one category's fields and carries them through a Parcel. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor reads them back in that same order with the same
 * types; CREATOR builds new instances through that constructor. Any new field must be added at the
 * same position in both methods.
 */
package cn.zenrevik.ixrovik.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category (or a home tab) of the audiobook library. Parcelable, so a page can get it in its
 * arguments.
 */
public class CategoryBean implements Parcelable {

    public int id;
    /** Parent category. */
    public int pid;
    public String name;
    public String text;
    public int type;
    public int order;
    public String img;
    public String iconUrl;
    public String coverUrl;
    public int count;
    public int albumCount;
    public String extra;
    public int flag;
    public int state;

    public CategoryBean() {
    }

    /**
     * Each read must match the write at the same position in type; one mismatch shifts every field
     * after it.
     */
    protected CategoryBean(Parcel in) {
        id = in.readInt();
        pid = in.readInt();
        name = in.readString();
        text = in.readString();
        type = in.readInt();
        order = in.readInt();
        img = in.readString();
        iconUrl = in.readString();
        coverUrl = in.readString();
        count = in.readInt();
        albumCount = in.readInt();
        extra = in.readString();
        flag = in.readInt();
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(pid);
        dest.writeString(name);
        dest.writeString(text);
        dest.writeInt(type);
        dest.writeInt(order);
        dest.writeString(img);
        dest.writeString(iconUrl);
        dest.writeString(coverUrl);
        dest.writeInt(count);
        dest.writeInt(albumCount);
        dest.writeString(extra);
        dest.writeInt(this.flag);
        dest.writeInt(state);
    }

    /**
     * Returns 0 because no field written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when reading a parcel, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
