/*
 * Holds one listening-history entry: the book's id, name, author and cover URL, a linked
 * AlbumBean, status, progress, the chapter index, the file path and the last update time. Every
 * field is private and is reached only through a plain getter and setter. None of them validates
 * input or derives a value.
 */
package cn.zenrevik.ixrovik.bean;

/**
 * 听书记录
 */
public class ListenRecordBean {
	private long updateTime;
	/**
	 * Holds the caller's AlbumBean reference as given; no copy is made.
	 */
	private AlbumBean album;
	private String imgUrl;
	private String author;
	private long bookId;
	private int status;
	private int progress;
	private String filePath;
	private String bookName;
	private int chapterIndex;
	public long getUpdateTime() {
		return updateTime;
	}
	public AlbumBean getAlbum() {
		return album;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public long getBookId() {
		return bookId;
	}
	public String getAuthor() {
		return author;
	}
	public int getStatus() {
		return status;
	}
	public int getProgress() {
		return progress;
	}
	public String getFilePath() {
		return filePath;
	}
	public String getBookName() {
		return bookName;
	}
	public int getChapterIndex() {
		return chapterIndex;
	}
	/**
	 * The parameter is named id but it sets updateTime; nothing in this class sets the time on its
	 * own.
	 */
	public void setUpdateTime(long id) {
		this.updateTime = id;
	}
	public void setAlbum(AlbumBean album) {
		this.album = album;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public void setChapterIndex(int index) {
		this.chapterIndex = index;
	}
}
