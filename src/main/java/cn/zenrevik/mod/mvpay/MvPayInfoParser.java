/*
 * Converts MV payment data between MusicInfo and its JSON or XML forms, and parses two server
 * responses. The add* methods read a vid/play/download triple from a JSON object, an XmlPullParser
 * tag or an IParser tag and store it as the MusicInfo's MVPayInfo. mvPayInfoToJson writes that
 * triple back under "mvpayinfo". parserPayRight builds an MvResPayRight, calling buildFMTBean once
 * per quality key present, and parserOneConsume maps a consume response to a status code. All
 * methods are static and share no state.
 */
package cn.zenrevik.mod.mvpay;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.MVPayInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvResPayRight;
import cn.zenrevik.ui.online.parser.pattern.IParser;

import app.log.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class MvPayInfoParser {

    /**
     * 把字符串转换成数字，为空或无法解析时返回0
     *
     * @param str 需要转换成数字的字符串
     * @return 转换后的数字
     */
    private static int StrToNum(String str) {
        // Null or empty input returns 0 at once, and any parse failure, such as "12a" or a value
        // beyond int range, is caught and also gives 0, so a bad value looks the same as a literal
        // "0".
        if (TextUtils.isEmpty(str))
            return 0;

        int num = 0;
        try {
            num = Integer.valueOf(str.trim());
        } catch (Exception e) {
            return 0;
        }
        return num;

    }

    /**
     * 构建FMTBean
     */
    private static MvResPayRight.FMTBean buildFMTBean(JSONObject jsonObject) {
        // Both sub-objects are optional: a missing "payinfo" or "right" leaves that part of the
        // bean unset, and inside them optInt and optString fall back to 0 and an empty string.
        MvResPayRight.FMTBean fmtBean = new MvResPayRight.FMTBean();

        // 付费信息
        JSONObject jsonPayInfo = jsonObject.optJSONObject("payinfo");
        if (null != jsonPayInfo) {
            MvResPayRight.PayInfo payInfo = new MvResPayRight.PayInfo();
            payInfo.setPlay(jsonPayInfo.optInt("play"));
            payInfo.setDownload(jsonPayInfo.optInt("download"));
            payInfo.setFeeType(jsonPayInfo.optString("feeType"));
            fmtBean.setPayInfo(payInfo);
        }

        // 权限信息
        JSONObject jsonRight = jsonObject.optJSONObject("right");
        if (null != jsonRight) {
            MvResPayRight.RightInfo rightInfo = new MvResPayRight.RightInfo();
            rightInfo.setPlay(jsonRight.optInt("play"));
            rightInfo.setDownload(jsonRight.optInt("download"));
            fmtBean.setRightInfo(rightInfo);
        }

        return fmtBean;
    }

    /**
     * 把 MvPayInfo 信息，填充到音乐信息中
     */
    public static void addMvPayInfoJson(final JSONObject jsonObject, MusicInfo musicInfo) {
        // Nothing is set when "mvpayinfo" is absent, so any MVPayInfo already on musicInfo is
        // kept.
        JSONObject mvPayJson = jsonObject.optJSONObject("mvpayinfo");
        if (mvPayJson != null) {
            MVPayInfo mvPayInfo = new MVPayInfo();
            mvPayInfo.setVid(mvPayJson.optInt("vid"));
            mvPayInfo.setPlay(mvPayJson.optInt("play"));
            // "download" wins whenever the key exists, even with a non-numeric value, which gives
            // 0; "down" is read only when "download" is missing, which is the shape
            // mvPayInfoToJson writes.
            if (mvPayJson.has("download")) {
                mvPayInfo.setDownload(mvPayJson.optInt("download"));
            } else {
                mvPayInfo.setDownload(mvPayJson.optInt("down"));
            }
            musicInfo.setMvPayInfo(mvPayInfo);
        }

    }

    /**
     * Unlike the JSON reader, "down" takes precedence here and "download" is consulted only when
     * "down" is empty or absent.
     */
    public static void addMvPayInfoXML(XmlPullParser tag, MusicInfo musicInfo) {
        if (tag == null || musicInfo == null)
            return;
        // 解析mvPayInfo并放入music中
        String sdown = tag.getAttributeValue(null, "down");
        if (TextUtils.isEmpty(sdown))
            sdown = tag.getAttributeValue(null, "download");
        String splay = tag.getAttributeValue(null, "play");
        String saudition = tag.getAttributeValue(null, "vid");
        // Only a non-empty vid attribute causes anything to be stored; bad or missing numbers
        // become 0 through StrToNum. Example: vid="12" play="abc" download="1" with no down gives
        // vid 12, play 0, download 1.
        if (!TextUtils.isEmpty(saudition)) {
            MVPayInfo mvPayInfo = new MVPayInfo();
            mvPayInfo.setVid(StrToNum(saudition));
            mvPayInfo.setDownload(StrToNum(sdown));
            mvPayInfo.setPlay(StrToNum(splay));
            musicInfo.setMvPayInfo(mvPayInfo);
        }
    }

    /**
     * Here "download" is read first and "down" only when download comes back 0, so download="0"
     * down="3" yields 3.
     */
    public static void addMvPayInfoXML(IParser tag, MusicInfo musicInfo) {
        if (tag == null || musicInfo == null)
            return;
        // 解析mvPayInfo并放入music中
        int download = tag.getDefaultInteger("download", 0);
        if (download == 0)
            download = tag.getDefaultInteger("down", 0);

        int play = tag.getDefaultInteger("play", 0);
        // -2 marks a missing vid: only a vid other than -2 creates the MVPayInfo.
        int vid = tag.getDefaultInteger("vid", -2);
        if (vid != -2) {
            MVPayInfo mvPayInfo = new MVPayInfo();
            mvPayInfo.setVid(vid);
            mvPayInfo.setDownload(download);
            mvPayInfo.setPlay(play);
            musicInfo.setMvPayInfo(mvPayInfo);
        }
    }

    /**
     * Counterpart of addMvPayInfoJson that writes the "down" key; jsonObject is left unchanged
     * when musicInfo has no MVPayInfo.
     */
    public static void mvPayInfoToJson(MusicInfo musicInfo,
                                       JSONObject jsonObject) throws JSONException {
        if (musicInfo == null || jsonObject == null)
            return;

        MVPayInfo mvPayInfo = musicInfo.getMvPayInfo();
        if (mvPayInfo != null) {
            JSONObject json = new JSONObject();
            json.put("down", mvPayInfo.getDownload());
            json.put("play", mvPayInfo.getPlay());
            json.put("vid", mvPayInfo.getVid());
            jsonObject.put("mvpayinfo", json);
        }
    }

    public static MvResPayRight parserPayRight(String content) {
        AppLogger.logToDebugFile("Mv_HttpModel", "获取Music.pay结果：" + content);

        try {
            JSONObject jsonObject = new JSONObject(content);
            // A result other than "ok", a missing or empty "data" array, or any JSONException,
            // including malformed content or a first element that is not an object, all end in a
            // null return.
            if ("ok".equals(jsonObject.optString("result"))) {
                JSONArray jsonArrayData = jsonObject.optJSONArray("data");
                if (null != jsonArrayData && jsonArrayData.length() > 0) {
                    MvResPayRight mvResPayRight = new MvResPayRight();

                    // Only the first element of "data" is read; later entries are ignored.
                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);
                    mvResPayRight.setVid(jsonObjectData.optInt("vid"));
                    mvResPayRight.setDigest(jsonObjectData.optString("digest"));
                    mvResPayRight.setMvJson(jsonObjectData.optString("mvJson"));
                    mvResPayRight.setButtonText(jsonObjectData.optString("buttonText"));
                    mvResPayRight.setButtonUrl(jsonObjectData.optString("buttonUrl"));
                    mvResPayRight.setBoxText(jsonObjectData.optString("boxText"));
                    mvResPayRight.setWebViewType(jsonObjectData.optString("webViewType"));

                    // The five quality keys are independent and optional, so the result may carry
                    // any subset of FD, BD, FHD, HD and SD beans.
                    JSONObject jsonFD = jsonObjectData.optJSONObject("FD");
                    if (null != jsonFD)
                        mvResPayRight.setFdBean(buildFMTBean(jsonFD));

                    JSONObject jsonBD = jsonObjectData.optJSONObject("BD");
                    if (null != jsonBD)
                        mvResPayRight.setBdBean(buildFMTBean(jsonBD));

                    JSONObject jsonFHD = jsonObjectData.optJSONObject("FHD");
                    if (null != jsonFHD)
                        mvResPayRight.setFhdBean(buildFMTBean(jsonFHD));

                    JSONObject jsonHD = jsonObjectData.optJSONObject("HD");
                    if (null != jsonHD)
                        mvResPayRight.setHdBean(buildFMTBean(jsonHD));

                    JSONObject jsonSD = jsonObjectData.optJSONObject("SD");
                    if (null != jsonSD)
                        mvResPayRight.setSdBean(buildFMTBean(jsonSD));

                    return mvResPayRight;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析 扣点返回
     *
     * @param resResponse 返回值
     * @return 0 成功，1 失败，-1 无法解析
     */
    public static int parserOneConsume(String resResponse) {
        AppLogger.logToDebugFile("Mv_HttpModel", "获取下载扣点消费结果：" + resResponse);

        try {
            JSONObject jsonObject = new JSONObject(resResponse);
            // A top-level "ok" returns 0 at once; otherwise the first entry of "songs" decides.
            // Example: {"result":"fail","songs":[{"result":"ok"}]} gives 0, while a song result of
            // "no" gives 1.
            if ("ok".equals(jsonObject.optString("result"))) {
                return 0;
            } else {
                JSONArray jsonArraySongs = jsonObject.optJSONArray("songs");
                if (null != jsonArraySongs && jsonArraySongs.length() > 0) {
                    JSONObject jsonObjectData = jsonArraySongs.getJSONObject(0);
                    if (null != jsonObjectData) {
                        if ("ok".equals(jsonObjectData.optString("result"))) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // -1 covers unparsable text, a missing or empty "songs" array, and a first song entry that
        // is not an object.
        return -1;
    }

}
