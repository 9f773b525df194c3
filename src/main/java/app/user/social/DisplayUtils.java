/*
 * Collects independent static display helpers: file sizes, phone and e-mail formatting and
 * masking, nickname checks, colour parsing, filtering a playback-format list and trimming a
 * resource path. No method shares state with another. Several return "" or null instead of
 * throwing when the input does not fit.
 */
package app.user.social;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ui.nowplay.MvResource;
import cn.zenrevik.ui.online.extra.OnlineType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class DisplayUtils {

  public static String formatFileSize(long size) {
		// The "#.00" pattern always prints two decimals, and a value below one has no leading
		// digit, so size 0 prints ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String ret;
		// The thresholds are powers of 1024: below 1024 bytes uses B, below 1024² K, below 1024³
		// M, and anything larger G. For example, 1536 gives "1.50K".
		if (size < 1024)
			ret = df.format((double) size) + "B";
		else if (size < 1048576)
			ret = df.format((double) size / 1024) + "K";
		else if (size < 1073741824)
			ret = df.format((double) size / 1048576) + "M";
		else
			ret = df.format((double) size / 1073741824) + "G";
		return ret;
	}

  public static String maskEmail(String email) {
    try {
      String[] s = email.split("@");
      return s[0].substring(0, 2) + "***" + s[0].substring(s[0].length() - 2, s[0].length()) + "@" + s[1];
    } catch (Exception e) {
      return "";
    }
  }

  public static String formatPhoneNumber(String phoneNum) {
    StringBuilder sb = new StringBuilder();
    // Only strings that StringUtils accepts reach the fixed 3-4-4 split, which reads characters 0
    // to 10, so "13812345678" becomes "138-1234-5678".
    if (!StringUtils.isValidPhoneNumber(phoneNum)) {
      return "";
    }
    sb.append(phoneNum.substring(0, 3) + "-").append(phoneNum.substring(3, 7) + "-").append(phoneNum.substring(7, 11));
    return sb.toString();

  }

  public static String maskPhoneNumber(String phoneNum) {
    try {
      // Replaces characters 3 to 7 with five asterisks, so "13812345678" becomes "138*****678".
      // Null input or input shorter than 8 characters returns "".
      return phoneNum.substring(0, 3) + "*****" + phoneNum.substring(8, phoneNum.length());
    } catch (Exception e) {
      return "";
    }
  }

  public static String buildAlbumCoverUrl(String cover) {
    return "http://img1.cdn.example/star/albumcover/" + cover;
  }

  public static String firstNonEmpty(String str1, String str2) {
    // TextUtils.isEmpty treats null and "" alike, so str2 is returned for either, even when str2
    // is itself empty or null.
    if (!TextUtils.isEmpty(str1)) {
      return str1;
    }
    return str2;
  }

  public static String getRecommendPath(OnlineType type) {
    String path = "";
    // Only the four recommendation types map to a path; any other type, null included, gives "".
    if (type == OnlineType.REC_RECENT_PLAY) {// 我的最近播放
      path = "我的->最近播放->个性化推荐";
    } else if (type == OnlineType.REC_LOCAL_LIST) {// 本地歌曲
      path = "我的->本地歌曲->个性化推荐";
    } else if (type == OnlineType.REC_DOWN) {// 下载管理
      path = "我的->下载管理->个性化推荐";
    } else if (type == OnlineType.REC_MY_FAV) {// 我喜欢听
      path = "我的->我喜欢听->个性化推荐";
    }
    return path;

  }

  public static boolean isValidNickname(String nickname) {

    // Allows zero to eight CJK or word characters. Pattern.matches requires the whole string to
    // match, so an empty nickname passes and a ninth character fails.
    String pattern = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{0,8}";
    Pattern.compile(pattern);
    return Pattern.matches(pattern, nickname);

  }

  public static int parseArgbColor(String rgba)
  {
    // Expects "r,g,b" or "r,g,b,a", with channels from 0 to 255 and alpha from 0 to 1, so
    // "255,0,0,0.5" gives red at alpha 127. Fewer than three parts leaves every channel at zero,
    // and more than four parts overruns the array and throws.
    String[] components = rgba.split(",");
    float[] color = new float[4];
    if (components.length >= 3) {
      for (int i = 0; i < components.length; i++) {
        color[i] = Float.valueOf(components[i].trim()).floatValue();
      }

    }

    // A zero or missing alpha is read as fully opaque, so "0,0,255" yields opaque blue.
    if (color[3] == 0.0F) {
      color[3] = 1.0F;
    }

    return Color.argb((int)(255.0F * color[3]), (int)color[0], (int)color[1], (int)color[2]);
  }

  public static String filterMp4Formats(String confFormats) {
    try {
      String formats = confFormats;
      List<String> formatList = Arrays.asList(formats.split(";"));
      ArrayList formatArray = new ArrayList(formatList);
      boolean hasMp4 = false;
      boolean hasMp4l = false;
      int mp4lIndex = -1;

      Iterator formatIndex = formatArray.iterator();

      boolean hasMp4bd = false;
      boolean hasMp4ul = false;
      // The first pass removes MP4BD entries, and also MP4UL entries below API 21. It removes
      // through the iterator so the list can change while it is being walked.
      while (formatIndex.hasNext()) {
        String format = (String)formatIndex.next();
        if (!TextUtils.isEmpty(format) && format.equalsIgnoreCase(MvResource.MP4BD.name())) {
          formatIndex.remove();
          hasMp4bd = true;
        } else if (!TextUtils.isEmpty(format) && format.equalsIgnoreCase(MvResource.MP4UL.name())
            && Build.VERSION.SDK_INT < 21) {
          formatIndex.remove();
          hasMp4ul = true;
        }
      }

      int size = formatArray.size();

      // The second pass records whether "mp4" and "mp4l" both remain and where "mp4l" sits, so
      // "mp4;mp4l;flv" becomes "mp4;flv". If "mp4l" appears more than once, only its last position
      // is removed.
      for(int i = 0; i < size; ++i) {
        String m = (String)formatArray.get(i);
        if (!TextUtils.isEmpty(m)) {
          if (m.equalsIgnoreCase("mp4l")) {
            hasMp4l = true;
            mp4lIndex = i;
          } else if (m.equalsIgnoreCase("mp4")) {
            hasMp4 = true;
          }
        }
      }

      if (hasMp4 && hasMp4l) {
        formatArray.remove(mp4lIndex);
      }

      // nothing was removed, the caller keeps the original formats
      if (!(hasMp4 && hasMp4l) && !hasMp4bd && !hasMp4ul) {
        return null;
      }

      StringBuilder builder = new StringBuilder();
      int count = formatArray.size();

      // Rejoins the remaining formats with ";" and no trailing separator.
      for(int i = 0; i < count; ++i) {
        if (i != count - 1) {
          builder.append((String)formatArray.get(i) + ";");
        } else {
          builder.append((String)formatArray.get(i));
        }
      }

      return builder.toString();
    } catch (Exception e) {
    }

    // Any exception, including one from null input, also gives null, the same result as "nothing
    // changed".
    return null;
  }


  public static String stripResourcePrefix(String base) {
    // For "a/cn/zenrevik/resource/x" the range is "cn/zenrevik", and its part from the first separator,
    // "/kuwo", is removed everywhere in base: "a/cn/resource/x". Without a resource marker, base
    // is unchanged if "cn" is absent or at the start, otherwise substring throws.
    int beginIndex = base.indexOf("cn" + "/");
    if (beginIndex < 0)
      beginIndex = base.indexOf("cn" + "\\");
    if (beginIndex <= 0)
      beginIndex = 0;
    int endIndex = base.indexOf("/resource");
    if (endIndex < 0)
      endIndex = base.indexOf("\\resource");
    if (endIndex <= 0)
      endIndex = 0;
    String r = base.substring(beginIndex, endIndex);
    if (r != null && r.length() > 0) {
      int index = r.indexOf("/");
      if (index < 0)
        index = r.indexOf("\\");
      if (index < 0)
        index = 0;
      base = base.replace(r.substring(index), "");
    }
    return base;
  }
}
