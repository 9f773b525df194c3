/*
 * Carries one chapter download: book and chapter identifiers, paths, length and progress counters,
 * status and error. The two-argument constructor fills it from a BookBean and a ChapterBean and
 * marks it valid. The no-argument constructor leaves every field at its default for callers to
 * fill. toChapterBean turns the record back into a ChapterBean once, caches it, and derives its
 * downloadState from status. copyFrom overwrites many fields with another instance's values, and
 * isPending groups the three in-progress states.
 */
package cn.zenrevik.ixrovik.bean;

import cn.zenrevik.ixrovik.download.DownloadError;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.download.DownloadType;
import cn.zenrevik.ixrovik.util.AppLog;
import cn.zenrevik.ixrovik.util.NumberUtils;
import cn.zenrevik.base.utils.StringUtils;

public class DownloadBean extends BaseDownloadBean {

	private static final String TAG = "DownloadBean";
	/** book's id */
	public long bookId;

	/** book's id, set together with bookId */
	public long albumId;

	/** book name*/
	public String albumName;
	
	public int bookType;
	
	/** chapter's id*/
	public long rid;

	/** 保存路径*/
	public String downloadPath = "";
	
	public String cachePath = "";

	public String title;

	public String directory;

	public long totalLen;

	public long downloadLen;

	public String sig;

	public int progress;

	public String format;

	public String artist;

	public int duration;

	public int index;
	
	public int chapterPos;

	/**
	 * Null after the no-argument constructor or after a null book or chapter; toChapterBean reads
	 * null as no download record, state 0.
	 */
	public DownloadState2 status;
	
	public Exception exception;
	
	public DownloadType dType;
	
	public DownloadError errorCode;

	public String imgUrl = "";
	
	public String summary = "";
	
	public int bitrate;

	public String resPath = "";
	
	public String downloadUrl = "";
	
	public boolean clicked;

	public int pid;

	public float score;

	public int cnt;

	public int fileType;

	public int extraFlag;

	public String filePath;

	/** chapter count of the book */
	public int chapterCount;

	public int payType;

	public int encrypt;

	public int whitelist;

	public int version = 0;
	/**
	 * copyFrom carries this flag across, so a copy taken from a bean that failed to build also
	 * keeps 0.
	 */
	public int valid = 0; //由书籍和章节构造成功时为1
	
	/**
	 * Filled lazily by toChapterBean; once set, it is returned unchanged, so later edits to this
	 * bean's fields do not reach it.
	 */
	public ChapterBean chapterBean;
	
	public DownloadBean() {
	}

	public DownloadBean(BookBean book, ChapterBean chapter){
		// If either argument is null, it logs and returns early, leaving valid at 0 and status
		// null, so callers can detect a failed build through valid.
		if(book == null || chapter == null) {
			AppLog.e(TAG, "\u4e66\u7c4d\u6216\u7ae0\u8282\u4fe1\u606f\u4e3a\u7a7a");
			return;
		}

		valid = 1;

		String artistStr = chapter.artist;

		// The chapter's artist wins, and an empty one falls back to the book's: a chapter artist
		// of "" and a book artist of "A" give artist "A".
		if(StringUtils.isEmpty(chapter.artist)){
			artistStr = book.artist;
		}

		// After this constructor, albumId and bookId always hold the same value.
		albumId = bookId = book.bookId;
		albumName = book.name;
		chapterCount = book.chapterCount;
		rid = chapter.rid;
		bookType = book.bookType;
		chapterPos = chapter.chapterPos;

		pid = book.pid;

		// 1：取书籍的评分，2：取章节的评分
		final int type = NumberUtils.getScoreType(pid);
		// Any type other than 1 or 2 leaves score and cnt at 0.
		if(type == 1){
			score =  book.score;
			cnt = book.cnt;
		}
		else if(type == 2){
			score =  chapter.score;
			cnt = chapter.cnt;
		}

		directory = book.getDirectory();
		title = chapter.title;
		// A new download starts as WAITING with zero lengths and zero progress, and isPending
		// counts it as pending.
		status = DownloadState2.WAITING;
		totalLen = 0l;
		downloadLen = 0l;
		sig = "";
		progress = 0;
		format = "";
		artist = artistStr;
		duration = chapter.duration;
		index = chapter.index;

		imgUrl = book.imgUrl;
		summary = book.summary;

		resPath = chapter.resPath;
		fileType = book.fileType;
		filePath = chapter.filePath;

		extraFlag = chapter.extraFlag;
	}
	
	public ChapterBean toChapterBean() {
	    // Only the first call copies fields; later calls return the cached object even if fields
	    // have changed since.
	    if (chapterBean == null) {
		chapterBean = new ChapterBean();
		chapterBean.bookId = bookId;
		chapterBean.albumName = albumName;
		chapterBean.rid = rid;
		chapterBean.title = title;
		chapterBean.artist = artist;
		
		final int type = NumberUtils.getScoreType(pid);
		// Score and count carry over only for type 2, the case in which the constructor took them
		// from the chapter; for other types the ChapterBean keeps its own defaults.
		if(type == 2){
			chapterBean.score =  score ;
			chapterBean.cnt = cnt;
		}
		chapterBean.duration = duration;
		chapterBean.index = index;
		chapterBean.resPath = resPath;
		chapterBean.fileType = fileType;
		chapterBean.chapterPos = chapterPos;
		chapterBean.filePath = filePath;
		chapterBean.extraFlag = extraFlag;
		// 0：无下载记录，1：未完成，2：已完成
		if (status != null) {
		    if (status == DownloadState2.COMPLETED) {
			chapterBean.downloadState = 2;
		    }
		    else {
			chapterBean.downloadState = 1;
		    }
		}
		else {
		    chapterBean.downloadState = 0;
		}
	    }
		return chapterBean;
	}

	/**
	 * A null ex throws NullPointerException. Fields not copied here keep this instance's values,
	 * among them albumId, chapterCount, downloadUrl, clicked, fileType, filePath and chapterBean.
	 */
	public void copyFrom(DownloadBean ex) {
		bookId = ex.bookId;
		albumName = ex.albumName;
		bookType = ex.bookType;
		rid =  ex.rid;
		directory = ex.directory;
		title = ex.title;
		status = ex.status;
		totalLen = ex.totalLen;
		downloadLen = ex.downloadLen;
		sig = ex.sig;
		progress = ex.progress;
		format = ex.format;

		artist = ex.artist;
		duration = ex.duration;
		cachePath = ex.cachePath;
		downloadPath = ex.downloadPath;
		dType = ex.dType;
		exception = ex.exception;
		imgUrl = ex.imgUrl;
		summary = ex.summary;

		bitrate = ex.bitrate;
		resPath = ex.resPath;
		errorCode = ex.errorCode;
		index = ex.index;
		pid = ex.pid;
		score = ex.score;
		cnt = ex.cnt;

		valid = ex.valid;
		chapterPos = ex.chapterPos;
		extraFlag = ex.extraFlag;
	}

	/**
	 * Returns a boxed Boolean that is never null: true for WAITING, PREPARING or DOWNLODING, and
	 * false for null or any other status.
	 */
	public Boolean isPending() {
		return status == DownloadState2.WAITING || status == DownloadState2.PREPARING || status == DownloadState2.DOWNLODING;
	}
	
	public boolean isFileTypeThree() {
		// The constructor copies fileType from the book, so this reflects the book's file type.
		return fileType == 3;
	}
	
	@Override
	public String toString() {
		return "DownloadBean{"
				+ "mBookId=" + bookId + ", mRid=" + rid
				+ ", mTitle='" + title + '\''
				+ ", mDirectory='" + directory + '\''
				+ ", mTotalLen=" + totalLen
				+ ", mDownloadLen=" + downloadLen
				+ ", mSig='" + sig + '\''
				+ ", mProgress=" + progress
				+ ", mFormat='" + format + '\''
				+ ", mArtist='" + artist + '\''
				+ ", mDownloadPath='" + downloadPath + '\''
				+ ", mCachePath='" + cachePath + '\''
				+ ", mDuration=" + duration
				+ ", mDType=" + dType
				+ ", mIndex=" + index
				+ ", mStatus=" + status
				+ ", mExp=" + exception
				+ ", mErrorCode=" + errorCode
				+ ", mImgUrl='" + imgUrl + '\''
				+ ", mSummary='" + summary + '\''
				+ ", mBitrate=" + bitrate
				+ ", mResPath='" + resPath + '\''
				+ ", mDownloadUrl='" + downloadUrl + '\''
				+ ", isClick=" + clicked
				+ ", mPid=" + pid
				+ ", mScore=" + score
				+ ", mCnt=" + cnt
				+ ", mFileType=" + fileType
				+ ", mFilePath='" + filePath + '\''
				+ ", mChapterBean=" + chapterBean
				+ '}';
	}
}
