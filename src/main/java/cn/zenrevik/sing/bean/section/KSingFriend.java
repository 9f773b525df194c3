package cn.zenrevik.sing.bean.section;

import android.graphics.Bitmap;

/**
 * A friend found in the phone's contacts (isLocal) or among the app's users: the name shown,
 * the phone number split into its country prefix and number, and the contact's picture.
 */
public class KSingFriend {
    public boolean isLocal;
    public String showName;
    /** Country prefix of the number, e.g. "86". */
    public String phonePre;
    public String phoneNum;
    public Bitmap headBitMap;
}
