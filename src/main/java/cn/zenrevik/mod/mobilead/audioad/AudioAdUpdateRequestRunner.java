/*
 * Fetches the audio ad list from a URL and passes the result to the audio ad manager. call()
 * downloads the body synchronously through HttpSession and turns it into text with parseNetResult.
 * Non-empty text goes to jsonToObj, which builds two maps keyed by ad id and posts
 * callBackAdComplete with the constructor's isForce flag. An empty body or a JSON error posts
 * callBackAdFaild instead, and every manager callback is queued through ObserverManager.asyncRun.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.text.TextUtils;

import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.base.http.ErrorInfo;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioAdUpdateRequestRunner extends ObserverManager.ObserverTask {

    private static String TAG = "AudioAdUpdateRequestRunner";
    private String url;
    private boolean isForce;
    
    public AudioAdUpdateRequestRunner(String url,boolean isForce) {
        Logger.e(TAG, "isForce:"+isForce);

        this.url = url;
        this.isForce = isForce;
    }

    /**
     * Returns null for a failed request, a missing body or a body over 100 * 1024 = 102400 bytes,
     * so a 102401-byte body is dropped. Otherwise the bytes are decoded with the platform default
     * charset.
     */
    private String parseNetResult(ErrorInfo info) {
        if (info == null || !info.isOk()) {
            return null;
        }
        byte[] data = info.data;
        try {
            if (data == null || data.length > 100 * 1024)
                return null;
            return new String(data);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
    
    @Override
    public void call() {
        Logger.e(TAG,"URL:"+url);

        HttpSession connect = new HttpSession();
        connect.setCallbackOnMainThread(true);
        String data = parseNetResult(connect.get(url));
        Logger.e(TAG,"data:"+data);

        if (!TextUtils.isEmpty(data)) {
            jsonToObj(data);
        } else {
            ObserverManager.getInstance().asyncRun(new ObserverManager.ObserverTask() {
                @Override
                public void call() {
                    AppCoreManager.getAudioAdMgr().callBackAdFaild("data null");
                }
            });
        }
    }

    /**
     * 解析数组，每项读取 "id"、"radio_id" 和 "float_adid"
     */
    public void jsonToObj(String json){
        // Both maps share the same id key, so a duplicate id keeps only its last entry in each. A
        // missing key or a non-numeric id throws JSONException, and the maps built so far are
        // discarded.
        final HashMap<Long,String> idlist = new HashMap<>();
        final HashMap<Long,String> adlist = new HashMap<>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Long id = jsonObject.getLong("id");
                String radio_id = jsonObject.getString("radio_id");
                if (TextUtils.isEmpty(radio_id)){
                    // An empty radio_id is stored as "-1", so every id in idlist has a non-empty
                    // value.
                    radio_id = "-1";
                }
                idlist.put(id,radio_id);
                adlist.put(id,jsonObject.getString("float_adid"));
            }
            ObserverManager.getInstance().asyncRun(new ObserverManager.ObserverTask() {
                @Override
                public void call() {
                    AppCoreManager.getAudioAdMgr().callBackAdComplete(idlist,adlist,isForce);
                }
            });
        }catch (JSONException e){
            ObserverManager.getInstance().asyncRun(new ObserverManager.ObserverTask() {
                @Override
                public void call() {
                    AppCoreManager.getAudioAdMgr().callBackAdFaild("json exception");
                }
            });
            e.printStackTrace();
        }
    }
}
