/*
 * Turns barrage server JSON into BarrageResult wrappers. Each public parser reads "code": on 200
 * it takes the "data" payload, and otherwise it copies "msg" into the error message. Danmaku
 * entries go through buildDanmakuItem. It builds the item from the comma-separated "d" field via
 * parserDanmakuParams, sets emoji-parsed text from "m", and attaches an extras map built from "f".
 * The numeric helpers fall back to zero, so malformed fields degrade silently instead of failing
 * the parse.
 */
package cn.zenrevik.mod.barrage;

import android.graphics.Color;
import android.text.TextUtils;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.player.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import danmaku.engine.core.base.model.Danmaku;

/**
 * Turns barrage server JSON into Danmaku items and BarrageResult wrappers. Each parserXxxJson method
 * returns null only when the text is not valid JSON.
 */
public class BarrageParser {

    /**
     * Returns null when parserDanmakuParams cannot build an item or when the message "m" is empty.
     * The extras map ends up with the rid, the danmaku id and, when present, the like fields.
     */
    private static Danmaku buildDanmakuItem(BaseBarrageMgr mgr, String rid, JSONObject data) {
        HashMap<String, String> extras = new HashMap<>(4);
        extras.put(BarrageConst.KEY_DANMAKU_MUSIC_RID, rid);
        String paramsStr = data.optString("d");
        // Besides returning the item, this call writes the danmaku id into extras, so the map must
        // be passed in before it is stored as the tag.
        Danmaku item = parserDanmakuParams(mgr, paramsStr, extras);
        if (item != null) {
            String msg = data.optString("m");
            if (!TextUtils.isEmpty(msg)) {
                item.text = EmojiParser.getInstance(App.getInstance()).parse(msg);
                String extStr = data.optString("f");
                parserDanmakuExtend(extStr, extras);
                // Tag key 1 carries the extras map; readers of the like or id data look it up
                // under that key.
                item.setTag(1, extras);
                return item;
            }
        }
        return null;
    }

    /**
     * Malformed text yields 0, so a bad field gives a zero time, size or color rather than
     * dropping the item.
     */
    public static float parseFloat(String from) {
        try {
            return Float.parseFloat(from);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInteger(String from) {
        try {
            return Integer.parseInt(from);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String from) {
        try {
            return Long.parseLong(from);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * "f" is read as "likeShow,likeNum": "1,25" stores show "1" and count "25". Fewer than two
     * fields leaves extras without like data.
     */
    private static void parserDanmakuExtend(String extStr, HashMap<String, String> extras) {
        if (TextUtils.isEmpty(extStr)) return;
        String[] ss = extStr.split(",");
        if (ss != null && ss.length > 1) {
            extras.put(BarrageConst.KEY_DANMAKU_LIKE_SHOW, ss[0]);
            extras.put(BarrageConst.KEY_DANMAKU_LIKE_NUM, ss[1]);
        }
    }

    private static Danmaku parserDanmakuParams(BaseBarrageMgr mgr, String params, HashMap<String, String> extras) {
        if (TextUtils.isEmpty(params)) return null;
        String[] p = params.split(",");
        // At least nine fields are required. Indexes 0–3, 6 and 7 are read, and the rest are
        // ignored.
        if (p != null && p.length > 8) {
            // The server time is in seconds: "12.5" becomes 12500 ms.
            long time = (long) (1000 * parseFloat(p[0]));
            int type = parseInteger(p[1]);
            float textSize = parseFloat(p[2]);
            long value = parseLong(p[3]);
            // ORing in 0xff000000 forces full alpha. For example, 16777215 (0xffffff) becomes
            // opaque white, -1 as an int.
            int color = (int) ((0xffffffffff000000L | value) & 0xffffffffffffffffL);
            String userIcon = p[6];
            String danmakuId = p[7];
            // A null from the manager for this type makes the whole entry rejected.
            Danmaku item = mgr.getEmptyDanmaku(type);
            if (item != null) {
                item.setTime(time);
                item.userId = userIcon;
                item.textSize = DensityUtils.toPx(textSize);
                item.textColor = color;
                // With alpha forced, colors range from Color.BLACK to -1, so only pure black text
                // gets a white shadow and everything else gets black.
                item.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
                extras.put(BarrageConst.KEY_DANMAKU_ID, danmakuId);
                return item;
            }
        }
        return null;
    }

    public static BarrageResult<Integer> parserLikeJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A missing "code" reads as 0, which takes the error branch.
            int code = json.optInt("code");
            BarrageResult<Integer> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // A 200 response without a "data" object leaves the result with no data set.
                    result.setData(data.optInt("like"));
                }
            } else {
                result.setErrMsg(json.optString("msg"));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rejected entries are skipped, so the list can be shorter than the array. An element that is
     * not an object throws JSONException, and the method then returns null.
     */
    public static BarrageResult<List<Danmaku>> parserListJson(BaseBarrageMgr mgr, String rid, String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            int code = json.optInt("code");
            BarrageResult<List<Danmaku>> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONArray dataArray = json.optJSONArray("data");
                if (dataArray != null) {
                    List<Danmaku> dataList = new ArrayList<>(dataArray.length());
                    for (int i=0; i<dataArray.length(); i++) {
                        JSONObject item = dataArray.getJSONObject(i);
                        Danmaku obj = buildDanmakuItem(mgr, rid, item);
                        if (obj != null) {
                            dataList.add(obj);
                        }
                    }
                    result.setData(dataList);
                }
            }else {
                result.setErrMsg(json.optString("msg"));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BarrageResult<Danmaku> parserSendJson(BaseBarrageMgr mgr, String rid, String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            int code = json.optInt("code");
            BarrageResult<Danmaku> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // Data may be set to null when the returned entry fails buildDanmakuItem.
                    result.setData(buildDanmakuItem(mgr, rid, data));
                }
            } else {
                result.setErrMsg(json.optString("msg"));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BarrageResult<Boolean> parserSwitchJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            int code = json.optInt("code");
            BarrageResult<Boolean> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONObject childData = json.optJSONObject("data");
                if (childData != null) {
                    // optBoolean gives false when "dm" is absent.
                    result.setData(childData.optBoolean("dm"));
                }
            } else {
                result.setErrMsg(json.optString("msg"));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
