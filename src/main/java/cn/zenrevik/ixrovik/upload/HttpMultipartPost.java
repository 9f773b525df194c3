/*
 * Uploads one local file as a multipart POST on a background AsyncTask and mirrors its progress
 * and outcome into the shared upload list held by UploadInfoManager. The constructor finds the
 * album and chapter entry for the file, and onPreExecute rejects empty or oversized files.
 * doInBackground sends a CustomMultipartEntity, whose listener feeds percentages back through
 * setItemPerCent, then parses the server's JSON. Every setter writes into that shared entry and
 * signals the supplied Handler. onPostExecute, also reached on cancel, decrements the app-wide
 * task counter and saves the list when it reaches zero.
 */
package cn.zenrevik.ixrovik.upload;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.util.JsonUtil;
import cn.zenrevik.ixrovik.net.TranscodeApi;
import cn.zenrevik.ixrovik.user.data.UserSession;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.util.UploadFileUtil;
import cn.zenrevik.ixrovik.util.ToastUtil;
import cn.zenrevik.ixrovik.util.LogUtil;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	private String filePath;
	private String chaptername;
	private Handler hanlder;
	long totalSize;
	private String ablumid = "";
	private String serverResponse;
	private int albumIndex;
	private int chapterIndex;
	/**
	 * uploadStatus latches setItemStatus: 1 means a status was already written and later ones are
	 * dropped, so paths that must write a final status reset it to 0 first.
	 */
	int savePer = 0, uploadStatus;

	/**
	 * Checks each album with a matching id and each of its chapters whose path equals filepath;
	 * the last match wins, and if none matches both indices stay 0.
	 */
	public HttpMultipartPost(String filepath, int idx, String ablumid,
			Handler hanlder) {
		this.hanlder = hanlder;
		this.filePath = filepath;
		LogUtil.log("HttpMultipartPost", "上传文件--" + filePath);
		this.chaptername = filepath;
		this.ablumid = ablumid;
		for (int i = 0; i < UploadInfoManager.getUploadBean().getAblums()
				.size(); i++) {
			if (ablumid.equals(UploadInfoManager.getUploadBean().getAblums()
					.get(i).getAblumid())) {
				for (int j = 0; j < UploadInfoManager.getUploadBean()
						.getAblums().get(i).getChapters().size(); j++) {
					if (chaptername.equals(UploadInfoManager.getUploadBean()
							.getAblums().get(i).getChapters().get(j)
							.getFilepath())) {
						albumIndex = i;
						chapterIndex = j;
					}
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// Accepts sizes from 1 byte up to 50 MiB (52,428,800 bytes); on rejection the cancel
		// routes completion through onCancelled, which still releases this task's place in the
		// counter.
		savePer = 0;
		if (UploadFileUtil.getFileSize(filePath) <= 0
				|| UploadFileUtil.getFileSize(filePath) > 1024 * 1024 * 50) {
			setItemStatus("6");
			setItemMsg("文件大小超过限制 : " + UploadFileUtil.getFileSizeText(filePath));
			this.cancel(true);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		serverResponse = "";
		org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();

		HttpVersion httpVersion = HttpVersion.HTTP_1_1;
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, httpVersion); // Устанавливаем
																								// версию
																								// HTTP
		httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8"); // Устанавливаем
																								// кодировку
																								// контента
		httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "UTF-8"); // Устанавливаем
		httpClient.getParams().setIntParameter("http.connection.timeout", 5000);

		// 尝试连接次数
		int executionCount = 1;
		// 声明重连机制
		DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(
				executionCount, false);
		httpClient.getParams().setParameter("retry", retryHandler);
		HttpPost httpPost = new HttpPost(TranscodeApi.getUploadUrl());
		HttpContext localContext = new BasicHttpContext();
		try {
			// A random UUID serves as the boundary. The listener runs on the writing thread: it
			// cancels the task if uploads stop being allowed, otherwise records status "2" once
			// through the latch and pushes a percentage only when it rises. Example: 512,000 of
			// 1,024,000 bytes gives (int)(0.5 * 100) = 50.
			CustomMultipartEntity reqEntity = new CustomMultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, UUID.randomUUID().toString(),
					Charset.forName("UTF-8"), new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long nums) {
							if (!NetworkStateUtil.isUploadAllowed()) {
								HttpMultipartPost.this.cancel(true);
							} else {
								if (uploadStatus != 1) {
									setItemStatus("2");
								}
								if (((int) (((float) nums / totalSize) * 100)) > savePer) {
									setItemPerCent((int) (((float) nums / totalSize) * 100));
								}
								savePer = (int) (((float) nums / totalSize) * 100);
							}
						}

					});
			File objfile = new File(filePath);
			reqEntity.addPart("Filedata", new FileBody(
					objfile));
			reqEntity.addPart("bid", new StringBody(ablumid, Charset
					.forName("UTF-8")));
			reqEntity.addPart("user_id", new StringBody(UserSession.getInstance().getUserId() + "",
					Charset.forName("UTF-8")));
			// The length covers the whole multipart body, part headers and boundaries included,
			// and must be set before execute because the listener divides by it.
			totalSize = reqEntity.getContentLength();
			httpPost.setEntity(reqEntity);
			HttpResponse response = null;
			try {
				response = httpClient.execute(httpPost, localContext);
			} catch (Exception e) {
				LogUtil.log("HttpMultipartPost", "网络有问题");
				// Connected but not allowed to upload gives "7"; any other failure gives "6". The
				// task then returns "".
				if (NetworkStateUtil.isConnected()) {
					if (!NetworkStateUtil.isUploadAllowed()) {
						// Each branch clears the latch so its failure status overwrites the "2"
						// written during transfer.
						uploadStatus = 0;
						setItemStatus("7");
					} else {
						uploadStatus = 0;
						setItemStatus("6");
						setItemMsg("网络问题");
					}
				} else {
					uploadStatus = 0;
					setItemStatus("6");
					setItemMsg("无法连接服务器");
				}

			}
			// With no response the task ends with ""; a non-200 status becomes "6", and a 200 body
			// is parsed for code, cid and msg.
			if (response != null) {
				if (response!=null&&response.getStatusLine().getStatusCode() == 200) {
					serverResponse = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					ResultJson resultJson = new ResultJson();
					try {
						JSONObject obj = new JSONObject(serverResponse);
						resultJson.setCid(JsonUtil.getString(obj, "cid"));
						resultJson.setCode(JsonUtil.getString(obj, "code"));
						resultJson.setMsg(JsonUtil.getString(obj, "msg"));
						// Only codes "3" and "6" change the entry; "3" also stores and sends the
						// cid, while any other code leaves the status as it was and the raw body
						// is still returned.
						if ("3".equals(resultJson.getCode())) {
							uploadStatus = 0;
							setItemStatus(resultJson.getCode());
							setItemCid(resultJson.getCid());
						} else if ("6".equals(resultJson.getCode())) {
							uploadStatus = 0;
							setItemStatus(resultJson.getCode());
							setItemMsg(resultJson.getMsg());
						}

					} catch (JSONException e) {
						uploadStatus = 0;
						setItemStatus("6");
						setItemMsg("服务器返回数据错误");
					}

				} else {
					uploadStatus = 0;
					setItemStatus("6");
					setItemMsg("网络问题");
				}
			} else {
				return "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return serverResponse;
	}

	public String getMimeType(String url) {
		return URLConnection.getFileNameMap().getContentTypeFor(url);
	}

	final void setItemStatus(String status) {
		if (uploadStatus != 1) {
			UploadInfoManager.getUploadBean().getAblums().get(albumIndex)
					.getChapters().get(chapterIndex).setStatus(status);
			hanlder.sendEmptyMessage(0);
			uploadStatus = 1;
		}
	}

	private void setItemMsg(String msg) {
		UploadInfoManager.getUploadBean().getAblums().get(albumIndex)
				.getChapters().get(chapterIndex).setMsg(msg);
		hanlder.sendEmptyMessage(0);
	}

	/**
	 * publishProgress makes onProgressUpdate send message 0 from the main thread.
	 */
	final void setItemPerCent(int per) {
		UploadInfoManager.getUploadBean().getAblums().get(albumIndex)
				.getChapters().get(chapterIndex).setPercent("" + per);
		this.publishProgress(per);
	}

	private void setItemCid(String cid) {
		UploadInfoManager.getUploadBean().getAblums().get(albumIndex)
				.getChapters().get(chapterIndex).setCid(cid);
		// Unlike the other setters, sends a message with what 4444 and the cid as obj, so the
		// Handler receives the value itself.
		Message msgobj = Message.obtain();
		msgobj.what = 4444;
		msgobj.obj = cid;
		hanlder.sendMessage(msgobj);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		hanlder.sendEmptyMessage(0);
	}

	@Override
	protected void onPostExecute(String result) {
		// The last task to finish, whether it succeeded, failed or was cancelled, shows the toast
		// and persists the list.
		App.getInstance().uploadTaskCount--;
		if (App.getInstance().uploadTaskCount == 0) {
			ToastUtil.show(App.getInstance(), "上传任务完成~", false);
			// 保存上传记录
			UploadInfoManager.saveToLocal();
		}
	}

	@Override
	protected void onCancelled() {
		// The null result is not read; this only makes a cancelled task decrement the counter too.
		onPostExecute(null);
	}
}
