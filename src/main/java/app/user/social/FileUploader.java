/*
 * Uploads one local file as a single multipart/form-data POST on a background thread and reports
 * the outcome on the main thread. The singleton keeps no per-upload state, so each upload call
 * opens its own connection. When HttpRequest supplies headers, the request also carries identity
 * headers and a token computed from them, the host and a millisecond timestamp. The body is
 * written by hand as a boundary line, the part headers, the raw file bytes and the closing
 * boundary. Before the response body reaches the callback, it is passed through
 * SocialUtils.decryptString.
 */
package app.user.social;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.Task2;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.flow.KwFlowUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FileUploader {

    private static final String LINE_BREAK = "\r\n";
    /**
     * The boundary appears both in the Content-Type header and in each delimiter line of the body,
     * and the two must stay identical for the server to split the parts.
     */
    private static final String BOUNDARY = "---------------------------251811773417148";
    private static final String BOUNDARY_PREFIX = "--";
    private static final String CHARSET = "utf-8";

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static FileUploader INSTANCE = new FileUploader();

    /**
     * Both methods run on the main thread. onFail receives the decrypted body for a non-200 status
     * and null when an exception occurred.
     */
    public interface UploadCallback {
        void onSuccess(String response);

        void onFail(String response);
    }

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    private FileUploader() {
    }

    public void upload(final String name, final String filePath, final String url, final UploadCallback callback) {
        // The whole request runs off the caller's thread, so upload returns at once.
        ThreadUtils.execute(ThreadUtils.TaskType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                // If this returns null, the first setter inside the try throws and the callback
                // receives onFail(null).
                HttpURLConnection conn = ConnectionOpener.open(url, 0L, HttpRequest.getDefaultConfig());
                // These default to "" but are then overwritten with whatever the header map holds,
                // which is null for absent keys.
                String spId = "";
                String spKey = "";
                String mobile = "";
                String pswdKey = "";
                String host = "";
                String lognCode = "";
                try {
                    conn.setDoOutput(true);// 允许输出
                    conn.setDoInput(true);
                    conn.setUseCaches(false);  // 不允许使用缓存
                    conn.setRequestProperty("connection", "Keep-Alive");  //维持长连接
                    conn.setRequestProperty("Charset", CHARSET);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; "
                            + "boundary=" + BOUNDARY);
                    Map<String, String> header = HttpRequest.getHeaders();
                    if (header != null) {
                        spId = header.get("spId");
                        spKey = header.get("spKey");
                        mobile = header.get("mobile");
                        lognCode = header.get("imsi");
                        URL connUrl = new URL(url);
                        host = connUrl.getHost();
                        if (connUrl.getPort() != 80 && connUrl.getPort() > 0) {
                            host += ":" + connUrl.getPort();
                        }

                        // One timestamp string feeds both the token and the timestamp header, so
                        // the two values match.
                        String timeStamp = Long.toString(System.currentTimeMillis());
                        pswdKey = KwFlowUtils.getCTCCToken(spId, spKey, host, timeStamp, mobile);

                        conn.setRequestProperty("spid", spId);
                        conn.setRequestProperty("Host", host);
                        conn.setRequestProperty("x-up-calling-line-id", mobile);
                        conn.setRequestProperty("timestamp", timeStamp);
                        conn.setRequestProperty("token", pswdKey);
                        conn.setRequestProperty("imsi", lognCode);
                    }

                    // The method and headers must be set before connect; HttpURLConnection rejects
                    // header changes once connected.
                    conn.setRequestMethod("POST");  // 设置请求方式
                    conn.connect();

                    File file = new File(filePath);
                    // A missing file throws here, after the connection is open, and ends in
                    // onFail(null).
                    FileInputStream fis = new FileInputStream(file);
                    StringBuilder sb = new StringBuilder();
                    sb.append(BOUNDARY_PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINE_BREAK);
                    /**
                     * 这里重点注意：
                     * name里面的值为服务器端需要key，只有这个key才可以得到对应的文件
                     * filename是文件的名字，包含后缀名的比如: abc.png
                     */
                    sb.append("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                            + file.getName() + "\"");
                    sb.append(LINE_BREAK);
                    sb.append("Content-Type: application/octet-stream");
                    sb.append(LINE_BREAK);
                    // The part headers end with an empty line, so two CRLFs precede the file
                    // bytes.
                    sb.append(LINE_BREAK);
                    // 获取输出流
                    OutputStream out = conn.getOutputStream();
                    // 输出文件头
                    out.write(sb.toString().getBytes());
                    // 输出文件流
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Copies the file in chunks of up to 1024 bytes until read returns -1.
                    while ((len = fis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    // 结尾部分
                    byte[] foot = ("\r\n" + BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + "\r\n").getBytes();// 定义最后数据分隔线
                    out.write(foot);
                    out.flush();
                    out.close();
                    fis.close();
                    // Writing only fills the stream; getResponseCode completes the exchange and
                    // waits for the status line.
                    int responseCode = conn.getResponseCode(); // 调用此句就可以把数据上传成功并得到服务器的回落responseCode
                    // For statuses of 400 and above, getInputStream throws, so those responses end
                    // in the catch with onFail(null). Only other non-200 codes reach onFail with a
                    // body.
                    InputStream is = conn.getInputStream();
                    final String resp = IoUtils.readStreamToString(is);
                    is.close();
                    if (responseCode == 200) {
                        if (callback != null) {
                            // Posting through the main-thread executor lets callbacks update views
                            // directly.
                            ObserverCenter.getMainThreadExecutor().post(new Task2() {
                                @Override
                                public void call() {
                                    callback.onSuccess(SocialUtils.decryptString(resp));
                                }
                            });
                        }
                    } else {
                        if (callback != null) {
                            ObserverCenter.getMainThreadExecutor().post(new Task2() {
                                @Override
                                public void call() {
                                    callback.onFail(SocialUtils.decryptString(resp));
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        ObserverCenter.getMainThreadExecutor().post(new Task2() {
                            @Override
                            public void call() {
                                callback.onFail(null);
                            }
                        });
                    }
                }
            }
        });
    }
}
