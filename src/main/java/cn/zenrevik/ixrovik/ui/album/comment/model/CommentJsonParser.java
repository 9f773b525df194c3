/*
 * Turns comment JSON from the server into CommentInfo trees wrapped in a CommentPage or a
 * CommentResponse. Both public entry points build a JSONObject and read the page-level fields.
 * They hand each comment object to the private recursive parseComment, passing the caller's digest
 * and sid down so that every parsed comment, child and reply carries them. The class is a
 * stateless static utility. JSON errors are printed and turned into a null return, so callers must
 * handle a null page, response or comment.
 */
package cn.zenrevik.ixrovik.ui.album.comment.model;

import android.net.Uri;

import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.json.CommentTalentParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentJsonParser {
    private static final String IS_LIKE = "is_like";
    private static final String LIKE = "like";
    private static final String LIKE_NUM = "like_num";
    private static final String REPLY = "reply";
    private static final String CODE = "code";
    private static final String U_HEADFRAME = "u_headframe";
    private static final String U_HANGERID = "u_hangerid";
    private static final String COMMENTS_KEY = "comments";
    private static final String COMMENTS_COUNTS_KEY = "comments_counts";
    private static final String CHILD_COMMENTS_KEY = "child_comments";
    private static final String CHILD_COMMENT_COUNT_KEY = "child_comment_count";
    private static final String PARENT_COMMENT_ID_KEY = "parent_comment_id";
    private static final String BE_REPLIED_COMMENT_ID_KEY = "be_replied_commentId";
    private static final String REPLY_KEY = "reply";
    private static final String RESULT_KEY = "result";
    private static final String CODE_KEY = "code";
    private static final String HOT_COMMENTS_KEY = "hot_comments";
    private static final String HOT_COMMENTS_COUNTS_KEY = "hot_comments_counts";
    private static final String CURRENT_COMMENT_KEY = "current_comment";
    private static final String MAIN_COMMENT_KEY = "main_comment";
    private static final String STATE_KEY = "state";
    private static final String MD_CREATOR_SPEAK_KEY = "md_creator_speak";
    private static final String OLD = "old";
    private static final String DATA_KEY = "data";
    private static final String TOTAL_KEY = "total";
    private static final String OFFSET_KEY = "offset";
    private static final String RESULT_TEXT_KEY = "result";
    private static final String U_NAME_KEY = "u_name";
    private static final String EMPTY_A = "";
    private static final String EMPTY_B = "";
    private static final String MSG_KEY = "msg";
    private static final String EMPTY_C = "";
    private static final String TIME_KEY = "time";

    private CommentJsonParser() {}

    public static CommentPage parseCommentList(final String jsonString, final String digest, final long sid) {
        final CommentPage result = new CommentPage();
        try {
            final JSONObject object = new JSONObject(jsonString);
            // The result field is compared, ignoring case, with a fixed string. Any other value
            // makes the whole call return null instead of a partial page.
            if (!"".equalsIgnoreCase(object.optString(RESULT_KEY))) {
                return null;
            }
            if(object.has(COMMENTS_KEY)) {
                // Counts and the offset come from optInt, so a missing or non-numeric field reads
                // as 0 instead of failing.
                int totalCount = object.optInt(COMMENTS_COUNTS_KEY);
                result.setCommentCount(totalCount);
                int offset = object.optInt(OFFSET_KEY);
                result.setOffset(offset);
                final JSONArray array = object.optJSONArray(COMMENTS_KEY);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws if an element is not an object. That ends in the
                        // catch below and drops the entire page, not just that element.
                        final JSONObject comment = array.getJSONObject(i);
                        // The long sid becomes its decimal string here (for example, 42 becomes
                        // "42") because parseComment stores sid as a String.
                        final CommentInfo commentInfo = parseComment(comment, digest, sid + "");
                        result.addComment(commentInfo);
                    }
                }
            }
            if(object.has(HOT_COMMENTS_KEY)) {
                int totalCount = object.optInt(HOT_COMMENTS_COUNTS_KEY);
                result.setHotCommentCount(totalCount);
                final JSONArray array = object.optJSONArray(HOT_COMMENTS_KEY);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject commentObj = array.getJSONObject(i);
                        final CommentInfo commentInfo = parseComment(commentObj, digest, sid + "");
                        result.addHotComment(commentInfo);
                    }
                }
            }
            if(object.has(CURRENT_COMMENT_KEY)) {
                // optJSONObject yields null when the value is not an object. parseComment then
                // fails inside its own catch and returns null, so the current comment is set to
                // null.
                final JSONObject commentObj = object.optJSONObject(CURRENT_COMMENT_KEY);
                final CommentInfo commentInfo = parseComment(commentObj, digest, sid + "");
                result.setCurrentComment(commentInfo);
            }
            if(object.has(MAIN_COMMENT_KEY)) {
                final JSONObject commentObj = object.optJSONObject(MAIN_COMMENT_KEY);
                final CommentInfo commentInfo = parseComment(commentObj, digest, sid + "");
                result.setMainComment(commentInfo);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the reply to a send request. getString makes the result field mandatory: without it,
     * a JSONException is caught and null is returned. Only code "200" fills in the comment. Every
     * other code, including a missing one, stores the msg text instead.
     */
    public static CommentResponse parseCommentResponse(final String jsonString, final String digest, final String sid) {
        try {
            final JSONObject object = new JSONObject(jsonString);
            final CommentResponse commentResponse = new CommentResponse();
            commentResponse.setResult(object.getString(RESULT_KEY));
            commentResponse.setCode(object.optString(CODE_KEY));
            if("200".equals(object.optString(CODE_KEY))){
                if (object.has(COMMENTS_KEY)) {
                    final JSONArray array = object.getJSONArray(COMMENTS_KEY);
                    if (array != null && array.length() > 0) {
                        // The loop bound is 1, so only the first element of the comments array is
                        // parsed and the rest are ignored.
                        for (int i = 0; i < 1; i++) {
                            final CommentInfo commentInfo = parseComment(array.getJSONObject(i), digest, sid);
                            commentResponse.setComment(commentInfo);
                        }
                    }
                }
            }
            else{
                commentResponse.setMsg(object.optString("msg"));
            }
            return commentResponse;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one CommentInfo from a comment object, recursing into child comments and the replied
     * comment with the same digest and sid. Any exception in the body, including one from a null
     * input object or a malformed URL escape, is printed and turned into a null return.
     */
    private static CommentInfo parseComment(final JSONObject comment, final String digest, final String sid) {
        try {
            CommentInfo commentInfo = new CommentInfo();
            commentInfo.setDigest(digest);
            // Concatenating with "" turns a null sid into the text "null" instead of leaving it
            // null.
            commentInfo.setSid(sid + "");

            String name = comment.optString(U_NAME_KEY);
            // The name stays empty if URL decoding throws, so a bad name never aborts the comment.
            String decodedName = "";
            try {
                decodedName = URLDecoder.decode(name, "utf-8");
            } catch (Exception e) {
            }
            commentInfo.setU_name(decodedName);
            commentInfo.setU_id(comment.has(EMPTY_A) ? comment
                    .optLong(EMPTY_A) : 0);
            commentInfo.setU_pic(comment.has(EMPTY_B) ? comment
                    .optString(EMPTY_B) : null);
            commentInfo.setFrameUrl(comment.has(U_HEADFRAME) ? comment
                    .optString(U_HEADFRAME) : null);

            String msg = comment.optString(MSG_KEY);
            // fallback text used only when decoding fails
            String decodedMsg = "好音质 用示例";
            try {
                decodedMsg = Uri.decode(msg);
            } catch (Throwable e) {
            }
            commentInfo.setMsg(decodedMsg);
            commentInfo.setId(comment.optLong(EMPTY_A));
            commentInfo.setTime(comment.optLong(TIME_KEY));
            // The like count is only set when present, so an absent count leaves CommentInfo's own
            // default in place.
            if(comment.has(LIKE_NUM)){
                commentInfo.setLikeNum(comment.optInt(LIKE_NUM));
            }
            // A missing or non-boolean flag reads as false.
            commentInfo.setIs_like(comment.optBoolean(IS_LIKE));

            if (comment.has(CHILD_COMMENTS_KEY)) {
                final JSONArray array = comment.optJSONArray(CHILD_COMMENTS_KEY);
                if (array != null && array.length() > 0) {
                    List<CommentInfo> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject returns null for a non-object element, and the recursive
                        // call then returns null, so the list can hold null entries.
                        list.add(parseComment(array.optJSONObject(i), digest, sid));
                    }
                    commentInfo.setChildComment(list);
                }
                // The child count is stored as sent, independent of how many children were
                // embedded in the list.
                commentInfo.setChildCommentCount(comment.optInt(CHILD_COMMENT_COUNT_KEY));
            }

            if(comment.has(REPLY)){
                commentInfo.setReplyComment(parseComment(comment.optJSONObject(REPLY), digest, sid));
            }

            // Absent vip fields become -1 and an absent year flag becomes 0. This keeps "not sent"
            // apart from a sent value of 0 for the vip fields.
            commentInfo.setVipType(comment.has("vip") ? comment
                    .optInt("vip") : -1);
            commentInfo.setVipNormalType(comment.has("vip2") ? comment
                    .optInt("vip2") : -1);
            commentInfo.setVipLuxuryType(comment.has("vip3") ? comment
                    .optInt("vip3") : -1);
            commentInfo.setYearType(comment.has("isYear") ? comment
                    .optInt("isYear") : 0);
            // The one-argument URLDecoder.decode throws IllegalArgumentException on a malformed
            // escape. That exception reaches the outer catch, so the whole comment comes back
            // null, not only its image URL.
            commentInfo.setCommentImgBigUrl(URLDecoder.decode(comment.optString("bpic")));
            commentInfo.setCommentImgSmallUrl(URLDecoder.decode(comment.optString("mpic")));
            commentInfo.setPendantId(comment.optString(U_HANGERID));
            commentInfo.setTalentInfo(CommentTalentParser.parseTalent(comment));
            commentInfo.setParentCommentId(comment.optLong(PARENT_COMMENT_ID_KEY));
            commentInfo.setRepliedCommentId(comment.optLong(BE_REPLIED_COMMENT_ID_KEY));
            commentInfo.setState(comment.optInt(STATE_KEY));
            // Only the exact string "1" sets the musician flag; any other value or a missing field
            // gives false.
            commentInfo.setMusician("1".equals(comment.optString(MD_CREATOR_SPEAK_KEY)));
            return commentInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
