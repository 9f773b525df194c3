/*
 * Parses the server reply to a pre-room entry request and reports the outcome through
 * SendNotice_EnterPreRoomSuccess. A status of 1 is posted as success via ObserverCenter.asyncRun.
 * Every other outcome is sent directly as failure: with the URL-decoded statusdesc when a JSON
 * body parses, or with null for a bad response, an encoding error or JSON that cannot be parsed.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.show.mod.room.BaseResultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.http.HttpResult;

public class EntryPreRoomHandler extends BaseResultHandler {

	/**
	 * Left empty; all failure reporting happens in parseResult.
	 */
	@Override
	protected void handleError() {

	}

	@Override
	public void parseResult(HttpResult response) {

		if (response == null || !response.isOk() || response.data == null) {
			SendNotice.SendNotice_EnterPreRoomSuccess(false, null);
			return;
		}
		String result = "";
		try {
			result = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			SendNotice.SendNotice_EnterPreRoomSuccess(false, null);
			return;
		}
		JSONObject obj = null;
		try {
			obj = new JSONObject(result);
			// getInt throws when "status" is missing or not numeric, which leads to the
			// null-message failure below.
			int status = obj.getInt("status");
			if (status == 1) {
				ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {

					@Override
					public void call() {
						SendNotice.SendNotice_EnterPreRoomSuccess(true, null);
					}
				});
				return;
			}
			// A missing statusdesc becomes "", so the failure notice then carries an empty string
			// rather than null; decoding turns "a+b" into "a b".
			String strMsg = obj.optString("statusdesc", "");
			strMsg = URLDecoder.decode(strMsg);
			SendNotice.SendNotice_EnterPreRoomSuccess(false, strMsg);
		} catch (JSONException e) {
			e.printStackTrace();
			SendNotice.SendNotice_EnterPreRoomSuccess(false, null);
			return;
		}
	}
}
