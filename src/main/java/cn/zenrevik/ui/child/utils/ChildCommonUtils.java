/*
 * Static helpers for the child screens, used with the current MainActivity. getBirthDay opens a
 * DatePickDialog and passes the picked date to a JavaScript callback as zero-padded
 * "year-month-day" text. showAddDia shows a full-screen score animation that closes on a tap or
 * after five seconds, and destroys its view when it closes. upload posts one file as
 * multipart/form-data on a ThreadUtils task, parses the JSON reply and reports the result through
 * OnUploadListener. The helpers share only the constant multipart pieces, and the two UI helpers
 * do nothing when MainActivity.getInstance() returns null.
 */
package cn.zenrevik.ui.child.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.child.bean.BabyScore;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.widget.DatePickDialog;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.child.view.ChildAddScoreView;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import cn.zenrevik.core.messages.ObserverCenter;
import app.core.net.http.ConnectionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 存放一些常用方法
 */
public class ChildCommonUtils {

    public static final int COMPRESS = 36;
    public static final int CROP = 35;
    /**
     * The same boundary goes in the Content-Type header and in the body delimiters. Each delimiter
     * line is PREFIX plus BOUNDARY, and multipart lines end with CRLF (LINEND).
     */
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
        // If any one field is zero, all three are replaced with today's date; for example (0, 5,
        // 12) is ignored completely. Calendar.MONTH is zero-based, so today's month goes to the
        // dialog unchanged.
        if (year == 0 || month == 0 || day == 0) { // 第一次初始化，取当前的日期
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
        } else {
            // The caller's month is one-based, so 3 becomes 2 before it reaches the zero-based
            // dialog.
            month--; // 系统month从0开始计算
        }
        // The last argument comes from the shown year, so a year of 2020 passes 2010.
        DatePickDialog dialog = new DatePickDialog(ctx, year, month, day, -1,year-10);
        dialog.setOnSaveAreaListener(new DatePickDialog.OnSaveAreaListener() {
            @Override
            public void onSave(int year, int month, int day) {
                // %02d pads month and day, so year 2019, month 3, day 7 gives "2019-03-07". The
                // month is formatted exactly as the dialog reports it.
                String date = String.format("%d-%02d-%02d", year, month, day);
                // Without a jsInterface the picked date is dropped silently.
                if (jsInterface != null) {
                    jsInterface.nativeCallJavascript(callBack, date);
                }
            }
        });
        dialog.show();
    }

    /**
     * 显示添加动画的弹窗
     *
     * @param babyScore 后台返回的实体类
     */
    public static void showAddDia(BabyScore babyScore) {
        // babyScore must not be null, because its tag and score are read without a check.
        final MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            final Dialog addScoreDialog = new Dialog(activity, R.style.Dialog_Fullscreen);
            LayoutInflater factory = activity.getLayoutInflater();
            View layout = factory.inflate(R.layout.child_score_add_dia, null);
            final ChildAddScoreView round = layout.findViewById(R.id.iv_add_score_round);
            round.setChildTag(babyScore.getTag());
            round.setChildNum(babyScore.getScore());
            addScoreDialog.setContentView(layout);
            addScoreDialog.show();
            // The window attributes are changed after show() so that the dialog fills the screen.
            // Its decor padding is cleared so the layout reaches the edges.
            WindowManager.LayoutParams lay = addScoreDialog.getWindow().getAttributes();
            lay.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lay.height = ViewGroup.LayoutParams.MATCH_PARENT;
            addScoreDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            addScoreDialog.getWindow().setAttributes(lay);
            // The animation starts only once the dialog is on screen.
            round.startWithMaxSpeed();
            RelativeLayout relativeLayout = addScoreDialog.findViewById(R.id.child_dia_all);
            // A tap anywhere on the root layout closes the dialog.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addScoreDialog != null && addScoreDialog.isShowing()) {
                        addScoreDialog.dismiss();
                    }
                }
            });
            //收起弹窗摧毁自定义View
            addScoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // This runs for every way the dialog can close: a tap, the timer or back. So
                    // the custom view is always released.
                    if (round != null) {
                        round.destory();
                    }
                }
            });
            // The dialog closes itself after 5000 ms. The isShowing check skips the dismiss if the
            // user has already closed it.
            ObserverCenter.getInstance().runDelayed(5000, new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (addScoreDialog != null && addScoreDialog.isShowing()) {
                        addScoreDialog.dismiss();
                    }
                }
            });
        }

    }


    /**
     * 上传图片
     *
     * @param actionUrl 上传路径
     * @param uploadFile      上传文件
     */
    public static void upload(final String actionUrl, final String uploadFile, final OnUploadListener listener) {
        // The network work runs inside this task, so onComplete is called from the task's run()
        // and not from the caller's thread.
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
                    // The connection is set up first. The request body is written afterwards
                    // through getOutputStream().
                    conn.connect();
                    File fileSrc = new File(uploadFile);
                    FileInputStream in = new FileInputStream(fileSrc);
                    // These are the headers for one part named "file", which carries the file's
                    // own name. The two LINEND in a row leave a blank line between the part
                    // headers and the raw bytes.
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
                    // getBytes() uses the platform default charset, so a non-ASCII file name is
                    // encoded with that charset.
                    out1.write(sb.toString().getBytes());
                    byte[] bufferOut = new byte[1024];
                    int bytes = 0;
                    // The file is copied 1024 bytes at a time. The read count limits each write,
                    // so the last partial chunk is sent without padding.
                    while ((bytes = in.read(bufferOut)) != -1) {
                        out1.write(bufferOut, 0, bytes);
                    }

                    // The closing delimiter is CRLF, then --BOUNDARY--, then CRLF. It ends the
                    // part data and the whole body.
                    byte[] endData = ("\r\n" + PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
                    out1.write(endData);
                    out1.flush();
                    out1.close();
                    in.close();
                    int res = conn.getResponseCode();
                    // For an error status, HttpURLConnection.getInputStream throws, which sends
                    // control to the catch block.
                    InputStream in1 = conn.getInputStream();
                    final String result = IoUtils.readString(in1);
                    // A body that is not JSON throws JSONException, which is also reported through
                    // the catch block.
                    JSONObject json = new JSONObject(result);
                    String src = json.optString("src");
                    int code = json.optInt("code");
                    in1.close();
                    if (listener != null) {
                        // Success needs both HTTP 200 and a JSON code of 1. optInt returns 0 for a
                        // missing "code", so such a reply fails with the message "0".
                        if (res == 200 && code == 1) {
                            listener.onComplete(true, src, "");
                        } else {
                            listener.onComplete(false, "", code + "");
                        }
                    }
                } catch (Exception e) {
                    // Any exception reaches the listener as failure, with the exception text as
                    // the message. This covers a missing file, network errors and bad JSON.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onComplete(false, "", e.toString());
                    }
                }
            }
        });
    }

    /**
     * On success, imgUrl is the reply's "src" and message is empty. On failure, imgUrl is empty
     * and message is the server code or the exception text.
     */
    public interface OnUploadListener {
        public void onComplete(boolean success, String imgUrl, String message);
    }
}
