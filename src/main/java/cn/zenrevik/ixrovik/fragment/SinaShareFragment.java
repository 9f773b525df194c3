/*
 * An activity that lets the user post a prefilled message about the book now playing to Weibo.
 * initViews reads the optional imgUrl extra, shows the book title and cover, fills the editor and
 * starts a live count of remaining characters. The send button checks the network and that the
 * text is not empty, then posts with or without the image using the stored access token. The
 * result comes back through onSendSuccess or onSendError.
 */
package cn.zenrevik.ixrovik.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.media.PlayingInfo;
import cn.zenrevik.ixrovik.sina.WeiboAuthHelper;
import cn.zenrevik.ixrovik.sina.openapi.WeiboRequestListener;
import cn.zenrevik.ixrovik.sina.openapi.WeiboShareApi;
import cn.zenrevik.ixrovik.util.NetworkUtil;
import cn.zenrevik.ixrovik.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaShareFragment extends Activity implements View.OnClickListener, WeiboRequestListener {
	private Button sendButton;
	private EditText contentEdit;
	private Button cancelButton;
	
	private TextView bookTitleView;
	private ImageView bookCover;
	
	private String imageUrl;

	/**
	 * The counter shows this limit minus the current text length; for example, 100 typed
	 * characters leave 40.
	 */
	private final int maxLength = 140;
	TextView wordCountView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, which is why this comes
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sina_share);
		initViews();
	}
	
	private void initViews() {
		imageUrl = getIntent().getStringExtra("imgUrl");
		
		sendButton = (Button) findViewById(R.id.sina_share_tab_send);
		sendButton.setOnClickListener(this);
		
		contentEdit = (EditText) findViewById(R.id.sina_share_text_et); 
		
		cancelButton = (Button) findViewById(R.id.sina_share_tab_cancel);
		cancelButton.setOnClickListener(this);
		
		
		bookTitleView = (TextView) findViewById(R.id.sina_share_book_title_tv);
		bookTitleView.setText(PlayingInfo.mBookTitle);
		bookCover = (ImageView) findViewById(R.id.sina_share_bookcover);
		cn.zenrevik.ixrovik.ui.utils.ImageLoader.getInstance().displayImage(bookCover, imageUrl);
		
		contentEdit.setText("#悦声阅读#我正在用手机听书《" + PlayingInfo.mBookTitle + "》你也来听听吧~"+
				"http://share.example/app (悦声阅读，最省流量省内存全免费听书应用)");

		initWordCounter();
	}
	
	private void initWordCounter() {
		wordCountView = (TextView) findViewById(R.id.sina_share_text_word_count_tv);
		// The first count is set here because the watcher only reacts to later edits, and the
		// prefilled text already uses part of the limit.
		wordCountView.setText(String.valueOf(maxLength - contentEdit.getText().length()));
		//监听文本框内容
		TextWatcher textWatcher = new WordCountWatcher(this);
		contentEdit.addTextChangedListener(textWatcher);

	}
	
	
	@Override
	public void onSendError(com.sina.weibo.sdk.exception.WeiboException error) {
		String error_code = "";
		try {
			// The SDK error message is read as JSON with an error_code field. If parsing fails,
			// error_code stays empty and the generic network message is shown. Code 20019 gives
			// the duplicate-post message; any other value also gives the network message.
			error_code = new JSONObject(error.getMessage()).getString("error_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(error_code.equals("20019")){
			ToastUtil.show("不能连续发送两次相同微博！");
		}else{
			ToastUtil.show("网络不通畅，请稍后重试！");
		}
	}

	@Override
	public void onSendSuccess(String response) {
		ToastUtil.show("分享成功");
		// The screen closes only after a successful post; on error it stays open so the user can
		// send again.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sina_share_tab_cancel:
			finish();
			break;
		case R.id.sina_share_tab_send:
			if (!NetworkUtil.isNetworkAvailable()) {
				ToastUtil.show("请检查是否有可用网络");
				return;
			}
			// Empty text is rejected with a toast before any request is built.
			if (contentEdit.getText().toString()== null ||contentEdit.getText().toString().equals("")) {
				  ToastUtil.show("请输入您要发送的微博！");
			}else{
				// The token is read again on each send, so a login done elsewhere applies without
				// reopening this screen.
				WeiboShareApi shareApi = new WeiboShareApi(WeiboAuthHelper.readAccessToken(this));
				// With an imgUrl extra the image is posted along with the text; otherwise a
				// text-only post is made.
				if(imageUrl != null){
					shareApi.postWithImage(contentEdit.getText().toString(),imageUrl,"","","",this);
				}else{
				   shareApi.post(contentEdit.getText().toString(),"","",this);
				}
				 // Shown as soon as the request is issued; the toast with the outcome follows
				 // later from a callback.
				 ToastUtil.show("正在发送~");
			}
			break;
		}

	}

}
