/*
 * Reports a comment to the server on whatever thread runs it and tells the user the outcome with a
 * toast. The constructor builds the request URL once from the session, user, comment, digest and
 * type. run then checks the network, posts the report text, decodes the reply and maps the parsed
 * code to a numeric reason. getMessageByCode turns that reason into the toast text.
 */
package cn.zenrevik.mod.comment.runner;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.json.CommentParser;

import app.user.social.SocialUtils;

/**
 * 举报评论
 */
public class ReportCommentRunner implements Runnable {
	/**
	 * 举报太频繁
	 */
	private static final String ERROR_CODE_FAST = "8:3";
	
	private long sid;
	private long cid;
	private long uid;
	private String digest;
	private String requestUrl;
	private String sessionId;
	private String content;
	private String type;

	public ReportCommentRunner(long aSid, long aCid, long aUid,
			String aDigest, String aSessionId, String aType, String aContent) {
		this.sid = aSid;
		this.cid = aCid;
		this.uid = aUid;
		this.digest = aDigest;
		this.sessionId = aSessionId;
		this.type = aType;
		this.content = aContent;
		// Everything except the report text goes into the URL here; the text is sent later as the
		// POST body.
		requestUrl = UrlManager.reportCommentUrl(aSessionId, aUid, aCid, String.valueOf(aSid), this.digest, type);
	}
	
	/**
	 * 发送错误信息
	 */
	private void sendFaildSyncNoticeToUI(int wt, HttpResult httpresult) {
		ToastUtils.show(getMessageByCode(wt));
	}
	
	/**
	 * 发送成功信息到UI
	 */
	private void sendSuccessSyncNoticeToUI() {
		ToastUtils.show("感谢你的举报，我们会尽快审核处理");
	}

	@Override
	public void run() {
		// The network checks come first, so no request is made when either fails; they report
		// reasons 103 and 101 in that order.
		if( !NetworkStateUtil.isAvailable() ) {
			sendFaildSyncNoticeToUI(103, null);
			return;
		}
		if( NetworkStateUtil.isOnlyWifiConnect() ) {
			sendFaildSyncNoticeToUI(101, null);
			return;
		}
		HttpRequest request = new HttpRequest();
		request.setTimeout( 8000L );
		// A null report text is sent as an empty body instead of failing on getBytes.
		if( content == null ) {
			content = "";
		}
		HttpResult result = request.post( requestUrl,
				( content ).getBytes() );
		// 提交服务器错误
		if( result == null || !result.isOk() ) {
			sendFaildSyncNoticeToUI( 104, result );
			return;
		}

		String backd = null;
		if( result.data == null ) {
			sendFaildSyncNoticeToUI( 105, result );
			return;
		} else {
			try {
				// Any decoding exception is swallowed and leaves backd null, so the 102 branch
				// below handles it.
				backd = SocialUtils.decode(new String( result.data ));
			} catch( Exception ue ) {
			}			
			if (backd == null){
				// 解析后的字符串为空
				sendFaildSyncNoticeToUI( 102, result );
			} else {
				String code = CommentParser.parserReportJson( backd );
				// Both comparisons ignore case, so "OK" also counts as success. Any other code,
				// including null from the parser, gives reason 109.
				if ( "ok".equalsIgnoreCase( code )  ) {
					// 操作成功
					sendSuccessSyncNoticeToUI();
				} else if ( ERROR_CODE_FAST.equalsIgnoreCase( code ) ) {
					// 举报过于频繁
					sendFaildSyncNoticeToUI(110, result);
				} else {
					sendFaildSyncNoticeToUI(109, result);
				}
			}
		}
	}
	
	private String getMessageByCode(int reason) {
		switch (reason) {
		case 103:
			return "当前没有可用网络，举报失败。";
		case 101:
			return "当前非WIFI网络，举报失败。";
		case 104:
			return "服务端错误，举报失败。";
		case 105:
			return "服务端未返回数据，举报失败。";
		case 102:
			return "数据解析错误，举报失败。";
		case 109:
			return "举报失败，请稍后重试。";
		case 110:
			return "举报太频繁了，休息一会儿吧。";
		default:
			break;
		}
		// Every reason that run passes has a case above; any other value yields an empty toast
		// text.
		return "";
	}

}
