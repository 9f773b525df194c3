/*
 * Static helpers for the invite flow: reading phone contacts into KSingFriend entries and sharing
 * a message on several channels. getPhonePeopleList queries the contacts provider, splits each
 * number into a country prefix and the rest with filterPhoneNum, and can load each contact's
 * photo. Each share method builds a ShareMsgInfo through getShareInfo, then calls the matching
 * ShareUtils method with true.
 */
package cn.zenrevik.ui.invitenew;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.sing.bean.section.KSingFriend;
import cn.zenrevik.ui.share.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class OldBandNewUtils {


    /**
     * Returns null, not an empty list, when the query gives no cursor or throws at any point; even
     * rows read before an exception are lost, because result is set only after the loop. A
     * non-null result may be empty.
     */
    public static List<KSingFriend> getPhonePeopleList(Context context, boolean isGetBitmap) {
        List<KSingFriend> phoneFriendList = new ArrayList<KSingFriend>();
        // stays null when the query yields no cursor or fails
        List<KSingFriend> result = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor phones = null;
        // This column order fixes the cursor indices used below: 0 name, 1 number, 2 photo id, 3
        // contact id.
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        // A square photo size, 40dp converted to pixels.
        int w =  DensityUtils.dip2px(context, 40);

        int h = w;

        try {
            phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, null, null, null);
            if (phones != null) {
                while (phones.moveToNext()) {
                    String phoneNumber = phones.getString(1);
                    if (TextUtils.isEmpty(phoneNumber)) {
                        continue;
                    }
                    String[] pre = filterPhoneNum(phoneNumber);
                    if (pre == null || pre.length < 2) {
                        continue;
                    }
                    String phoneName = phones.getString(0);
                    // The photo is looked up by contact id; photoId > 0 only shows that a photo
                    // exists.
                    Long contactId = phones.getLong(3);
                    Long photoId = phones.getLong(2);
                    Bitmap headBitMap = null;
                    // When isGetBitmap is false or there is no photo, headBitMap stays null.
                    if (photoId > 0 && isGetBitmap) {
                        Uri uri = ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI, contactId);
                        headBitMap = BitmapLoader.loadContactPhoto(uri, resolver, w, h);
                    }
                    KSingFriend friend = new KSingFriend();
                    friend.isLocal = true;
                    friend.showName = phoneName;
                    // pre[0] is the stripped prefix, or empty, and pre[1] is the rest of the
                    // number.
                    friend.phoneNum = pre[1];
                    friend.phonePre = pre[0];
                    friend.headBitMap = headBitMap;
                    phoneFriendList.add(friend);
                }
                result = phoneFriendList;
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed in finally even when the loop throws, and errors from closing
            // are ignored.
            try {
                if (phones != null && !phones.isClosed()) {
                    phones.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 过滤掉手机号中的多余信息，只留下手机号 如果是 + 86 中国 这种类型的加上标记
     */
    private static String[] filterPhoneNum(String number) {
        String pre = "";
        String filerStr = number.replaceAll(" ", "");
        if (filerStr.length() > 11) {
            if (filerStr.startsWith("+86")) {
                pre = "+86";
                filerStr = filerStr.substring(3);
            } else if (filerStr.startsWith("86")) {
                pre = "86";
                filerStr = filerStr.substring(2);
            }
        }

        // Always returns two elements.
        return new String[]{pre, filerStr};
    }


    /**
     * 分享微信好友
     */
    public static void shareWXFriend(String bindShare, String picUrl, String title, String content) {
        ShareMsgInfo shareInfo = getShareInfo(bindShare, picUrl, title, content);
        ShareUtils.getInstance().shareWXFriend(shareInfo, true);
    }

    /**
     * 分享朋友圈
     */
    public static void shareWXCycle(String bindShare, String picUrl, String title, String content) {
        ShareMsgInfo shareInfo = getShareInfo(bindShare, picUrl, title, content);
        ShareUtils.getInstance().shareWXCycle(shareInfo, true);
    }

    /**
     * 分享Q Q 好友
     */
    public static void shareQQFriend(String bindShare, String picUrl, String title, String content) {
        ShareMsgInfo shareInfo = getShareInfo(bindShare, picUrl, title, content);
        ShareUtils.getInstance().shareQQFriend(shareInfo, true);
    }

    /**
     * 分享 QQ 空间
     */
    public static void shareQQZone(String bindShare, String picUrl, String title, String content) {
        ShareMsgInfo shareInfo = getShareInfo(bindShare, picUrl, title, content);
        ShareUtils.getInstance().shareQQZone(shareInfo, true);
    }

    /**
     * 分享 新浪微博
     */
    public static void shareSina(String bindShare, String picUrl, String title, String content) {
        ShareMsgInfo shareInfo = getShareInfo(bindShare, picUrl, title, content);
        ShareUtils.getInstance().shareSinaWeiBo(shareInfo, true);
    }

    /**
     * Passes the arguments to ShareMsgInfo in the order picUrl, content, bindShare, title, which
     * differs from the parameter order here.
     */
    public static ShareMsgInfo getShareInfo(String bindShare, String picUrl, String title, String content) {
        return new ShareMsgInfo(picUrl, content, bindShare, title);
    }


}
