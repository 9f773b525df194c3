/*
 * Turns picture-flow server responses into PicFlowRoot objects. parserResultJson reads only the
 * result code and error message. parserListByMusic also reads list-level header fields and
 * converts each element of the item array into a PicFlowInfo. Both methods return null when the
 * JSON cannot be parsed. When the server reports an error, they return a root whose currentIndex
 * holds the non-zero code and whose title holds errmsg, so callers must check for null first and
 * then check currentIndex.
 */
package cn.zenrevik.mod.picflow;

import android.text.TextUtils;

import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicFlowJsonParser {
    
    /**
     * JSON key names. The keys from resultcode through pic_label are read from the top level or
     * from every entry; the others describe only some entries.
     */
    private final static String KEY_RESULTCODE = "resultcode";
    private final static String KEY_ERRMSG = "errmsg";
    private final static String KEY_MUSICNAME = "musicname";
    private final static String KEY_ARTIST = "artist";
    private final static String KEY_SORTTYPE = "sorttype";
    private final static String KEY_TOTAL = "totalcount";
    private final static String KEY_LIKENUM = "likecount";
    private final static String KEY_STARTIDX = "index";
    private final static String KEY_ITEMS = "item";
    private final static String KEY_PICFLOWID = "id";
    private final static String KEY_PUB_TIME = "publishtime";
    private final static String KEY_PUB_DESC = "publishcontent";
    private final static String KEY_UHEAD = "userheadurl";
    private final static String KEY_PUB_SMALLURL = "picsmallurl";
    private final static String KEY_PUB_URL = "publicpicurl";
    private final static String KEY_FLOWTYPE = "flowtype";
    private final static String KEY_ISMYLIKE = "mylike";
    private final static String KEY_UID = "userid";
    private final static String KEY_UNAME = "username";
    private final static String KEY_MUSICID = "rid";
    private final static String KEY_READNUM = "readcount";
    private final static String KEY_PICLABEL = "pic_label";
    
    private final static String KEY_SHOWTYPE = "showtype";// 内容类型
    /**
     * The keys from here on are read only for entries whose flowtype is 2.
     */
    private final static String KEY_ADTEXT = "ad_text";
    private final static String KEY_LIMTCOMMENT = "limcomment";
    private final static String KEY_CHANNEL = "channel";
    private final static String KEY_SPREAD = "spread";
    private final static String KEY_DOWNLOAD = "download";
    private final static String KEY_DOWNLOAD_LABEL = "download_label";
    private final static String KEY_REMARK = "remark";
    private final static String KEY_SOURCE = "source";
    private final static String KEY_JUNPTYPE = "jumptype";
    
    
    
    /**
     * Reads resultcode into currentIndex. On a non-zero code it also reads errmsg, when present,
     * into title. On code 0 the root carries nothing else.
     */
    public static PicFlowRoot parserResultJson(String json_string) {

        JSONObject json_result = null;
        PicFlowRoot resultlist = null;
        try {
            json_result = new JSONObject(json_string);// list格式
            resultlist = new PicFlowRoot();
            resultlist.currentIndex = json_result.getInt(KEY_RESULTCODE);

            if (resultlist.currentIndex != 0) {// error
                if (json_result.has(KEY_ERRMSG)) {
                    resultlist.title = json_result.getString(KEY_ERRMSG);
                }
                return resultlist;
            }

        } catch (JSONException e) {
            // A missing resultcode or invalid JSON yields null rather than an empty root.
            e.printStackTrace();
            return null;
        }

        return resultlist;
    }

    
    /**
     * Header values are stored in PicFlowRoot fields of unrelated names: musicname goes to
     * nextCursor, artist to tag, sorttype to total, index to pageSize, totalcount to offset,
     * likecount to pageNo and pic_label to hasMore. The items follow in array order.
     */
    public static PicFlowRoot parserListByMusic(String json_string){

        JSONObject json_result = null;
        PicFlowRoot resultlist = null;
        try {
            json_result = new JSONObject(json_string);// list格式
            resultlist = new PicFlowRoot();
            resultlist.currentIndex = json_result.getInt(KEY_RESULTCODE);

            // On a server error only the code and message are filled, and the items are not
            // parsed.
            if (resultlist.currentIndex != 0) {// error
                if (json_result.has(KEY_ERRMSG)) {
                    resultlist.title = json_result.getString(KEY_ERRMSG);
                }
                
                return resultlist;
            }

            String n_title = "";
            String n_cursor = "";
            // The song name and artist are URL-encoded as UTF-8. Artist is read with getString, so
            // a response that has musicname but no artist throws, and the method returns null.
            if (json_result.has(KEY_MUSICNAME)) {
                try {
                    n_title = URLEncoder.encode(
                            json_result.getString(KEY_MUSICNAME), "utf-8");
                    n_cursor = URLEncoder.encode(
                            json_result.getString(KEY_ARTIST), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                resultlist.nextCursor = n_title;
                resultlist.tag = n_cursor;
            }

            // 当前图片流排序的方式和服务器上图片流总数

            if (json_result.has(KEY_SORTTYPE)) {
                // sorttype is stored in total.
                resultlist.total = json_result.getInt(KEY_SORTTYPE);
            }
            
            if (json_result.has(KEY_STARTIDX)) {
                resultlist.pageSize = json_result.getInt(KEY_STARTIDX);
            }
            
            // totalcount is required at the top level; if it is absent, getInt throws and the
            // whole result is null.
            resultlist.offset = json_result.getInt(KEY_TOTAL);
            
            if (json_result.has(KEY_LIKENUM)) {
                resultlist.pageNo = json_result.getInt(KEY_LIKENUM);
            }
            
            if (json_result.has(KEY_PICLABEL)) {
                
                // hasMore is true only when pic_label reads as the string "1".
                resultlist.hasMore = "1".equals(json_result
                        .getString(KEY_PICLABEL));
            }


            // The item array is required. Any entry that lacks a key read with getString or getInt
            // aborts the whole parse with null, while optInt and optString reads fall back to 0 or
            // "".
            JSONArray jsoninfos = json_result.getJSONArray(KEY_ITEMS);
            for (int i = 0; i < jsoninfos.length(); i++) {
                JSONObject jsonPicflow = jsoninfos.getJSONObject(i);
                PicFlowInfo item = new PicFlowInfo();
                item.id = jsonPicflow.getString(KEY_PICFLOWID);
                
                // publishtime arrives in seconds. Positive values become milliseconds, for example
                // 1500 becomes 1,500,000, and values of zero or below are kept as they are.
                // Multiplying by 1000L keeps the product a long, which an int product could not
                // hold above 2,147,483 seconds.
                int temp = jsonPicflow.getInt(KEY_PUB_TIME);
                item.publishTime = temp;
                if (item.publishTime > 0) { // 秒转为毫秒
                    item.publishTime = temp * 1000L;
                }
                
                // A malformed percent escape makes URLDecoder throw IllegalArgumentException,
                // which this method does not catch.
                String titleUTF8 = jsonPicflow.getString(KEY_PUB_DESC);
                if (!TextUtils.isEmpty(titleUTF8)) {
                    item.content = URLDecoder.decode(titleUTF8, "utf-8");
                } else {// 兼容，如果title为空时。
                    item.content = "";
                }
                
                // 当后台没有返回小图链接的时候，直接取原图当小图
                if (jsonPicflow.has(KEY_PUB_SMALLURL)) {
                    item.smallUrl = jsonPicflow.getString(KEY_PUB_SMALLURL);
                }else{
                    item.smallUrl = jsonPicflow.getString(KEY_PUB_URL);
                }
                item.picUrl = jsonPicflow.getString(KEY_PUB_URL);
                
                item.likeCount = jsonPicflow.getInt(KEY_LIKENUM);
                
                // A missing flowtype becomes 0 through optInt, so the entry takes the showtype
                // branch below.
                item.flowType = jsonPicflow.optInt(KEY_FLOWTYPE);
                
                // For flowtype 2, each flag is true only when its value is 1.
                if(item.flowType==2){
                    item.channel =  jsonPicflow.optString(KEY_CHANNEL);
                    item.limitComment =  jsonPicflow.optInt(KEY_LIMTCOMMENT)==1;
                    
                    item.isSpread =  jsonPicflow.optInt(KEY_SPREAD)==1;
                    item.canDownload =  jsonPicflow.optInt(KEY_DOWNLOAD)==1;
                    if(item.canDownload){
                        item.downloadLabel = jsonPicflow.getString(KEY_DOWNLOAD_LABEL);// utf8
                        if (!TextUtils.isEmpty(item.downloadLabel)) {
                            item.downloadLabel = URLDecoder.decode(item.downloadLabel, "utf-8");
                            // The decoded label keeps at most its first 6 characters; a
                            // 7-character label loses its last character.
                            if (item.downloadLabel.length() > 6) {
                                item.downloadLabel = item.downloadLabel.substring(0, 6);
                            }
                        }
                    }
                    // remark and source are required for flowtype 2 entries, and remark is
                    // URL-decoded only when it is non-empty.
                    item.remark = jsonPicflow.getString(KEY_REMARK);
                    if(!TextUtils.isEmpty(item.remark)){
                        item.remark = URLDecoder.decode(item.remark, "utf-8");
                    }
                    item.source = jsonPicflow.getString(KEY_SOURCE);
                    item.jumpType = jsonPicflow.optInt(KEY_JUNPTYPE);
                    
                    if (jsonPicflow.has(KEY_ADTEXT)) {
                        // ad_text is copied as it is, without URL-decoding.
                        item.adText = jsonPicflow.getString(KEY_ADTEXT);
                        
                    }
                    
                    
                }else if(item.flowType==0){
                    // Entries with any flowtype other than 0 or 2 read neither branch's fields.
                    item.showType = jsonPicflow.optInt(KEY_SHOWTYPE);
                }
                
                // 当前图片的阅读总量
                item.readCount = jsonPicflow.getInt(KEY_READNUM);
                item.userId = jsonPicflow.getString(KEY_UID);
                // 当前用户是否对当前图片流进行赞
                item.isLiked =jsonPicflow.getInt(KEY_ISMYLIKE)==1;

                // If UTF-8 were unsupported, the name would stay "".
                String sName = "";
                try {
                    sName = URLDecoder.decode(
                            jsonPicflow.getString(KEY_UNAME), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // 指定的编码不被支持
                    e.printStackTrace();
                }
                item.userName = sName;
                item.userPic = jsonPicflow.getString(KEY_UHEAD);
                
                // rid links the entry to its song.
                item.musicId =jsonPicflow.getString(KEY_MUSICID);
                resultlist.addInfo(item);
            }

        } catch (JSONException e) {
            // A JSON error in any entry discards every entry parsed so far.
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            // This is reached when the decoding of the content, download label or remark fails on
            // its encoding.
            e.printStackTrace();
            return null;
        }

        return resultlist;
    
    }
}
