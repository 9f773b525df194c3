/*
 * Computes MD5 digests as 32-character lowercase hex strings, either from a file's contents or
 * from a string's UTF-8 bytes. The two static methods share no state. The file variant returns
 * null on any failure. The string variant returns "" for empty input or when MD5 is unavailable.
 */
package cn.zenrevik.mod.weex.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Reads the file in 8 KB chunks into one MessageDigest, so the whole file never has to sit in
     * memory. Any exception, such as a missing file, is printed and the method returns null.
     */
    public static String getFileMD5(final File file) {
        FileInputStream fInStream = null;
        try {
            fInStream = new FileInputStream(file);
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] buffer = new byte[8192];
            int len;
            while ((len = fInStream.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }

            final byte[] b = digest.digest();
            final StringBuffer sb = new StringBuffer();
            String s;
            for (final byte aB : b)
            {
                // Masking with 0xFF turns a signed byte such as -1 into 255, which gives "ff"
                // instead of "ffffffff". A byte of 10 gives "a", and the next step pads it to "0a"
                // so each byte adds exactly two characters.
                s = Integer.toHexString(0xFF & aB);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                sb.append(s);
            }

            return sb.toString();

        } catch (final Exception e) {
            e.printStackTrace();
        }
        finally {
            // The finally block closes the stream on both the success path and the failure path.
            if (fInStream != null) {
                try {
                    fInStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static String getMd5code(final String pass) {
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Null or empty input returns "" and is never hashed.
        if (TextUtils.isEmpty(pass)) {
            return "";
        }
        byte[] btInput;
        try {
            btInput = pass.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e1) {
            e1.printStackTrace();
            // The platform default charset is used only if UTF-8 is reported as unsupported.
            btInput = pass.getBytes();
        }

        MessageDigest mdInst = null;
        try {
            mdInst = MessageDigest.getInstance("MD5");
        } catch (final NoSuchAlgorithmException e) {
            return "";
        }

        mdInst.update(btInput);
        final byte[] md = mdInst.digest();

        final int j = md.length;
        // MD5 yields 16 bytes, so the buffer holds 32 characters.
        final char str[] = new char[j * 2];
        int k = 0;

        for (final byte byte0 : md) {
            // Shifting binds tighter than masking. For byte 0xA7 (-89), (byte0 >>> 4) & 0xf is
            // 0xA, which maps to 'a', and byte0 & 0xf is 7, which maps to '7'.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }

        final String md5str = new String(str);
        return md5str;
    }
}
