/*
 * Posts a new comment or a reply to the server and reports the outcome both as a toast and to the
 * CommentListener observers registered under OBSERVER_COMMENT. The constructor picks the reply URL
 * or the post URL from replyId. run checks the network, posts the body and decodes the reply,
 * retrying once through tryDecodeAgain, then parses it into a CommentResult. On success the
 * checked comment is recorded in CommentFilter before observers are told. Failures go through
 * sendFaildSyncNoticeToUI with a numeric reason and a message.
 */
package cn.zenrevik.mod.comment.runner;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.crypt.BytesEncoder;
import cn.zenrevik.base.utils.crypt.DataCrypt;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.CommentFilter;
import cn.zenrevik.mod.comment.bean.CommentResult;
import cn.zenrevik.mod.comment.json.CommentParser;

import app.log.AppLogger;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import core.app.mod.observer.CommentListener;
import app.user.social.SocialUtils;

/**
 * 发表评论
 */
public class SendCommentRunner implements Runnable {
	
	private static final String ERROR = "error";
	private static final String OK = "ok";
	private static final String ERROR_CODE_FAST = "8:1";
	private static final String ERROR_CODE_BAD = "8:2";
	private final String digest;
	private final long sid;
	private final long replyId;
	private final String content;
	private String requestUrl = null;
	private boolean isReply;
	/**
	 * Plaintext passed to DataCrypt.encrypt in tryDecodeAgain.
	 */
	byte[] RESULT_START = "{\"result\":".getBytes();
	private Object object;
	private CommentFilter.SendCheckComment checkObj;


	public SendCommentRunner( String aSessionId, long uid, String digest, long sid, long replyId,
			String body, CommentFilter.SendCheckComment checkObj, Object object, String cmtId, String cmtEx) {
		this.digest = digest;
		this.sid = sid;
		this.replyId = replyId;
		this.content = body;
		this.object = object;
		// Any positive replyId makes this a reply; zero or a negative value posts a top-level
		// comment.
		if( replyId > 0 ) {
			requestUrl = UrlManager.getReplyCommentUrl(aSessionId, uid, this.digest, this.sid, replyId, cmtId, cmtEx);
			isReply = true;
		} else {
			requestUrl = UrlManager.getPostCommentUrl(aSessionId, uid, this.digest, this.sid, cmtId, cmtEx);
			isReply = false;
		}
		this.checkObj = checkObj;
	}

	/**
	 * 发送错误信息
	 */
	private void sendFaildSyncNoticeToUI(final int wt, HttpResult httpresult, final String msg) {
		ToastUtils.show(msg);
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT, new ObserverCenter.ObserverCallback<CommentListener>() 
		{
			@Override
			public void call() {
				ob.onSendCommentError(digest, sid, replyId, wt, msg);
			}
        });
		sendErrorLog(wt, httpresult);
	}

	private void sendErrorLog(final int errorCode, HttpResult httpresult) {
	}
	
	/**
	 * A null resultInfo is turned into a parse failure with reason 102 instead of a success
	 * notice.
	 */
	private void sendSuccessSyncNoticeToUI(final CommentResult resultInfo, HttpResult httpresult) {
		if (resultInfo != null){
			showSuccessToast();
			ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT, new ObserverCenter.ObserverCallback<CommentListener>()
			{
				@Override
				public void call() {
					ob.onSendCommentSuccess(digest, sid, replyId, resultInfo.getRetComment());
				}
			});
		} else {
			sendFaildSyncNoticeToUI(102, httpresult, getMessageByCode(102));
		}
	}
	
	private void showSuccessToast() {
		ToastUtils.show("评论发表成功");
	}

	/**
	 * Second decoding attempt: encrypts RESULT_START with the app uid bytes as the key, encodes
	 * the result and takes its first 8 characters. It writes those over the first 8 bytes of post
	 * and decodes again. It returns null when the encoding is shorter than 8 characters, post is
	 * null or shorter than that, encryption or decoding throws, or the decoded text is blank.
	 */
	private String tryDecodeAgain(byte[] post) {
		byte[] b = null;
		try {
			byte[] ret = DataCrypt.encrypt(RESULT_START, RESULT_START.length, AppInfo2.getUid().getBytes(), AppInfo2.getUid().getBytes().length);
			String v = BytesEncoder.encode(ret);
			if (v != null && v.length() >= 8) {
				b = v.substring(0, 8).getBytes();
			}
		} catch (Exception ep) {
			return null;
		}
		if (b != null && b.length > 0 && post != null && post.length >= b.length) {
			// 用计算出的前缀替换返回数据的开头后再解码一次
			for (int i = 0; i < b.length; i++) {
				// This writes into the caller's array, so the call changes the first bytes of
				// result.data in run.
				post[i] = b[i];
			}
			String backd;
			try {
				backd = new String(post);
				backd = SocialUtils.decode(backd);
			} catch( Exception ue ) {
				return null;
			}
			if (backd != null && !TextUtils.isEmpty(backd.trim())) {
				return backd;
			}
		}
		return null;
	}

	@Override
	public void run() {
		AppLogger.logToDebugFile("CommentParser", "\n --->" + content);
		if( !NetworkStateUtil.isAvailable() ) {
			sendFaildSyncNoticeToUI(103, null, getMessageByCode(103));
			return;
		}
		if( NetworkStateUtil.isOnlyWifiConnect() ) {
			sendFaildSyncNoticeToUI(101, null, getMessageByCode(101));
			return;
		}
		HttpRequest request = new HttpRequest();
		HttpResult result = request.post( requestUrl,
				( content ).getBytes() );
		// 提交服务器错误
		if( result == null || !result.isOk() ) {
			sendFaildSyncNoticeToUI(104, result, getMessageByCode(104));
			return;
		}
		String backd = null;
		if( result.data == null ) {
			sendFaildSyncNoticeToUI( 105, result, getMessageByCode(105));
			return;
		} else {
			try {
				backd = SocialUtils.decode(new String( result.data ));
			} catch( Exception ue ) {
			}			
			// Blank decoded text also counts as a failure, and only then is tryDecodeAgain tried
			// on the raw response bytes.
			if (backd == null || TextUtils.isEmpty(backd.trim())) {
				// 解析后的字符串为空
				backd = tryDecodeAgain(result.data);
				if (backd == null || TextUtils.isEmpty(backd.trim())) {
					sendFaildSyncNoticeToUI(102, result, getMessageByCode(102));
					return;
				}
			}
			CommentResult resultInfo = CommentParser.parserPostCommentJson(
					backd, digest, String.valueOf(sid));
			// Success needs the code to be exactly "200" and a returned comment. A "200" without a
			// comment fails with reason 200 and the server's reason text, or with the 107 message
			// when that text is empty.
			if (resultInfo != null && "200".equals(resultInfo.getCode())) {
				if (resultInfo.getRetComment() != null){
					// The checked comment is added to CommentFilter only on this path, and before
					// observers hear of the success.
					CommentFilter.getInstanse().addToComment(checkObj);
					sendSuccessSyncNoticeToUI(resultInfo, result);
				} else {
					sendFaildSyncNoticeToUI( 200, result, TextUtils.isEmpty(resultInfo.getReason()) ? getMessageByCode(107) :  resultInfo.getReason());
				}
			} else if (resultInfo != null) {
				// A non-numeric server code leaves the reason at 0. For example, code "8:1" makes
				// parseInt throw, so observers get wt 0 along with the server's reason text.
				int code = 0;
				try {
					 code = Integer.parseInt(resultInfo.getCode());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				sendFaildSyncNoticeToUI(code, result, TextUtils.isEmpty(resultInfo.getReason()) ? getMessageByCode(107) :  resultInfo.getReason());
			} else {
				// When nothing could be parsed at all, the reason is 107.
				sendFaildSyncNoticeToUI(107, result, getMessageByCode(107));
			}
		}
	}
	
	/**
	 * Unmatched codes, such as 0 or 200, get the generic retry text rather than an empty string.
	 */
	private String getMessageByCode(int reason) {
		switch (reason) {
		case 103:
			return "当前没有可用网络，评论失败。";
		case 101:
			return "当前非WIFI网络，评论失败。";
		case 104:
			return "网络异常，评论失败。";
		case 105:
			return "服务端未返回数据，评论失败。";
		case 102:
			return "数据解析错误，评论失败。";
		case 107:
			return "评论失败";
		case 106:
			return "评论太频繁了，休息一会儿吧";
		}
		return "评论失败,请稍后重试";
	}

}
