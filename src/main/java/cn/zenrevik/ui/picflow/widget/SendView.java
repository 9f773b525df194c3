/*
 * Composes a message with an optional picture: an image preview, a button to change the picture, a
 * text field and a send button, all inflated from one layout and then sized from styled
 * attributes. Sending hands the picture path, its bounds-only decode options and the typed text to
 * an OnSendListener. An OnUpdateListener supplies a new picture path when the change button is
 * pressed and may rewrite the text on every edit. Picking a new picture clears the text and
 * decodes a downsampled preview sized to the image view.
 */
package cn.zenrevik.ui.picflow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;

/**
 * Acts as its own click handler for both buttons and its own watcher for the text field, all
 * registered in initSendView.
 */
public class SendView extends RelativeLayout implements View.OnClickListener, TextWatcher {

    private ImageView ivSendImage;
    private View vUpdateImageBg;
    private EditText etSendContent;
    private Button btnSend, btnUpdateImage;
    private TextView tvMusic;

    private OnSendListener mOnSendListener;
    private OnUpdateListener mOnUpdateListener;

    /**
     * Path of the current picture; null or empty means none has been set.
     */
    private String mImagePath;
    /**
     * Bounds-only decode result for mImagePath: outWidth and outHeight hold the picture size and
     * no pixels are loaded; passed to the send listener as is.
     */
    private BitmapFactory.Options mImageOptions;

    public SendView(Context context) {
        // Without attributes the sizes from the inflated layout stay in force.
        super(context);
        initSendView(context);
    }

    public SendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Child views must exist before attributes are applied, since initFromAttributes edits
        // their layout params.
        initSendView(context);
        initFromAttributes(context, attrs, defStyle, 0);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Attributes are read by position in the SendView styleable array, so each index must
        // match the order of that declaration.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SendView, defStyle, defStyleRes);
        int sendImageWidth = a.getDimensionPixelSize(12,
                LayoutParams.WRAP_CONTENT);
        int sendImageHeight = a.getDimensionPixelSize(5,
                LayoutParams.WRAP_CONTENT);
        // The cast assumes the image view's parent is a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) ivSendImage.getLayoutParams();
        lp1.width = sendImageWidth;
        lp1.height = sendImageHeight;
        ivSendImage.setLayoutParams(lp1);

        int sendImageDrawable = a.getResourceId(6, 0);
        ivSendImage.setImageResource(sendImageDrawable);

        // The change-picture block is shown unless the attribute turns it off; when shown, its
        // background frame takes the same size as the image.
        boolean showChangeImageBtn = a.getBoolean(7,
                true);
        if (showChangeImageBtn) {
            vUpdateImageBg.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vUpdateImageBg
                    .getLayoutParams();
            lp2.width = sendImageWidth;
            lp2.height = sendImageHeight;
            vUpdateImageBg.setLayoutParams(lp2);

            int changeImageBackground = a.getResourceId(8, 0);
            vUpdateImageBg.setBackgroundResource(changeImageBackground);

            int changeImageBtnWidth = a.getDimensionPixelSize(12,
                    LayoutParams.WRAP_CONTENT);
            int changeImageBtnHeight = a.getDimensionPixelSize(
                    5, LayoutParams.WRAP_CONTENT);
            // This button's params are cast to FrameLayout params, unlike those of the other
            // children.
            FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) btnUpdateImage.getLayoutParams();
            lp3.width = changeImageBtnWidth;
            lp3.height = changeImageBtnHeight;
            btnUpdateImage.setLayoutParams(lp3);

            int changeImageBtnBackground = a.getResourceId(
                    10, 0);
            btnUpdateImage.setBackgroundResource(changeImageBtnBackground);
        } else {
            vUpdateImageBg.setVisibility(GONE);
        }

        int contentWidth = a.getDimensionPixelSize(3,
                LayoutParams.WRAP_CONTENT);
        int contentHeight = a.getDimensionPixelSize(0,
                LayoutParams.WRAP_CONTENT);
        int contentLeftMargin = a.getDimensionPixelSize(4, 0);
        int contentRightMargin = a.getDimensionPixelSize(2,
                0);
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) etSendContent
                .getLayoutParams();
        lp4.width = contentWidth;
        lp4.height = contentHeight;
        // Only horizontal margins come from attributes; top and bottom are set to 0.
        lp4.setMargins(contentLeftMargin, 0, contentRightMargin, 0);
        etSendContent.setLayoutParams(lp4);
        String contentHint = a.getString(1);
        etSendContent.setHint(contentHint);

        // With no width given, the send button fills its parent's width.
        int sendBtnWidth = a.getDimensionPixelSize(15,
                LayoutParams.MATCH_PARENT);
        int sendBtnHeight = a.getDimensionPixelSize(13,
                LayoutParams.WRAP_CONTENT);
        LayoutParams lp5 = (RelativeLayout.LayoutParams) btnSend.getLayoutParams();
        lp5.width = sendBtnWidth;
        lp5.height = sendBtnHeight;
        btnSend.setLayoutParams(lp5);
        String sendBtnText = a.getString(14);
        btnSend.setText(sendBtnText);

        // The TypedArray is handed back only after every read is done.
        a.recycle();
    }

    private void initSendView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_send, this);
        ivSendImage = (ImageView) findViewById(R.id.ivSendImage);
        vUpdateImageBg = findViewById(R.id.flUpdateImage);
        btnUpdateImage = (Button) findViewById(R.id.btnUpdateImage);
        btnUpdateImage.setOnClickListener(this);
        etSendContent = (EditText) findViewById(R.id.etSendContent);
        etSendContent.addTextChangedListener(this);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
    }

    /** 隐藏软键盘 */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides whatever soft keyboard is shown for the window that holds the text field.
        imm.hideSoftInputFromWindow(etSendContent.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // The current path and options are sent even when no picture was set, in which case both
        // can be null.
        if (v.getId() == R.id.btnSend) {
            if (mOnSendListener != null) {
                mOnSendListener.onSend(mImagePath, mImageOptions, etSendContent.getText().toString());
            }
        } else if (v.getId() == R.id.btnUpdateImage) {
            if (mOnUpdateListener != null) {
                // The listener receives the old path and returns the new one; setImagePath ignores
                // it if nothing changed.
                setImagePath(mOnUpdateListener.onUpdateImage(mImagePath));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The listener can filter each edit; if it returns different text, the field is replaced
        // and the cursor moved to the end. Setting the text fires this callback again, which
        // settles once the listener returns its input unchanged.
        if (mOnUpdateListener != null) {
            String content = mOnUpdateListener.onUpdateContent(s.toString());
            if (!s.toString().equals(content)) {
                etSendContent.setText(content);
                etSendContent.setSelection(content.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setImagePath(String path) {
        // Skips the work when neither the old nor the new path is set, or when the path is
        // unchanged, so repeated calls keep the typed text.
        if (TextUtils.isEmpty(mImagePath) && TextUtils.isEmpty(path)) {
            return;
        }
        if (!TextUtils.isEmpty(mImagePath) && mImagePath.equals(path)) {
            return;
        }
        mImagePath = path;
        // A new picture, including one cleared to empty, wipes the typed text.
        setSendContent("");
        // The first pass reads only the picture size, kept in mImageOptions for the send listener.
        mImageOptions = new BitmapFactory.Options();
        mImageOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImagePath, mImageOptions);
        int width = mImageOptions.outWidth;
        int height = mImageOptions.outHeight;
        int viewWidth = ivSendImage.getWidth();
        int viewHeight = ivSendImage.getHeight();
        float widthScale, heightScale;
        // Before layout the view has no size yet, so fall back to 48dp
        if (viewWidth == 0) {
            widthScale = width * 1.0F / DensityUtils.dip2px(48);
            heightScale = height * 1.0F / DensityUtils.dip2px(48);
        } else {
            widthScale = width * 1.0F / viewWidth;
            heightScale = height * 1.0F / viewHeight;
        }
        // inSampleSize is the larger ratio truncated to an int and at least 1: a 4000x3000 picture
        // in a 480x480 view gives ratios 8.33 and 6.25, so a sample size of 8 is used.
        int scale = (int) (widthScale >= heightScale ? widthScale : heightScale);
        scale = scale >= 1 ? scale : 1;

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(mImagePath, decodeOptions);
        ivSendImage.setImageBitmap(bitmap);
    }

    public void setOnSendListener(OnSendListener listener) {
        mOnSendListener = listener;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    /**
     * Moves the cursor to the end of the new text; content must not be null.
     */
    public void setSendContent(String content) {
        etSendContent.setText(content);
        etSendContent.setSelection(content.length());
    }

    /** 呼出软键盘 */
    public void showSoftInput() {
        // requestFocus succeeds only on a focusable view, so focusability is set first.
        etSendContent.setFocusable(true);
        etSendContent.setFocusableInTouchMode(true);
        etSendContent.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSendContent, InputMethodManager.RESULT_SHOWN);
    }

    /**
     * Receives what the view holds at send time: the picture path, its bounds-only options and the
     * text.
     */
    public interface OnSendListener {
        public void onSend(String sendImagePath, BitmapFactory.Options sendImageOptions, String sendContent);
    }

    public interface OnUpdateListener {
        /**
         * Returns the path to use next, given the current one.
         */
        public String onUpdateImage(String oldPath);

        /**
         * Returns the text the field should hold after an edit; returning the input unchanged
         * leaves the field alone.
         */
        public String onUpdateContent(String content);
    }
}
