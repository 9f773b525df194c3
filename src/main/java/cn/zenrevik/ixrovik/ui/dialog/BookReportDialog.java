/*
 * Full-screen report popup for a book. show stores the book and centers the window, and tapping
 * one of the four option labels sends that label's text as the report reason for the stored book.
 * Every tap, whether on an option, on cancel or on the backdrop, closes the popup. The server's
 * reply is shown as a toast from its "msg" field; the success and error callbacks do nothing. A
 * single instance is created lazily from the application context.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.net.RequestCallbacks;
import cn.zenrevik.ixrovik.net.RequestManager;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;

import app.ixrovik.api.IxrovikUrls;

import org.json.JSONObject;

public class BookReportDialog extends PopupWindow implements View.OnClickListener {
    private static BookReportDialog instance;

    public static BookReportDialog getInstance() {
        if (instance == null) {
            instance = new BookReportDialog(App.getInstance());
        }
        return instance;
    }

    private TextView cancelButton;
    private TextView option1View;
    private TextView option2View;
    private TextView option3View;
    private TextView option4View;

    private BookBean book;

    public BookReportDialog(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.ixrovik_book_report_wnd, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        // The popup does not close on outside touches itself; because the window fills the screen,
        // the content view's own click listener acts as the backdrop tap.
        setOutsideTouchable(false);

        // A 1x1 transparent bitmap gives the window a non-null background that draws nothing.
        setBackgroundDrawable(
                new BitmapDrawable(App.getInstance().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

        setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                onDismissed();
            }
        });

        // Returning false passes every touch on to normal dispatch.
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        initViews(getContentView());
    }

    private void initViews(View content) {
        option1View = content.findViewById(R.id.report_1);
        option2View = content.findViewById(R.id.report_2);
        option3View = content.findViewById(R.id.report_3);
        option4View = content.findViewById(R.id.report_4);
        cancelButton = content.findViewById(R.id.cancel_btn);

        option1View.setOnClickListener(this);
        option2View.setOnClickListener(this);
        option3View.setOnClickListener(this);
        option4View.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The root view is clickable too and reaches the default branch of onClick, so tapping
        // outside the options only dismisses.
        content.setOnClickListener(this);
    }

    public void show(View parent, BookBean book) {
        this.book = book;
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        onShown();
    }

    private void onShown() {

    }

    private void onDismissed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_1:
            case R.id.report_2:
            case R.id.report_3:
            case R.id.report_4:
                // Appending "" turns the label's CharSequence into a String.
                String r = ((TextView) v).getText() + "";
                submitReport(r);
                break;
            case R.id.cancel_btn:
            default:
                // do nothing
                break;
        }
        // Runs for every click, after any report request has been sent.
        dismiss();
    }

    private void submitReport(String s) {
        // Uses the book stored by the most recent show call.
        ApiRequest request = IxrovikUrls.getReportRequest(book.bookId, s);
        RequestManager.getInstance().sendRequest(request, new RequestCallbacks.SuccessCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

            }
        }, false, new RequestCallbacks.ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                AgreementCheckUtils.showToast(result.optString("msg"));
            }
        }, new RequestCallbacks.ErrorCallback() {
            @Override
            public void onError(HttpResult error) {
            }
        });
    }
}
