/*
 * Uploads one image file and a set of string fields to a URL as a multipart HTTP POST in the
 * background, while a non-cancelable horizontal progress dialog is shown. onPreExecute creates the
 * dialog, and doInBackground builds the request and updates the dialog from the entity's
 * byte-count callback. onPostExecute closes the dialog and reports the response body to the
 * listener. The background and UI phases share state only through the isSuccess, result and
 * totalSize fields, so onPostExecute relies on doInBackground having set them first.
 */
package cn.zenrevik.ixrovik.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UploadImageAsyn extends AsyncTask<String, Integer, String> {
    /**
     * The value doInBackground returns; it is filled with the body only on a 200 response and
     * stays "" otherwise.
     */
    private String serverResponse;
    private Map requestParams = null;
    /**
     * Written in the background and read in onPostExecute to pick onSuccess or onFailure.
     */
    private boolean isSuccess = false;
    private UploadListener listener = null;
    private Context context;
    /**
     * Holds the response body for both 200 and non-200 replies, so onFailure can pass on the
     * server's message; it stays "" when no response arrives.
     */
    private String result = "";
    private String url = "";
    private String filePath;
    ProgressDialog pd;
    /**
     * Byte length of the whole multipart body, set before execute so the transfer callback can
     * turn sent bytes into a percentage.
     */
    long totalSize;

    public UploadImageAsyn(Context context, String url, String filepath, Map<String, String> params, UploadListener listener) {
        this.context = context;
        this.url = url;
        this.filePath = filepath;
        this.requestParams = params;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // Built on the UI thread before the background work starts; being non-cancelable, it stays
        // up until onPostExecute dismisses it.
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("上传作品封面...");
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected String doInBackground(String... strs) {
        serverResponse = "";

        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        // 设置请求的编码方式
        httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "UTF-8");
        // 设置超时时间为5秒
        httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);

        HttpPost httppost = new HttpPost(url);
        HttpContext localContext = new BasicHttpContext();

        try {
            // A random UUID is the multipart boundary, and text parts are encoded as UTF-8.
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, UUID.randomUUID().toString(), Charset.forName("UTF-8"),
                    new CustomMultipartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            // Float division avoids integer truncation, e.g. 25,000 of 100,000
                            // bytes gives 0.25 × 100 = 25.
                            pd.setProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });

            // The file goes first, under the field name "Filedata".
            multipartContent.addPart("Filedata", new FileBody(
                    new File(filePath)));

            // Each map entry becomes one UTF-8 text part; a null map throws inside the outer try,
            // which ends as a failure with result "".
            for (Object o : requestParams.keySet()) {
                String key = (String) o;
                String value = (String) requestParams.get(key);
                multipartContent.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
            }

            httppost.setEntity(multipartContent);

            // 总长度用于计算上传进度
            totalSize = multipartContent.getContentLength();
            HttpResponse response = null;

            // 开始请求数据
            try {
                // A failed execute is caught here, so response stays null and the null branch
                // below handles it.
                response = httpClient.execute(httppost, localContext);
            } catch (Exception e) {
                isSuccess = false;
            }

            if (response != null) {
                // Only status 200 counts as success; any other status still reads the body into
                // result for the failure callback.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(response.getEntity(),
                            "UTF-8");
                    isSuccess = true;
                    serverResponse = result;
                } else {
                    result = EntityUtils.toString(response.getEntity(),
                            "UTF-8");
                    isSuccess = false;
                }
            } else {
                isSuccess = false;
                // Returns early with "", but onPostExecute reports the result field, which is
                // still "" at this point.
                return "";
            }
        } catch (Exception e) {
            // Any other exception, such as one while reading the body, ends as failure with
            // whatever result was set before it.
            isSuccess = false;
            e.printStackTrace();
        }

        return serverResponse;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    @Override
    protected void onPostExecute(String result) {
        pd.dismiss();

        if (isSuccess) {
            // Passes the result field rather than the parameter, so on failure the listener gets
            // the server's error body.
            listener.onSuccess(UploadImageAsyn.this.result);
        } else {
            listener.onFailure(UploadImageAsyn.this.result);
        }
    }

    /**
     * Callback pair invoked on the UI thread once the dialog is dismissed.
     */
    public interface UploadListener {
        public void onSuccess(String result);

        public void onFailure(String result);
    }
}
