/*
 * Shows the page's JavaScript alert, confirm and prompt calls as native dialogs built on the
 * WebView's own context. The other overridden callbacks, such as title, icon, progress, window and
 * before-unload, pass straight to the default WebChromeClient behaviour. Each of the three dialog
 * handlers returns true, which tells the WebView the call is handled here.
 */
package cn.zenrevik.ixrovik.view.webview;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public class MyWebChromeClient extends WebChromeClient {

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	// alert对话框
	  @Override
	  public boolean onJsAlert(WebView view, String url, String message, 
	                           final JsResult result) {
	      
	      AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
	      b.setTitle("对话框");
	      b.setMessage(message);
	      b.setPositiveButton("确定", null);
	      b.setOnKeyListener(new AlertKeyListener(this));
	      // Not cancelable, so the back key or a touch outside does not close the alert by itself.
	      b.setCancelable(false);
	      b.create().show();
	      // The result is confirmed as soon as the dialog appears, so the page's script continues
	      // at once instead of waiting for the OK tap.
	      result.confirm();
	      return true;
	  }

	  // confirm对话框
	  @Override
	  public boolean onJsConfirm(WebView view, String url, String message,
              final JsResult result) {
	      AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
	      b.setTitle("对话框");
	      b.setMessage(message);
	      // The JsResult goes to both button listeners and the cancel listener; this method never
	      // answers it itself, so the script waits until one of them does.
	      b.setPositiveButton("确定", new AlertConfirmListener(this, result));
	      b.setNeutralButton("取消", new AlertCancelListener(this, result));
	      // Covers a dismissal that taps neither button, so that path also receives the result.
	      b.setOnCancelListener(new AlertDismissListener(this, result));
	      b.setOnKeyListener(new AlertConfirmKeyListener(this));
	      b.create().show();
	      return true;
	  }

	  // prompt 对话框
	  @Override
	  public boolean onJsPrompt(WebView view, String url, String message,
	                            String defaultValue, final JsPromptResult result) {
	      final AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
	      b.setTitle("对话框");
	      b.setMessage(message);

	      // Single-line field seeded with the page's default value; the confirm listener receives
	      // the field together with the result.
	      final EditText et = new EditText(view.getContext());
	      et.setSingleLine();
	      et.setText(defaultValue);
	      b.setView(et)
	              .setPositiveButton("确定", new PromptConfirmListener(this, result, et))
	              .setNeutralButton("取消", new PromptCancelListener(this, result));
	      b.setOnKeyListener(new PromptKeyListener(this));
	      b.create().show();
	      // Returning true without touching the result leaves the script's prompt pending until
	      // the result is confirmed or cancelled elsewhere.
	      return true;
	}

	  @Override
	  public boolean onJsBeforeUnload(WebView view, String url, String message,
             final JsResult result) {
		  return super.onJsBeforeUnload(view, url, message, result);
	  }
}
