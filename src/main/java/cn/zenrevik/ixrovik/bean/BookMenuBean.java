package cn.zenrevik.ixrovik.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book list (a menu of books) of the audiobook library. Parcelable, so a page can get it in
 * its arguments.
 */
public class BookMenuBean implements Parcelable {

    public long id;
    public String name;
    public String title;
    public String description;
    public String desc;
    public String coverUrl;
    public String imgUrl;
    public int bookCount;
    /** Unit of the book count, shown after it. */
    public String countUnit;
    /** Where the list was opened from, for statistics. */
    public String source;

    public BookMenuBean() {
    }

    protected BookMenuBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        title = in.readString();
        description = in.readString();
        desc = in.readString();
        coverUrl = in.readString();
        imgUrl = in.readString();
        bookCount = in.readInt();
        countUnit = in.readString();
        source = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(desc);
        dest.writeString(coverUrl);
        dest.writeString(imgUrl);
        dest.writeInt(bookCount);
        dest.writeString(countUnit);
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookMenuBean> CREATOR = new Creator<BookMenuBean>() {
        @Override
        public BookMenuBean createFromParcel(Parcel in) {
            return new BookMenuBean(in);
        }

        @Override
        public BookMenuBean[] newArray(int size) {
            return new BookMenuBean[size];
        }
    };
}
