/*
 * Shows a small anchored popup with report and cancel actions for either a book or a source entry,
 * using one shared instance. Callers go through showWithBook or showWithSource. Each stores its
 * arguments, dims the main activity window to 0.4 alpha, rebinds the content views and then calls
 * showAt. Dismissal sets the alpha back to 1. The book, source id, upload time and listener are
 * fields of the shared instance, so each show overwrites what the previous caller stored.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.manager.BookManager;

public class BookSourcePopup extends BasePopupWindow implements View.OnClickListener {
    /**
     * Shared popup, created on first getInstance call with the application context.
     */
    private static BookSourcePopup instance;
    /**
     * The main activity's window, looked up on the first dim or dismiss and then reused for both.
     */
    Window window;
    private BookBean book;
    private String sourceId;
    private String uploadTime;

    public interface ReportListener {
        void onReport();
    }

    private ReportListener listener;

    public BookSourcePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.ixrovik_pop_book_source, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setupWindow();
    }

    public static BookSourcePopup getInstance() {
        // Lazy creation: the first caller builds the popup, and every later caller gets the same
        // object along with its stored fields.
        if (instance == null) {
            instance = new BookSourcePopup(App.getInstance());
        }
        return instance;
    }

    @Override
    protected void bindView(View root) {

    }

    /**
     * Runs on every show and replaces the click handlers. The handlers read the listener field
     * when clicked, so the latest listener is the one called. showWithBook clears the source and
     * upload time, and an unset upload time is shown blank.
     */
    private void bindContent() {
        TextView createTime = (TextView) getContentView().findViewById(R.id.tv_create);
        createTime.setText("上传时间: " + (uploadTime == null ? "" : uploadTime));
        TextView tvReport = (TextView) getContentView().findViewById(R.id.tv_report);
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the popup is already closing when onReport runs.
                instance.dismiss();
                if (listener != null) {
                    listener.onReport();
                }
            }
        });
        TextView tvCancel = (TextView) getContentView().findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                instance.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected final void onPrepared() {
        // Falls back to the current book only when no book is stored; a book left by an earlier
        // showWithBook is kept.
        if (book == null) {
            book = BookManager.getInstance().getCurrentBook();
        }
    }

    // Restores the activity window to full opacity once the popup is gone.
    @Override
    protected void onDismissed() {
        if (window == null) {
            window = MainActivity.getInstance().getWindow();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
    }

    /**
     * Lowers the activity window alpha to 0.4 behind the popup; onDismissed undoes this.
     */
    protected void dimWindow() {
        if (window == null) {
            window = MainActivity.getInstance().getWindow();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.4f;
        window.setAttributes(lp);
    }

    public void showWithBook(View anchor, BookBean book, ReportListener listener) {
        this.book = book;
        // Clears source data so that a book-mode show does not display an upload time left by an
        // earlier showWithSource.
        this.sourceId = null;
        this.uploadTime = null;
        this.listener = listener;
        // Dims the window and rebinds the views before showAt, so the popup appears with this
        // call's upload time and listener.
        dimWindow();
        bindContent();
        showAt(anchor);
    }

    public void showWithSource(View anchor, String sourceId, String uploadTime, ReportListener listener) {
        // Leaves the book field as it is; only the source fields and the listener are replaced.
        this.sourceId = sourceId;
        this.uploadTime = uploadTime;
        this.listener = listener;
        dimWindow();
        bindContent();
        showAt(anchor);
    }
}
