/*
 * Turns server JSON replies into BarrageResult objects for the danmaku, gift, color and dialogue
 * features. Each public parse method reads "code", and only when it is 200 builds data from
 * "data"; otherwise it usually copies "msg" as the error. Danmaku entries go through
 * buildDanmakuItem, which splits the comma-separated "d" field with parserDanmakuParams and the
 * "f" field with parserDanmakuExtend into one extras map stored as tag 1, the map ChatItemHolder
 * later reads. Gift entries go through buildGiftItem and buildGiftBean. The class keeps no state,
 * and the parse methods return null instead of a result when the JSON can't be read.
 */
package cn.zenrevik.mod.barrage.chat;

import android.graphics.Color;
import android.text.TextUtils;

import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.mod.barrage.BarrageResult;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.gift.GiftInfo;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.gift.GiftList;
import cn.zenrevik.ixrovik.ui.playpage.widget.gift.GiftItem;
import cn.zenrevik.ui.nowplay.danmaku.input.InputColorAdapter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import danmaku.engine.core.base.model.Danmaku;

/**
 * 功能：弹幕解析<br/>
 */

public class ChatDanmakuParser {

    /**
     * Builds one danmaku from an entry. The "d" field must yield an item and the "m" text must be
     * non-empty, otherwise null is returned so list callers skip the entry. Every extras key goes
     * into one map, which becomes tag 1 on the item.
     */
    private static Danmaku buildDanmakuItem(String rid, JSONObject data) {
        HashMap<String, String> extras = new HashMap<>(4);
        extras.put("ext_danmaku_music_rid", rid);
        // parserDanmakuParams runs first because it may reject the entry; it also writes
        // ext_danmaku_id into the shared extras map.
        Danmaku item = parserDanmakuParams(data.optString("d"), extras);
        if (item != null) {
            String content = data.optString("m");
            if (!TextUtils.isEmpty(content)) {
                // The raw message is run through EmojiParser, and the parsed result, not the plain
                // string, is stored as the text.
                item.text = EmojiParser.from(App.getInstance()).parse(content);
                parserDanmakuExtend(data.optString("f"), extras);
                extras.put("ext_danmaku_user_icon", data.optString("userpic"));
                extras.put("ext_danmaku_user_name", data.optString("nickname"));
                // Tag key 1 is the slot ChatItemHolder reads with getTag(1) for the like row and
                // the avatar URL.
                item.setTag(1, extras);
            } else {
                item = null;
            }
        }
        return item;
    }


    /**
     * Copies one gift JSON object into a GiftInfo; null input gives null so the array loops can
     * skip it. Missing string keys become empty strings and missing ints 0 through the opt
     * getters, except where a default is given.
     */
    private static GiftInfo buildGiftBean(JSONObject data) {
        if (data == null) return null;
        GiftInfo gift = new GiftInfo();
        gift.setEffectUrl(data.optString("id"));
        gift.setName(data.optString("name"));
        gift.setImageUrl(data.optString("img"));
        gift.setPrice(data.optInt("cost"));
        // "duration" is multiplied by 1000 before storing, so 3 becomes 3000.
        gift.setTier(data.optInt("duration") * 1000);
        gift.setGiftId(data.optString("animation"));
        gift.setType(data.optInt("freeLimit"));
        gift.setCount(data.optInt("userAmount"));
        // Defaults apply only when the key is absent: "bottom", "fitWidth", and 1080 for both
        // video dimensions.
        gift.setDescription(data.optString("alignType", "bottom"));
        gift.setTag(data.optString("scaleType", "fitWidth"));
        gift.setSortOrder(data.optInt("loop"));
        gift.setMaxPerUser(data.optInt("videoWidth", 1080));
        gift.setRemain(data.optInt("videoHeight", 1080));
        gift.setSound(data.optString("videoMD5"));
        gift.setExtra(data.optString("rtype"));
        return gift;
    }

    /**
     * 弹幕扩展参数(点赞显示状态、点赞数)
     *
     * @param f      以“,”分割，第一项为点赞显示状态，第二项为点赞数
     * @param extras
     */
    private static void parserDanmakuExtend(String f, HashMap<String, String> extras) {
        // Empty or null "f" leaves extras without like keys, which ChatItemHolder treats as a
        // hidden like row.
        if (TextUtils.isEmpty(f))
            return;
        // String.split drops trailing empty pieces, so "1,25" stores like_show "1" and like_num
        // "25", while "1," yields one piece and stores nothing.
        String[] b = f.split(",");
        if (b != null && b.length > 1) {
            extras.put("ext_danmaku_like_show", b[0]);
            extras.put("ext_danmaku_like_num", b[1]);
        }
    }

    /**
     * Keeps only entries whose "type" is "bgcolor" and whose "color" is a decimal integer string
     * other than 0. parseInteger returns 0 for text such as "#FF0000", so such entries give null
     * and parserVipColorJson drops them.
     */
    private static InputColorAdapter.ColorBean buildColorBean(JSONObject data) {
        String type = data.optString("type");
        if ("bgcolor".equals(type)) {
            String colorStr = data.optString("color");
            if (!TextUtils.isEmpty(colorStr)) {
                int color = parseInteger(colorStr);
                if (color != 0) {
                    InputColorAdapter.ColorBean bean = new InputColorAdapter.ColorBean(color);
                    bean.colorTitle = data.optString("name");
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * getString throws JSONException when the key is missing, which aborts the whole
     * parserDialoguesJson call; an empty value or one Color.parseColor rejects gives -1 instead.
     */
    private static int getStringColor(JSONObject data, String colorKey) throws JSONException {
        String colorStr = data.getString(colorKey);
        if (TextUtils.isEmpty(colorStr))
            return -1;
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Needs at least seven comma-separated fields in "d": field 0 is seconds scaled to
     * milliseconds and field 6 is passed to setUserId. Fewer fields give null, which
     * parserGiftSend reports as code 503.
     */
    private static GiftItem buildGiftItem(JSONObject data) {
        String f = data.optString("d");
        String[] g = f.split(",");
        if (g != null && g.length > 6) {
            // For example "12.5" becomes 12500 ms; an unparsable value becomes 0.
            long time = (long) (parseFloat(g[0]) * 1000);
            String nickname = g[6];
            GiftItem chat = new GiftItem();
            chat.setTime((int) time);
            // Display duration is fixed at 2000 whatever the input says.
            chat.setDuration(2000);
            chat.setUserId(nickname);
            chat.setUserIcon(data.optString("userpic"));
            chat.setNickName(data.optString("nickname"));
            // A missing "gift" object leaves the gift null, since buildGiftBean returns null for
            // null input.
            chat.setGift(buildGiftBean(data.optJSONObject("gift")));
            chat.setIntegral(data.optInt("integral"));
            return chat;
        }
        return null;
    }

    /**
     * 解析数字成float
     */
    public static float parseFloat(String strNum) {
        // Malformed numbers fall back to 0 rather than throwing, so a bad field gives a zero time
        // or size instead of rejecting the entry.
        try {
            return Float.parseFloat(strNum);
        } catch (NumberFormatException ex) {
            return 0f;
        }
    }

    /**
     * 解析礼物展示列表
     */
    public static BarrageResult<List<GiftItem>> parseGiftShowList(String json) {
        // Only JSONException is caught. A non-object element in "data" makes getJSONObject throw,
        // and the whole call returns null rather than a partial list.
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            BarrageResult<List<GiftItem>> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONArray jsonData = jsonObject.optJSONArray("data");
                if (jsonData != null) {
                    List<GiftItem> giftItems = new ArrayList<>(jsonData.length());
                    for (int i = 0; i < jsonData.length(); i++) {
                        // Entries whose "d" has fewer than seven fields come back null and are
                        // skipped.
                        GiftItem item = buildGiftItem(jsonData.getJSONObject(i));
                        if (item != null) {
                            giftItems.add(item);
                        }
                    }
                    result.setData(giftItems);
                }
                // "nexttime" is read whenever the code is 200, even if "data" is absent; a missing
                // key gives 0.
                result.setNextTime(jsonObject.optLong("nexttime"));
            } else {
                result.setErrMsg(jsonObject.optString("msg"));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析数字int
     */
    public static int parseInteger(String strNum) {
        // Non-numeric text yields 0, which buildColorBean uses to reject a color.
        try {
            return Integer.parseInt(strNum);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * 解析数字long
     */
    public static long parseLong(String strNum) {
        try {
            return Long.parseLong(strNum);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * 弹幕具体参数
     *
     * @param d      以“,”分割的弹幕参数
     * @param extras
     * @return
     */
    private static Danmaku parserDanmakuParams(String d, HashMap<String, String> extras) {
        // Requires at least nine comma-separated fields (indexes 0 to 8). Field 0 is seconds, 2 is
        // font size in sp, 3 is the text color, 6 the user id and 7 the danmaku id; an optional
        // field 9 is the border color.
        if (TextUtils.isEmpty(d))
            return null;
        String[] e = d.split(",");
        if (e != null && e.length > 8) {
            String userId = e[6]; // 弹幕所属用户ID
            String id = e[7]; // 弹幕id
            long time = (long) (parseFloat(e[0]) * 1000); // 弹幕位置
            parseInteger(e[1]);
            float fontSize = parseFloat(e[2]); // 弹幕字体大小
            long colourCode = parseLong(e[3]);// RGB颜色;
            // The int literal 0xffffffff widens to a long of all ones, so the mask keeps
            // colourCode whole and the OR sets the top byte, making the color opaque: 16711680
            // (0xFF0000) becomes 0xFFFF0000.
            int textColor = (int) (0xffffffffff000000L | colourCode & 0xffffffff);
            // The border stays white when field 9 is absent.
            int borderColor = Color.WHITE;
            if (e.length > 9) {
                long borderCode = parseLong(e[9]);// 边框RGB颜色;
                // Here & binds before |, and the masked constant still holds only the high bits,
                // so the result is again borderCode with the alpha byte forced to 0xFF.
                borderColor = (int) (borderCode | 0xffffffffff000000L & 0xffffffff);
                if (borderColor == Color.TRANSPARENT || borderColor == Color.WHITE) {
                    borderColor = Color.WHITE;
                }
            }
            Danmaku item = new Danmaku(1000L);
            item.priority = 0;
            item.setTime(time);
            item.setTime((int) time);
            item.userId = userId;// 弹幕所属用户，以后会比较
            // Font size arrives in sp and is converted to pixels for the current display.
            item.textSize = DensityUtils.sp2px(fontSize);
            item.textColor = textColor;
            // As signed ints, opaque colors run from 0xff000000 (-16777216) to -1, so only opaque
            // black fails the comparison and gets a white shadow; every other opaque color gets a
            // black shadow.
            item.textShadowColor = textColor > 0xff000000 ? 0xff000000 : Color.WHITE;
            item.borderColor = borderColor;

            // The danmaku id travels in extras rather than on the Danmaku itself.
            extras.put("ext_danmaku_id", id);
            return item;
        }
        return null;
    }

    /**
     * 解析礼物列表
     */
    public static BarrageResult<GiftList> parserGiftList(String json) {
        // Unlike the list parsers, a non-200 code returns a result carrying only the code, with no
        // message. Any exception, including a non-object array element, returns null.
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            BarrageResult<GiftList> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    GiftList giftList = new GiftList();
                    // The "integral" value of data becomes the list's total.
                    giftList.setTotal(data.optInt("integral"));
                    JSONArray giftArray = data.optJSONArray("giftlist");
                    if (giftArray != null) {
                        List<GiftInfo> gifts = new ArrayList<>(giftArray.length());
                        for (int i = 0; i < giftArray.length(); i++) {
                            GiftInfo item = buildGiftBean(giftArray.getJSONObject(i));
                            if (item != null) {
                                gifts.add(item);
                            }
                        }
                        giftList.setGifts(gifts);
                    }
                    // The "own" array fills the recent gifts through the same buildGiftBean
                    // mapping as "giftlist".
                    JSONArray ownArray = data.optJSONArray("own");
                    if (ownArray != null) {
                        List<GiftInfo> gifts = new ArrayList<>(ownArray.length());
                        for (int i = 0; i < ownArray.length(); i++) {
                            GiftInfo item = buildGiftBean(ownArray.getJSONObject(i));
                            if (item != null) {
                                gifts.add(item);
                            }
                        }
                        giftList.setRecentGifts(gifts);
                    }
                    result.setData(giftList);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析礼物数据
     */
    public static BarrageResult<GiftItem> parserGiftSend(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            BarrageResult<GiftItem> result = new BarrageResult<>(code);
            // A 200 reply can still become a failure: the code is overwritten with 502 when "data"
            // is missing and with 503 when its "d" field has too few fields, so callers checking
            // the code see the error.
            if (code == 200) {
                JSONObject jsonGift = jsonObject.optJSONObject("data");
                if (jsonGift != null) {
                    GiftItem item = buildGiftItem(jsonGift);
                    if (item == null) {
                        result.setCode(503);
                        result.setErrMsg("礼物时间解析异常");
                    } else result.setData(item);
                } else {
                    result.setCode(502);
                    result.setErrMsg("礼物信息解析异常");
                }
            } else {
                result.setErrMsg(jsonObject.optString("msg"));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析VIP的颜色
     */
    public static BarrageResult<List<InputColorAdapter.ColorBean>> parserVipColorJson(String json) {
        // Non-200 codes give a result with no message. Entries failing buildColorBean are left
        // out, so the list can be shorter than the array or empty.
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            BarrageResult<List<InputColorAdapter.ColorBean>> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONArray jsonData = jsonObject.optJSONArray("data");
                if (jsonData != null) {
                    List<InputColorAdapter.ColorBean> colorList = new ArrayList<>(jsonData.length());
                    for (int i = 0; i < jsonData.length(); i++) {
                        InputColorAdapter.ColorBean color = buildColorBean(jsonData.getJSONObject(i));
                        if (color != null) {
                            colorList.add(color);
                        }
                    }
                    result.setData(colorList);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析弹幕结果
     */
    public static BarrageResult<Danmaku> parserSendJson(String rid, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            BarrageResult<Danmaku> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONObject jsonDanmaku = jsonObject.optJSONObject("data");
                if (jsonDanmaku != null) {
                    Danmaku danmaku = buildDanmakuItem(rid, jsonDanmaku);
                    // Data may be null while the code stays 200, when buildDanmakuItem rejects the
                    // entry because of empty text or a short "d" field.
                    result.setData(danmaku);
                }
            } else {
                result.setErrMsg(jsonObject.optString("msg"));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析弹幕列表结果
     */
    public static BarrageResult<List<Danmaku>> parserListJson(String rid, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            BarrageResult<List<Danmaku>> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONArray jsonData = jsonObject.optJSONArray("data");
                if (jsonData != null) {
                    List<Danmaku> listDanmaku = new ArrayList<>(jsonData.length());
                    for (int i = 0; i < jsonData.length(); i++) {
                        // Rejected entries are skipped, so the list holds only items with text and
                        // enough fields.
                        Danmaku danmaku = buildDanmakuItem(rid, jsonData.getJSONObject(i));
                        if (danmaku != null) {
                            listDanmaku.add(danmaku);
                        }
                    }
                    result.setData(listDanmaku);
                }
                result.setNextTime(jsonObject.optLong("nexttime"));
            } else {
                result.setErrMsg(jsonObject.optString("msg"));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析点赞结果
     */
    public static BarrageResult<Integer> parserLikeJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            BarrageResult<Integer> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // A missing "like" key gives 0 through optInt.
                    result.setData(data.optInt("like"));
                }
            } else {
                result.setErrMsg(jsonObject.optString("msg"));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析弹幕数量
     */
    public static BarrageResult<Integer> parserDanmakuNum(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            BarrageResult<Integer> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // A missing "danmu_cnt" gives 0. This method catches any Exception, not only
                    // JSONException.
                    result.setData(data.optInt("danmu_cnt"));
                }
            } else {
                result.setErrMsg(jsonObject.optString("msg"));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得歌词URL
     */
    public static BarrageResult<String> parserDialogueUrl(String json, boolean isTest) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            BarrageResult<String> result = new BarrageResult<>(code);
            if (code == 200) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // A URL is produced only when "isshow" equals "online" or isTest is true;
                    // otherwise the result stays code 200 with no data and no message.
                    if ("online".equals(data.optString("isshow")) || isTest) {
                        JSONObject jsonLyric = data.optJSONObject("lyric");
                        if (jsonLyric != null) {
                            if (jsonLyric.has("cdnurl")) {
                                // The cdnurl value is URL-decoded as UTF-8, so "%2F" becomes "/";
                                // a decoding failure is caught below and the method returns null.
                                String url = URLDecoder.decode(jsonLyric.optString("cdnurl"), "utf-8");
                                result.setData(url);
                            } else {
                                result.setData(null);
                                result.setErrMsg("未配置台词");
                            }
                        }
                    }
                }
            } else {
                result.setErrMsg(jsonObject.optString("msg"));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析剧情弹幕列表
     */
    public static BarrageResult<List<Danmaku>> parserDialoguesJson(String rid, String json) {
        try {
            // The reply is a bare JSON array with no code wrapper, so the result code is fixed at
            // 200. An empty array gives a result with no data set.
            JSONArray jsonData = new JSONArray(json);
            BarrageResult<List<Danmaku>> result = new BarrageResult<>(200);
            int size = jsonData.length();
            if (size > 0) {
                List<Danmaku> listDanmaku = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = jsonData.getJSONObject(i);
                    HashMap<String, String> extras = new HashMap<>(4);
                    extras.put("ext_danmaku_music_rid", rid);
                    String userName = jsonObject.optString("role");
                    extras.put("ext_danmaku_user_name", userName);
                    extras.put("ext_danmaku_user_icon", jsonObject.optString("roleUrl"));

                    Danmaku item = new Danmaku(1000L);
                    item.priority = 0;
                    // "time" is read with getDouble, so an entry without it throws and the whole
                    // list becomes null; 2.5 seconds becomes 2500.
                    item.setTime((long) (1000 * jsonObject.getDouble("time")));
                    item.setTime((int) item.getTime());
                    item.text = jsonObject.optString("Content");
                    item.userId = userName;// 存放role值
                    // Every dialogue line uses a fixed 15 sp text size.
                    item.textSize = DensityUtils.sp2px(15);
                    // All three color keys must be present, or getStringColor throws; empty or
                    // invalid values become -1.
                    item.textColor = getStringColor(jsonObject, "ContentColor");
                    item.textShadowColor = getStringColor(jsonObject, "roleColor");
                    item.borderColor = getStringColor(jsonObject, "DialogColor");
                    item.setTag(1, extras);
                    listDanmaku.add(item);
                }
                result.setData(listDanmaku);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
