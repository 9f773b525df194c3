/*
 * Keeps a comma-separated list of IDs in data.txt inside a kuwohangmu directory. That directory is
 * on external storage when it is mounted and in the app's files directory otherwise. The class
 * also checks whether a sound file exists and reads or writes whole files as bytes. mergeID reads
 * the list through readData, puts a new ID at the front with at most 20 entries kept, and writes
 * the result back through saveData and writeByteFile.
 */
package cn.zenrevik.ui.show;

import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.player.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import cn.zenrevik.base.utils.AppPathProvider;

public class ShowFileUtils {
	public static String mainDirectory = "kuwohangmu";
	public static String musicDirectory = "sound";
	public static String screenDirectory = "screenImgs";
	public static String data = "data.txt";
	
	/**
	 * Static directory path that every getDirectoryPath call overwrites and that all callers
	 * share.
	 */
	public static String path;
	
	/**
	 * fileName is resolved inside the directory returned by AppPathProvider.getPath(type).
	 */
	public static boolean isExitsSoundFile(int type,String fileName){
		File soundFile = new File(AppPathProvider.getPath(type),fileName);
		if(soundFile.exists()){
			return true;
		}else{
			return false;
		}
	}
	
	public static String getFile(){
		// getDirectoryPath ends with a separator, so the file name is simply appended to it.
		return getDirectoryPath() + data;
	}
	
	public static String getDirectoryPath(){
		 if (Environment.getExternalStorageState().equals(
             Environment.MEDIA_MOUNTED)) {// SD卡是否存在
			 path = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+mainDirectory+File.separator;
         } else {
        	 path = App.getInstance().getFilesDir().getAbsolutePath() + File.separator + mainDirectory + File.separator;
         }	 
		File dir = new File(path);
		// The result of mkdirs is not checked, so a failure only shows up later when the file is
		// opened.
		if(!dir.exists()){
			dir.mkdirs();
		}
		return path;
	}
	
	public static boolean saveData(String mac){
		String filePath = getFile();
		File file = new File(filePath);
		// Encodes with the platform default charset, the same one readData decodes with.
		return writeByteFile(mac.getBytes(),file);
	}

	public static String readData() {
		String filePath = getFile();
		File file = new File(filePath);
		byte[] buff = readFileByte(file);
		// A missing file, an unreadable file and an empty file all give null.
		if(buff!=null&&buff.length>0){
			return new String(buff);
		}else{
			return null;
		}
	}
	
	public static byte[] readFileByte(File file) {
		FileInputStream fis = null;
		byte[] buff = null;
		FileChannel fc = null;
		try {
			fis = new FileInputStream(file);
			fc = fis.getChannel();
			// The buffer is sized to the channel's length and filled by one channel read. When the
			// file cannot be opened, buff stays null and null is returned.
			buff = new byte[(int) fc.size()];
			fc.read(ByteBuffer.wrap(buff));
			return buff;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return buff;
	}

	/**
	 * 文件写入. <br>
	 * 注意：此方法将完全重写文件的内容.
	 * 
	 * @param buff
	 *            数据
	 * @param file
	 *            指定文件
	 * @return 成功返回true,否则返回false
	 */
	public static boolean writeByteFile(byte[] buff, File file) {
		if (buff == null)
			return false;

		FileOutputStream fos = null;
		boolean ret = false;
		try {
			fos = new FileOutputStream(file);
			fos.write(buff);
			ret = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
				} catch (Exception e) {
				}
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns true only when id was not already in the list, and the file is rewritten either way.
	 */
	public static boolean mergeID(String id){
		String oldDatas = readData();
		boolean isNew = true;
		String newData="";
		StringBuilder builder = new StringBuilder();
		// With no stored data the list becomes just the id.
		if(oldDatas == null||TextUtils.isEmpty(oldDatas)){
			builder.append(id);
		}else{
			// Wrapping both sides in commas matches whole entries only, so id 12 is not found in
			// "112,5" but is found in "5,12".
			if(("," + oldDatas + ",").contains("," + id + ",")){
				builder.append(oldDatas);
				isNew = false;
			}else{
				String[] arrays = oldDatas.split(",");
				// With fewer than 20 entries the new id is put in front, so 3 entries become 4.
				// With 20 or more, only the first 19 old entries are kept after the id, so the
				// result never has more than 20.
				if(arrays.length<20){
					builder.append(id+","+oldDatas);
				}else{
					builder.append(id+",");
					for(int i=0;i<arrays.length&&i<19;i++){
						builder.append(arrays[i]+",");
					}
					// drop the trailing comma
					builder.deleteCharAt(builder.length()-1);
				}
			}
		}
		newData = builder.toString();
		saveData(newData);
		return isNew;
	}
}
