package cn.zenrevik.ixrovik.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import app.core.base.log.stat.MediaType;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.log.psrc.PsrcInfo;

/**
 * An audiobook (album): its ids, names, cover, counts, scores and the list flags the pages keep
 * on it. Pages of different versions of the app name the same things differently (imgUrl,
 * coverUrl, cover ...); each is kept as given.
 */
public class BookBean implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Album (book) id. */
    public long bookId;

    /** Id of the item as a list entry; the book id in most lists. */
    public long id;

    /** Album id as the community pages send it. */
    public long albumId;

    /** Book name. */
    public String name;

    /** Title shown for the book in lists. */
    public String title;

    /** Second line shown under the title. */
    public String subTitle;

    /** Second line as song lists carry it. */
    public String subtitle;

    /** Cover image address. */
    public String imgUrl;

    /** Cover image address as list pages carry it. */
    public String coverUrl;

    /** Cover image address as history records carry it. */
    public String cover;

    /** Cover image address as the community pages send it. */
    public String coverImg;

    /** Artist (narrator) name. */
    public String artist;

    /** Author of the book. */
    public String author;

    /** Announcer (reader) of the book. */
    public String announcer;

    /** Summary of the book. */
    public String summary;

    /** First tag text of a list row. */
    public String tab1Text;

    /** Second tag text of a list row. */
    public String tab2Text;

    /** Tag shown on the book (e.g. where it was played from). */
    public String tag;

    /** Name of the book's category tag. */
    public String tagName;

    /** Page path the book was opened from. */
    public String source;

    /** Name of the list the book was opened from. */
    public String sourcePath;

    /** Play source text of the page the book came from. */
    public String psrc;

    /** Time of the last new chapter, as text. */
    public String lastUpdateTime;

    /** Value shown in rankings (e.g. a play count). */
    public String rankValue;

    /** Kind of book (decides how ratings show). */
    public int type;

    /** Kind of data source (1 web). */
    public int dataType;

    /** Kind of content (book, radio ...). */
    public int bookType;

    /** Kind of artist (1 a verified anchor). */
    public int artistType;

    /** Number of chapters. */
    public int chapterCount;

    /** Number of episodes shown in lists. */
    public int episodeCount;

    /** Episodes added since the last visit. */
    public int newEpisodeCount;

    /** Number of programmes as the community pages send it. */
    public int musicNum;

    /** Total number of programmes. */
    public int totalCount;

    /** Chapters counted for a subscription row. */
    public int count;

    /** Chapters added to count for a subscription row. */
    public int extraCount;

    /** Number of users who rated the book. */
    public int userCount;

    /** Number of scores given. */
    public int scoreCount;

    /** Number of ratings. */
    public int ratingCount;

    /** 1 when the book has its copyright. */
    public int copyright;

    /** 1 when the copyright was confirmed by the server. */
    public int copyrightStatus;

    /** 1 when the book is on the ad white list (no video ad before its chapters). */
    public int whiteList;

    /** 1 once the book details were loaded. */
    public int state;

    /** Finish state of the book (serialising or finished). */
    public int status;

    /** 1 for an exclusive book. */
    public int exclusive;

    /** Mark shown on the cover (free, VIP, paid ...). */
    public int markType;

    /** Id of the score provider. */
    public int pid;

    /** Number of scores behind score. */
    public int cnt;

    /** Format of the chapter files. */
    public int fileType;

    /** Id of the book's category tag. */
    public long tagId;

    /** How often the book was played. */
    public long listenCount;

    /** Score of the book. */
    public float score;

    /** Stars of the book, 0 to 5. */
    public float stars;

    /** Rating of the book. */
    public float rating;

    /** Rating score of the book. */
    public float ratingScore;

    /** Chapters listed last first. */
    public boolean sortReversed;

    /** Downloaded chapters listed last first. */
    public boolean reverseOrder;

    /** New chapters since the last visit. */
    public boolean hasUpdate;

    /** Number of subscribers. */
    public int mSubscribeCount;

    /** How the book is paid for. */
    public int mPayType;

    /** The id of the membership pack that frees this book (0 when none). */
    public long packId;

    /** Category id of the book. */
    public int mCategory;

    /** Chapter order the book is played in. */
    public int mSortBy;

    /** Kind of content (1 is never kept in the play history). */
    public int mContentType;

    /** Category tags of the book. */
    public List<Tag> tags;
    /** Page the book was played from. */
    public PsrcInfo mSourceInfo;
    /** Search the book was found by. */
    public transient MediaType mSearchInfo;

    public BookBean() {
    }

    protected BookBean(Parcel in) {
        bookId = in.readLong();
        id = in.readLong();
        albumId = in.readLong();
        name = in.readString();
        title = in.readString();
        subTitle = in.readString();
        subtitle = in.readString();
        imgUrl = in.readString();
        coverUrl = in.readString();
        cover = in.readString();
        coverImg = in.readString();
        artist = in.readString();
        author = in.readString();
        announcer = in.readString();
        summary = in.readString();
        tab1Text = in.readString();
        tab2Text = in.readString();
        tag = in.readString();
        tagName = in.readString();
        source = in.readString();
        sourcePath = in.readString();
        psrc = in.readString();
        lastUpdateTime = in.readString();
        rankValue = in.readString();
        type = in.readInt();
        dataType = in.readInt();
        bookType = in.readInt();
        artistType = in.readInt();
        chapterCount = in.readInt();
        episodeCount = in.readInt();
        newEpisodeCount = in.readInt();
        musicNum = in.readInt();
        totalCount = in.readInt();
        count = in.readInt();
        extraCount = in.readInt();
        userCount = in.readInt();
        scoreCount = in.readInt();
        ratingCount = in.readInt();
        copyright = in.readInt();
        copyrightStatus = in.readInt();
        state = in.readInt();
        status = in.readInt();
        exclusive = in.readInt();
        markType = in.readInt();
        pid = in.readInt();
        cnt = in.readInt();
        fileType = in.readInt();
        tagId = in.readLong();
        listenCount = in.readLong();
        score = in.readFloat();
        stars = in.readFloat();
        rating = in.readFloat();
        ratingScore = in.readFloat();
        sortReversed = in.readByte() != 0;
        reverseOrder = in.readByte() != 0;
        hasUpdate = in.readByte() != 0;
        mSubscribeCount = in.readInt();
        mPayType = in.readInt();
        packId = in.readLong();
        mCategory = in.readInt();
        mSortBy = in.readInt();
        mContentType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bookId);
        dest.writeLong(id);
        dest.writeLong(albumId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(subtitle);
        dest.writeString(imgUrl);
        dest.writeString(coverUrl);
        dest.writeString(cover);
        dest.writeString(coverImg);
        dest.writeString(artist);
        dest.writeString(author);
        dest.writeString(announcer);
        dest.writeString(summary);
        dest.writeString(tab1Text);
        dest.writeString(tab2Text);
        dest.writeString(tag);
        dest.writeString(tagName);
        dest.writeString(source);
        dest.writeString(sourcePath);
        dest.writeString(psrc);
        dest.writeString(lastUpdateTime);
        dest.writeString(rankValue);
        dest.writeInt(type);
        dest.writeInt(dataType);
        dest.writeInt(bookType);
        dest.writeInt(artistType);
        dest.writeInt(chapterCount);
        dest.writeInt(episodeCount);
        dest.writeInt(newEpisodeCount);
        dest.writeInt(musicNum);
        dest.writeInt(totalCount);
        dest.writeInt(count);
        dest.writeInt(extraCount);
        dest.writeInt(userCount);
        dest.writeInt(scoreCount);
        dest.writeInt(ratingCount);
        dest.writeInt(copyright);
        dest.writeInt(copyrightStatus);
        dest.writeInt(state);
        dest.writeInt(status);
        dest.writeInt(exclusive);
        dest.writeInt(markType);
        dest.writeInt(pid);
        dest.writeInt(cnt);
        dest.writeInt(fileType);
        dest.writeLong(tagId);
        dest.writeLong(listenCount);
        dest.writeFloat(score);
        dest.writeFloat(stars);
        dest.writeFloat(rating);
        dest.writeFloat(ratingScore);
        dest.writeByte((byte) (sortReversed ? 1 : 0));
        dest.writeByte((byte) (reverseOrder ? 1 : 0));
        dest.writeByte((byte) (hasUpdate ? 1 : 0));
        dest.writeInt(mSubscribeCount);
        dest.writeInt(mPayType);
        dest.writeLong(packId);
        dest.writeInt(mCategory);
        dest.writeInt(mSortBy);
        dest.writeInt(mContentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookBean> CREATOR = new Creator<BookBean>() {
        @Override
        public BookBean createFromParcel(Parcel in) {
            return new BookBean(in);
        }

        @Override
        public BookBean[] newArray(int size) {
            return new BookBean[size];
        }
    };

    /** Copies every field of other into this book; nothing when other is null. */
    public void copyFrom(BookBean other) {
        if (other == null) {
            return;
        }
        bookId = other.bookId;
        id = other.id;
        albumId = other.albumId;
        name = other.name;
        title = other.title;
        subTitle = other.subTitle;
        subtitle = other.subtitle;
        imgUrl = other.imgUrl;
        coverUrl = other.coverUrl;
        cover = other.cover;
        coverImg = other.coverImg;
        artist = other.artist;
        author = other.author;
        announcer = other.announcer;
        summary = other.summary;
        tab1Text = other.tab1Text;
        tab2Text = other.tab2Text;
        tag = other.tag;
        tagName = other.tagName;
        source = other.source;
        sourcePath = other.sourcePath;
        psrc = other.psrc;
        lastUpdateTime = other.lastUpdateTime;
        rankValue = other.rankValue;
        type = other.type;
        dataType = other.dataType;
        bookType = other.bookType;
        artistType = other.artistType;
        chapterCount = other.chapterCount;
        episodeCount = other.episodeCount;
        newEpisodeCount = other.newEpisodeCount;
        musicNum = other.musicNum;
        totalCount = other.totalCount;
        count = other.count;
        extraCount = other.extraCount;
        userCount = other.userCount;
        scoreCount = other.scoreCount;
        ratingCount = other.ratingCount;
        copyright = other.copyright;
        copyrightStatus = other.copyrightStatus;
        state = other.state;
        status = other.status;
        exclusive = other.exclusive;
        markType = other.markType;
        pid = other.pid;
        cnt = other.cnt;
        fileType = other.fileType;
        tagId = other.tagId;
        listenCount = other.listenCount;
        score = other.score;
        stars = other.stars;
        rating = other.rating;
        ratingScore = other.ratingScore;
        sortReversed = other.sortReversed;
        reverseOrder = other.reverseOrder;
        hasUpdate = other.hasUpdate;
        mSubscribeCount = other.mSubscribeCount;
        mPayType = other.mPayType;
        packId = other.packId;
        mCategory = other.mCategory;
        mSortBy = other.mSortBy;
        mContentType = other.mContentType;
        tags = other.tags;
        mSourceInfo = other.mSourceInfo;
        mSearchInfo = other.mSearchInfo;
    }

    /** The first cover address given (imgUrl, coverUrl, cover, coverImg), or "". */
    public String getImageUrl() {
        if (!TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        }
        if (!TextUtils.isEmpty(cover)) {
            return cover;
        }
        return coverImg != null ? coverImg : "";
    }

    /** Folder the book's chapters are downloaded to: its name, else its id. */
    public String getDirectory() {
        String dirName = name;
        if (TextUtils.isEmpty(dirName)) {
            return String.valueOf(bookId != 0 ? bookId : id);
        }
        return dirName;
    }

    /** A book without an id has nothing to share. */
    public boolean isShareDisabled() {
        return bookId <= 0 && id <= 0;
    }
}
