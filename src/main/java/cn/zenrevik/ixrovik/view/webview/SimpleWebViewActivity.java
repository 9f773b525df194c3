/*
 * Shows one web page in a WebView, taking the address from the "url" extra and the header
 * visibility from "isShowHeader". WebPageClient reports load events back through updateLoadState
 * and the shared loadFailed and titleView fields. Page scripts reach submitResult and openQqQrScan
 * through the "jsObj" bridge, and both return early unless KwSimpleJaveScriptInterface.isOwnPage
 * accepts the current page.
 */
package cn.zenrevik.ixrovik.view.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.swipeback.app.SwipeBackActivity;
import cn.zenrevik.ui.web.KwSimpleJaveScriptInterface;

import com.umeng.message.PushAgent;

/**
 * 简单的Webview界面，用来显示URL
 * 扩展：js中直接通过移动端调用js代码
 * 可在页面中添加一jsObj.submitResult()来调用。
 * Only pages on the program's own hosts get an answer from jsObj.
 */
public class SimpleWebViewActivity extends SwipeBackActivity {

	/**
	 * Only loading, finished and error change a view in updateLoadState, so passing STATE_HIDDEN
	 * has no effect there.
	 */
	static final int STATE_LOADING = 1;
	static final int STATE_FINISHED = 2;
	static final int STATE_ERROR = 3;
	static final int STATE_HIDDEN = 4; // 不显示
	private WebView webView;

	private RelativeLayout headerLayout;// 头部
	/**
	 * WebPageClient sets this when a load fails, and loadPageUrl clears it.
	 */
	boolean loadFailed;
	/**
	 * 页面的url
	 */
	private String url = "";

	/**
	 * 配置模块
	 */
	private WebSettings webSettings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_webview);
		if (getIntent() != null) {
			// A missing extra gives null, which loadPageUrl treats like an empty address and skips
			// loading.
			url = getIntent().getStringExtra("url");
			// Both extras must be read before initViews decides header visibility; with no intent,
			// showHeader keeps its default false and the header is hidden.
			showHeader = getIntent().getBooleanExtra("isShowHeader", true);
		}
		initViews();
		configureWebView();

		PushAgent.getInstance(this).onAppStart();
	}

	TextView titleView;
	boolean showHeader;

	/**
	 * 初始化views
	 */
	private void initViews() {
		webView = (WebView) this.findViewById(R.id.webview_content);
		titleView = (TextView) this.findViewById(R.id.header_view_title);
		if (webView != null) {
			webSettings = webView.getSettings();
		}

		// 返回按钮
		findViewById(R.id.header_button_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SimpleWebViewActivity.this.finish();
					}
				});
		// 刷新按钮
		((ImageView) findViewById(R.id.header_button_right))
				.setImageResource(R.drawable.btn_refresh);
		findViewById(R.id.header_button_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadPageUrl();
					}
				});

		View headerView = this.findViewById(R.id.title);
		if (!showHeader)
			headerView.setVisibility(View.GONE);
		else
			headerView.setVisibility(View.VISIBLE);

	}

	@JavascriptInterface
	public void submitResult() {// 向activity提交结果
		// Unless the current page passes the check, the activity stays open and sets no result.
		if (!KwSimpleJaveScriptInterface.isOwnPage(webView)) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("sa_result", "提交成功");
		// The caller receives result code 10068 with a fixed message under "sa_result"; finish
		// hides the keyboard before closing.
		this.setResult(10068, data);
		this.finish();
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@JavascriptInterface
	public boolean openQqQrScan(String qrCode){
		if (!KwSimpleJaveScriptInterface.isOwnPage(webView)) {
			return false;
		}
		Intent intent=new Intent();
		// The page-supplied code is appended to the end of a fixed URI, and the intent names no
		// component, so whichever installed app handles that URI opens.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+qrCode));
		try {
			this.startActivity(intent);
			return true;
		}
		catch (Exception e){
		}
		// Reached when startActivity throws, for example when no app handles the URI, so the page
		// receives false.
		return false;
	}

	@Override
	public void finish() {
		if (webView != null) {
			// Uses the WebView's window token, so this runs on every close path, including
			// submitResult and the header's back button.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //强制隐藏键盘
			imm.hideSoftInputFromWindow(webView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	void updateLoadState(int state) {
		switch (state) {
		case STATE_LOADING:
			findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
			break;
		case STATE_FINISHED:
			// When loadFailed is set, the error branch has already hidden the loading view and
			// shown the error panel, so a later finished event changes nothing.
			if (!loadFailed)
				findViewById(R.id.rl_loading).setVisibility(View.GONE);
			break;
		case STATE_ERROR:
			findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_loading).setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * 配置webview
	 */
	private void configureWebView() {
		// All configuration and the first load depend on initViews having found the WebView;
		// without it nothing is configured or loaded.
		if (webSettings != null) {
			webSettings.setUseWideViewPort(true); // 接着在Webview里面开启对HTML wide
													// viewport的支持
			webSettings.setLoadWithOverviewMode(true); // Webview会以overview模式加载网页
			webSettings.setLoadsImagesAutomatically(true); // 设置WebView是否自动加载图片
															// (默认为true)
			webSettings.setPluginState(WebSettings.PluginState.ON); // 启用插件支持
			webSettings.setLightTouchEnabled(true); // 设置使用该方法增加links可触摸键
			webSettings.setSaveFormData(false); // 设置是否应保存表单数据
			webSettings.setSavePassword(false); // 设置是否应该保存密码
			webSettings.setNeedInitialFocus(false); // 指示WebView是否需要当WebView
													// 调用requestFocus时为蕴含在其中的元素设置初始焦点
			webSettings.setSupportMultipleWindows(false); // 设置WebView对多窗口（应用程序支持打开窗口）的支持
			webSettings.setAppCacheEnabled(false); // 设置Application缓存API是否开启 (默认为false)
			webSettings.setDatabaseEnabled(false); // 设置是否启用数据库存储API权限
			webSettings.setDomStorageEnabled(false); // 设置是否启用DOM存储功能的API
			webSettings.setGeolocationEnabled(false); // 设置是否开启地理定位
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置在Webview内的布局方式
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置Webview绘页面时的优先级
			webSettings.setBlockNetworkImage(false);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// 启用js支持
			webView.getSettings().setJavaScriptEnabled(true);
			// Registers this activity under the name jsObj, so page scripts can call its
			// @JavascriptInterface methods submitResult and openQqQrScan.
			webView.addJavascriptInterface(this, "jsObj");
			this.bindWebViewClient(webView);
			// 设置websettings chrome
			webView.setWebChromeClient(new MyWebChromeClient());
			webView.setDownloadListener(new WebDownloadListener(this));
			// The first load starts last, after the page client, chrome client and download
			// listener are attached, so this load's events reach them.
			loadPageUrl();
		}
	}

	/**
	 * 加载页面的url
	 */
	final void loadPageUrl() {
		// Clearing the flag and the error panel lets a refresh after a failed load show the
		// spinner and the page again.
		loadFailed =false;
		findViewById(R.id.rl_error).setVisibility(View.GONE);
		if (!TextUtils.isEmpty(url))
			webView.loadUrl(url);
	}

	private void bindWebViewClient(WebView webView) {
		webView.setWebViewClient(new WebPageClient(this));
	}

}
