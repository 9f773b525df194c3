/*
 * Carries one video entry (id, title, author name and image, description, video URL and cover
 * image) as an Android Parcelable, exposed only through getters. writeToParcel and the Parcel
 * constructor form a matched pair that must stay in step.
 */
package cn.zenrevik.mod.child.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BabyMovie implements Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later string into the wrong field.
     */
    protected BabyMovie(Parcel in) {
        id = in.readInt();
        title = in.readString();
        author = in.readString();
        authorImage = in.readString();
        desc = in.readString();
        videoUrl = in.readString();
        videoImage = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and typed arrays from a
     * Parcel.
     */
    public static final Creator<BabyMovie> CREATOR = new Creator<BabyMovie>() {
        @Override
        public BabyMovie createFromParcel(Parcel in) {
            return new BabyMovie(in);
        }

        @Override
        public BabyMovie[] newArray(int size) {
            return new BabyMovie[size];
        }
    };

    private int id;
    private String title;
    private String author;
    private String authorImage;
    private String desc;
    private String videoUrl;
    private String videoImage;

    /**
     * Arguments come in the order id, desc, author, authorImage, title, videoUrl, videoImage. This
     * differs from the parcel order, so callers must match them by position with care.
     */
    public BabyMovie(int id, String desc, String author, String authorImage, String title, String videoUrl, String videoImage) {
        this.id = id;
        this.desc = desc;
        this.author = author;
        this.authorImage = authorImage;
        this.title = title;
        this.videoUrl = videoUrl;
        this.videoImage = videoImage;

    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {

        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(authorImage);
        dest.writeString(desc);
        dest.writeString(videoUrl);
        dest.writeString(videoImage);
    }
}
