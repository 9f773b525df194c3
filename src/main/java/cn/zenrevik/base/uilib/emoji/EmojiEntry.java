/*
 * Plain mutable holder for one emoji: its text identifier, a description, and the resource id used
 * to find its image.
 */
package cn.zenrevik.base.uilib.emoji;

public class EmojiEntry {

	/** 表情的文本标识. */
	private String text;

	/** 表情描述. */
	private String description;

	/**
	 * Resource id of the emoji image; EmojiAdapter also compares it to the delete icon.
	 */
	private int resId;

	public String getText() {
		return text;
	}

	public String getDescription() {
		return description;
	}

	public int getResId() {
		return resId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

}
