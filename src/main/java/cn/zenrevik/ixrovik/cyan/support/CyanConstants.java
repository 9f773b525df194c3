/*
 * Shared constants for the comment SDK: numeric error and source codes, the HTTP endpoints it
 * calls and the log tag. Members declared in the nested interfaces are implicitly public, static
 * and final, so they are read as, for example, CyanConstants.ApiUrls.uvStatUrl.
 */
package cn.zenrevik.ixrovik.cyan.support;

public class CyanConstants {
	/**
	 * Integer error codes, kept as the bare numbers the code compares against.
	 */
	public interface ErrorCode {
		public static final int code40 = 40;
		public static final int code41 = 41;
		public static final int code42 = 42;
	}

	/**
	 * Integer source-type values, named only by their number.
	 */
	public interface SourceType {
		public static final int value2 = 2;
		public static final int value3 = 3;
		public static final int value11 = 11;
	}

	/**
	 * Absolute HTTPS endpoint addresses; uvStatUrl is the one posted to by UvStatReporter, and the
	 * rest serve topic, comment, user and OAuth2 requests.
	 */
	public interface ApiUrls {
		public static final String countUrl = "https://changyan.sohu.com/api/2/topic/count";
		public static final String loadUrl = "https://changyan.sohu.com/api/2/topic/load";
		public static final String commentsUrl = "https://changyan.sohu.com/api/2/topic/comments";
		public static final String actionUrl = "https://changyan.sohu.com/api/2/comment/action";
		public static final String repliesUrl = "https://changyan.sohu.com/api/2/comment/replies";
		public static final String submitUrl = "https://changyan.sohu.com/api/2/comment/submit";
		public static final String shareUrl = "https://changyan.sohu.com/api/2/comment/share";
		public static final String attachmentUrl = "https://changyan.sohu.com/api/2/comment/attachment";
		public static final String userInfoUrl = "https://changyan.sohu.com/api/2/user/info";
		public static final String userRepliesUrl = "https://changyan.sohu.com/api/2/user/replies";
		public static final String tokenUrl = "https://changyan.sohu.com/api/oauth2/token";
		public static final String authorizeUrl = "https://changyan.sohu.com/api/oauth2/authorize";
		public static final String sdkAccountBindUrl = "https://changyan.sohu.com/inner/api/sdk-account-bind";
		public static final String accessTokenUrl = "https://changyan.sohu.com/inner/api/accesstoken";
		public static final String scoreUrl = "https://changyan.sohu.com/api/2/topic/ext/score";
		public static final String scoreCommentsUrl = "https://changyan.sohu.com/api/2/topic/ext/score/comments";
		public static final String uvStatUrl = "https://changyan.sohu.com/stat/uvstat";
	}

	/**
	 * Log tag passed to AppLog by BitmapLoader and SignUtils.
	 */
	public static final String tag = "cyan";
}
