/*
 * Parses the backdoor ad JSON into AdBackDoorEntity objects and reports show and click events for
 * them. parseAdInfo expects a JSON array of objects, each with a required click_conf object.
 * sendStatic sends one event through the ad manager tagged otherAD=1, then requests each URL in
 * the entity's show or click field, which itself holds a JSON array of URL strings.
 */
package cn.zenrevik.mod.mobilead.adbackdoor;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.mobilead.KuwoAdUrl;

import app.core.mod.manager.UserManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBackdoorHelper {
    public static final String AD_BACKDOOR_HOST_URL = KuwoAdUrl.AdUrlDef.BACKDOORAD_URL.getSafeUrl();

    /**
     * Stops at the first entry that is not an object or lacks click_conf, since getJSONObject
     * throws there; entries parsed before it stay in the list, so a bad third entry yields a
     * two-entry list. Text that is not a JSON array yields an empty list, never null.
     */
    public static ArrayList<AdBackDoorEntity> parseAdInfo(String str) {
        ArrayList<AdBackDoorEntity> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONArray(str);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);

                AdBackDoorEntity adBackDoorEntity = new AdBackDoorEntity();
                adBackDoorEntity.setName(jSONObject.optString("name"));
                adBackDoorEntity.setResources(jSONObject.optString("resources"));
                adBackDoorEntity.setTextId(jSONObject.optString("text_id"));
                adBackDoorEntity.setType(jSONObject.optString("type"));
                adBackDoorEntity.setClick(jSONObject.optString("click"));
                adBackDoorEntity.setShow(jSONObject.optString("show"));

                JSONObject jsonObject2 = jSONObject.getJSONObject("click_conf");


                AdClickConfEntity adClickConfEntity = new AdClickConfEntity();
                adClickConfEntity.setTitle(jsonObject2.optString("title"));
                adClickConfEntity.setUrl(jsonObject2.optString("url"));

                adBackDoorEntity.setClick_conf(adClickConfEntity);
                arrayList.add(adBackDoorEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Types other than SHOW and CLICK send nothing; the entity must be non-null for those two.
     */
    public static void sendStatic(IAdMgr.StatisticsType statisticsType, AdBackDoorEntity adBackDoorEntity) {
        if (IAdMgr.StatisticsType.SHOW == statisticsType) {
            UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, adBackDoorEntity.getTextId(), "otherAD=1");
            sendThirdStatics(adBackDoorEntity.getShow());
        } else if (IAdMgr.StatisticsType.CLICK == statisticsType) {
            UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, adBackDoorEntity.getTextId(), "otherAD=1");
            sendThirdStatics(adBackDoorEntity.getClick());
        }
    }

    /**
     * Does nothing for null or empty text or text that is not a JSON array; otherwise each array
     * element is fetched with its own asyncGet call, and an element that fails getString drops the
     * whole batch.
     */
    private static void sendThirdStatics(String str) {
        String[] urls;
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                int length = jsonArray.length();
                String[] parsed = new String[length];
                for (int i = 0; i < length; i++) {
                    parsed[i] = jsonArray.getString(i);
                }

                urls = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
                urls = null;
            }
            if (urls != null) {
                for (String url : urls) {
                    new HttpRequest().asyncGet(url, null);
                }
            }
        }
    }
}
