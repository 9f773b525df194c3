/*
 * Helpers for picking and uploading a child's head image, plus a birthday picker. getBirthDay
 * works like the one in ChildCommonUtils, but it passes the month through unchanged and derives
 * the dialog's last argument as year minus two. openPhotos starts a system image picker for a
 * result with request code OPEN_PHOTOS, after checking that some app can handle the intent. upload
 * sends the same multipart body as ChildCommonUtils.upload, but it logs the JSON reply and decides
 * success on the HTTP status alone.
 */
package cn.zenrevik.ui.child.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.widget.DatePickDialog;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import app.log.AppLogger;
import app.core.net.http.ConnectionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 1.打开相册
 * 2.上传图片
 */
public class ChildImageHeadSetUtils {
    /**
     * OPEN_PHOTOS is the request code that openPhotos uses. Its value 35 is also the literal that
     * UpLoadIcon uses for the child type.
     */
    public static final int OPEN_PHOTOS = 35;
    public static final int COMPRESS_PHOTO = 36;
    private static final String BOUNDARY = "---------------------------251811773417148";  //边界标识
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";
    private static final String CHARSET = "utf-8"; // 设置编码

    /**
     * 获取出生年月日
     *
     * @param day        设置显示的日
     * @param month      设置显示的月
     * @param year       设置显示的年
     * @param callBack   回调
     * @param jsInterface jsInterface
     */
    public static void getBirthDay(int day, int month, int year, final String callBack, final KwJavaScriptInterfaceEx jsInterface) {
        Activity ctx = MainActivity.getInstance();
        if (ctx == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // The month is not decremented here, so a caller's value reaches the dialog as given. Only
        // today's month from Calendar is zero-based.
        if (year == 0 || month == 0 || day == 0) { // 第一次初始化，取当前的日期
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
        }
        // The last argument is the shown year minus two; for a year of 2020 it is 2018.
        DatePickDialog dialog = new DatePickDialog(ctx, year, month, day, -1,year-2);
        dialog.setOnSaveAreaListener(new DatePickDialog.OnSaveAreaListener() {
            @Override
            public void onSave(int year, int month, int day) {
                // For example, year 2019, month 3, day 7 becomes "2019-03-07".
                String date = String.format("%d-%02d-%02d", year, month, day);
                if (jsInterface != null) {
                    jsInterface.nativeCallJavascript(callBack, date);
                }
            }
        });
        dialog.show();
    }


    public static void openPhotos() {
        Activity ctx = MainActivity.getInstance();
        // This is a GET_CONTENT intent for any image type, aimed at the external images URI.
        Intent mIntent = new Intent("android.intent.action.GET_CONTENT");
        mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        PackageManager packageManager = App.getInstance().getApplicationContext().getPackageManager();
        // A null result means no activity matches with MATCH_DEFAULT_ONLY. The user then gets a
        // toast, before any activity check.
        ResolveInfo resolveInfo = packageManager.resolveActivity(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            ToastUtils.show("请先安装相册");
            return;
        }
        // With no MainActivity, nothing is launched and no message is shown.
        if (ctx != null) {
            ctx.startActivityForResult(mIntent, OPEN_PHOTOS);
        }
    }


    /**
     * 上传图片
     *
     * @param actionUrl 上传路径
     * @param uploadFile      上传文件
     */
    public static void upload(final String actionUrl, final String uploadFile, final OnUploadListener listener) {
        ThreadUtils.runTask(ThreadUtils.TaskType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = ConnectionHelper.openConnection(actionUrl, 0L, null);
                try {
                    conn.setDoOutput(true);// 允许输出
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    // 使用POST方法
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", CHARSET);
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ BOUNDARY);
                    conn.setRequestMethod("POST");
                    conn.connect();
                    File fileSrc = new File(uploadFile);
                    FileInputStream in = new FileInputStream(fileSrc);
                    StringBuffer sb = new StringBuffer();
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINEND);
                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                            + fileSrc.getName() + "\"");
                    sb.append(LINEND);
                    sb.append("Content-Type: application/octet-stream");
                    sb.append(LINEND);
                    sb.append(LINEND);
                    OutputStream out1 = conn.getOutputStream();
                    out1.write(sb.toString().getBytes());
                    byte[] bufferOut = new byte[1024];
                    int bytes = 0;
                    // The last chunk is written using only the number of bytes actually read.
                    while ((bytes = in.read(bufferOut)) != -1) {
                        out1.write(bufferOut, 0, bytes);
                    }

                    // CRLF, --BOUNDARY--, CRLF closes the only part and ends the body.
                    byte[] endData = ("\r\n" + PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
                    out1.write(endData);
                    out1.flush();
                    out1.close();
                    in.close();
                    int res = conn.getResponseCode();
                    InputStream in1 = conn.getInputStream();
                    final String result = IoUtils.readString(in1);
                    JSONObject json = new JSONObject(result);
                    String src = json.optString("src");
                    int code = json.optInt("code");
                    in1.close();
                    // The whole parsed reply is written to the debug log before the listener runs.
                    AppLogger.logToDebugFile("ChildHead","json"+json);
                    if (listener != null) {
                        // Only the HTTP status decides the result. A 200 whose JSON code signals
                        // failure still reports success with "src", or an empty string if "src" is
                        // absent. Error statuses usually throw at getInputStream and reach the
                        // catch block instead of the else branch.
                        if (res == 200) {
                            listener.onComplete(true, src, "");
                        } else {
                            listener.onComplete(false, "", code + "");
                        }
                    }

                } catch (Exception e) {
                    // Missing files, network errors and non-JSON replies all end up here. The
                    // exception text becomes the message.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onComplete(false, "", e.toString());
                    }
                }
            }
        });
    }


    /**
     * On success, imgUrl holds the reply's "src" field. On failure, message holds the JSON code or
     * the exception text.
     */
    public interface OnUploadListener {
        public void onComplete(boolean success, String imgUrl, String message);
    }
}
