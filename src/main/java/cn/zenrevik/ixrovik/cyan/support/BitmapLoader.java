/*
 * Downloads an image from a URL string and decodes it into a Bitmap, blocking the calling thread
 * until the read finishes. The result is null when the URL is malformed, the connection or read
 * throws an IOException, or BitmapFactory cannot decode the bytes.
 */
package cn.zenrevik.ixrovik.cyan.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.ixrovik.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapLoader {
	public static Bitmap loadBitmap(String imageUri) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;

		URL url = null;
		try {
			// A malformed URL is only logged and leaves url null, so the whole download is skipped
			// and null is returned.
			url = new URL(imageUri);
		} catch (MalformedURLException ex) {
			AppLog.e(CyanConstants.tag, "文件不存在，url：" + imageUri);
		}

		if (url != null) {
			try {
				conn = (HttpURLConnection) url.openConnection();
				if (conn != null) {
					conn.setDoInput(true);
					conn.connect();
					inputStream = conn.getInputStream();
				}

				if (inputStream != null) {
					bitmap = BitmapFactory.decodeStream(inputStream);
				}

			} catch (IOException ex) {
				ex.printStackTrace();

			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		return bitmap;
	}
}
