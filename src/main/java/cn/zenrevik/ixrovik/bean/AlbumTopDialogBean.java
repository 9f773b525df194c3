/*
 * Plain holder of a dialog's type, start and end times, title and subtitle.
 */
package cn.zenrevik.ixrovik.bean;

public class AlbumTopDialogBean {
	
	
	public static final String DIALOG_TAG="ALBUM_TOP_DIALOG";
	
	public int type;
	public long startTime;
	public long endTime;
	public String title;//标题
	public String subtitle;//副标题


}
