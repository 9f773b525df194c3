/*
 * Forwards the WebView's page events to SimpleWebViewActivity. A start shows the loading view. A
 * finish sets the header title, when the header is shown, and ends loading. An error blanks the
 * page, sets loadFailed and shows the error panel.
 */
package cn.zenrevik.ixrovik.view.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {

	final SimpleWebViewActivity activity;
	WebPageClient(SimpleWebViewActivity activity) {
		this.activity=activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		WebView.HitTestResult hit = view.getHitTestResult();

		// With a non-empty address and a null hit test result, the WebView loads the URL itself
		// and consumes the navigation; all other cases use default handling.
		if (!TextUtils.isEmpty(url) && hit == null) {
			view.loadUrl(url);
			return true;
		}

		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// webview页面加载结束
		super.onPageFinished(view, url);
		if(activity.showHeader)
			activity.titleView.setText(view.getTitle());
		activity.updateLoadState(SimpleWebViewActivity.STATE_FINISHED);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// 开始加载webview页面
		super.onPageStarted(view, url, favicon);
		activity.updateLoadState(SimpleWebViewActivity.STATE_LOADING);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// 加载webview页面错误
		view.loadDataWithBaseURL(null, "",
				"text/html",
				"utf-8", null);
		// The flag is set before the state update so that the following finished event leaves the
		// error panel as it is.
		activity.loadFailed = true;
		activity.updateLoadState(SimpleWebViewActivity.STATE_ERROR);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
}
