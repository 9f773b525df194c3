/*
 * Polls the server for the transcoding result of one album's uploaded chapters, one cid per run.
 * It runs on the fragment's Timer thread every 3 seconds. It shares the fragment's cids queue,
 * currTranPos cursor, timer and isTraning flag. Each run finds the chapter in UploadInfoManager's
 * bean whose cid sits at the cursor. A chapter already in status "4" or "5" only advances the
 * cursor; any other chapter triggers an HTTP GET whose JSON "code" may update the chapter and
 * refresh the list through the fragment's handler. Once the cursor passes the last cid, the task
 * cancels the timer and resets the shared state.
 */
package cn.zenrevik.ixrovik.upload;

import android.text.TextUtils;

import cn.zenrevik.ixrovik.net.TranscodeApi;
import cn.zenrevik.ixrovik.util.LogUtil;

import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Polls the transcoding status of the fragment's cids, one cid per run.
 */
class GetTranStatusTask extends TimerTask {

	GetTranStatusTask(UpLoadListFragment f) {
		this.fragment = f;
	}

	final UpLoadListFragment fragment;

	@Override
	public void run() {
		// Marks polling as active so getTranCodeToLocal will not schedule a second task on the
		// existing timer.
		fragment.isTraning = true;
		if (fragment.cids != null && fragment.cids.size() != 0) {
			// A cursor past the end means every queued cid has been handled, so stop the timer and
			// empty the queue; the range check inside the loop then returns.
			if (fragment.currTranPos >= fragment.cids.size()) {
				fragment.currTranPos = fragment.cids.size() - 1;
				if (fragment.timer != null) {
					fragment.timer.cancel();
				}
				fragment.isTraning = false;
				fragment.timer = null;
				fragment.currTranPos = 0;
				fragment.cids.clear();
			}
			// Record the album and chapter index of the matched cid, for the write-back after the
			// HTTP request.
			int currentPos = 0, currentChapterPos = 0;
			boolean advanced = false;
			for (int i = 0; i < UploadInfoManager.getUploadBean().getAblums()
					.size(); i++) {
				if (fragment.ablumid.equals(UploadInfoManager.getUploadBean()
						.getAblums().get(i).getAblumid())) {
					for (int j = 0; j < UploadInfoManager.getUploadBean()
							.getAblums().get(i).getChapters().size(); j++) {
						// Returns when the cursor is out of range, for example after the queue was
						// emptied above or by setPause.
						if (fragment.currTranPos >= fragment.cids.size()
								|| fragment.currTranPos < 0)
							return;
						if (((String) fragment.cids.get(fragment.currTranPos))
								.equals(UploadInfoManager.getUploadBean()
										.getAblums().get(i).getChapters()
										.get(j).getCid())) {
							currentPos = i;
							currentChapterPos = j;
							// Statuses "4" and "5" count as finished: move to the next cid without
							// a request. Any other status keeps the cursor so this cid is queried
							// below.
							if ("4".equals(UploadInfoManager.getUploadBean()
									.getAblums().get(i).getChapters().get(j)
									.getStatus())) {
								fragment.currTranPos++;
								advanced = true;
								break;
							} else if ("3".equals(UploadInfoManager
									.getUploadBean().getAblums().get(i)
									.getChapters().get(j).getStatus())) {
								break;
							} else if ("5".equals(UploadInfoManager
									.getUploadBean().getAblums().get(i)
									.getChapters().get(j).getStatus())) {
								fragment.currTranPos++;
								advanced = true;
								break;
							} else {
								break;
							}
						}
					}
				}
			}
			// Same shutdown as above after advancing. Example: with 2 cids and the cursor at 1, a
			// chapter in status "4" moves the cursor to 2, and since 2 >= 2 the timer is
			// cancelled.
			if (fragment.currTranPos >= fragment.cids.size()) {
				fragment.currTranPos = fragment.cids.size() - 1;
				if (fragment.timer != null) {
					fragment.timer.cancel();
				}
				fragment.timer = null;
				fragment.isTraning = false;
				fragment.currTranPos = 0;
				fragment.cids.clear();
				return;
			}
			// A run that advanced sends no request; the next tick queries the new cid.
			if (advanced) {
				return;
			}
			// An empty or literal "null" cid is skipped without advancing, so each later tick
			// returns here too.
			if (TextUtils.isEmpty((CharSequence) fragment.cids
					.get(fragment.currTranPos))
					|| "null".equals(fragment.cids.get(fragment.currTranPos))) {
				return;
			}
			String transcodeUrl = TranscodeApi
					.getTranscodeUrl((String) fragment.cids
							.get(fragment.currTranPos));
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(transcodeUrl);
			try {
				HttpResponse response = client.execute(httpget);

				// A non-200 reply leaves the status untouched, so the same cid is queried again on
				// the next tick.
				if (response.getStatusLine().getStatusCode() == 200) {

					String back = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					LogUtil.debug("转码返回值", back);
					JSONObject mjoJson = new JSONObject(back);

					// Only codes "4" and "5" are written back. Message 0 makes the fragment's
					// handler refresh the adapter; any other code leaves the chapter to be polled
					// again.
					if ("4".equals(mjoJson.getString("code"))) {
						UploadInfoManager.getUploadBean().getAblums()
								.get(currentPos).getChapters()
								.get(currentChapterPos).setStatus("4");
						fragment.handler.sendEmptyMessage(0);
					} else if ("5".equals(mjoJson.getString("code"))) {
						UploadInfoManager.getUploadBean().getAblums()
								.get(currentPos).getChapters()
								.get(currentChapterPos).setStatus("5");
						fragment.handler.sendEmptyMessage(0);
					}
				}
			} catch (Exception ex) {
				// On any failure (network, parse, missing "code") the chapter is set to "5", which
				// the next run treats as finished and steps past. Clearing isTraning lets
				// getTranCodeToLocal schedule again.
				UploadInfoManager.getUploadBean().getAblums().get(currentPos)
						.getChapters().get(currentChapterPos).setStatus("5");
				fragment.handler.sendEmptyMessage(0);
				fragment.isTraning = false;
			}

		}
	}
}
