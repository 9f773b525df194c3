/*
 * Drives a comment entry bar over an existing layout: it binds the text field, send button, emoji
 * pager, image preview and function bar under the given root view, restores a saved draft for the
 * same target, and lays out its buttons from the keyboard and emoji panel state. A send click
 * reports statistics, then goes to an external listener or, after login, network, empty-text and
 * Wi-Fi checks, uploads any picked image before sending. Comments reach the comment manager as a
 * draft object or a session call. Two observers, registered in the constructor and detached in
 * release, end the sending state and clear the input for this target.
 */
package cn.zenrevik.base.uilib.emoji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentDraft;
import cn.zenrevik.ixrovik.ui.album.comment.model.NewCommentObserver;
import cn.zenrevik.ixrovik.ui.album.comment.model.NewCommentObserverAdapter;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.comment.commentUtils.CommentPicClickListener;
import cn.zenrevik.ui.comment.commentUtils.CommentUtils;
import cn.zenrevik.ui.quku.OnlyWifiListenerImp;
import cn.zenrevik.ui.utils.SoftKeyboardHelper;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UploadImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.CommentListener;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.user.social.SocialUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Acts as the click listener itself, so one onClick switch keyed on view id serves every button
 * wired in initViews; each instance must be released to detach the observers it registers.
 */
public class CommentInputView implements View.OnClickListener {

    /**
     * Same text that bindParams falls back to when the params carry an empty hint.
     */
    protected static final String DEFAULT_HINT = "我来说...";

    // View references
    private View rootView;
    private SoftKeyboardHelper keyboardHelper;
    private View functionBar;
    private SimpleDraweeView previewImage;
    private ImageView imageDeleteButton;
    private ProgressBar loadingBar;

    private ViewPager emojiPager;
    private View emojiPanel;
    private LinearLayout pointContainer;
    private View keyboardButton;
    protected View faceButton;
    protected View faceButtonBottom;
    protected Activity activity;
    private List<EmojiAdapter> emojiAdapters;
    /**
     * Index of the emoji page the pager last reported as selected; onEmojiItemClick uses it to
     * pick the adapter, so a grid click resolves against the visible page.
     */
    private int currentPage = 0;

    // State
    protected String pendingText;       // text saved before sending
    private String sourcePath;
    /**
     * Set by the explicit show and hide methods and overwritten by the soft keyboard observer;
     * isInputActive and clearImage read it.
     */
    private boolean keyboardVisible;
    /**
     * Set before the emoji panel is shown after a delay, so setPanelState lays out emoji mode even
     * while the panel view is still hidden; cleared when the panel is dismissed or the keyboard
     * comes up.
     */
    private boolean emojiPanelOpen;
    /**
     * When set, setPanelState shows the bottom face button again while there is content, after
     * updateSendButtonVisibility has hidden it.
     */
    private boolean bottomFaceEnabled;

    /**
     * Local path of the cropped image waiting to be uploaded; a non-empty value makes
     * submitComment upload before sending, and hidePreview clears it.
     */
    private String imagePath;

    protected EditText inputEdit;
    protected TextView sendButton;
    private RelativeLayout previewImageLayout;

    private PsrcInfo statInfo;
    protected String hintText;
    /**
     * targetKey and targetId together name what is being commented on; the observers compare both
     * to ignore results for other targets, and restoreDraft only restores a draft saved for the
     * same pair.
     */
    protected String targetKey;
    protected long targetId;
    /**
     * Passed to the comment manager as extra data, and its runtime type decides which statistics
     * report onSendClick sends.
     */
    private Object targetObject;
    /**
     * replyComment is what the next send replies to; after a matching successful send the
     * observers set it back to pendingReply when one was given, so the view returns to a fixed
     * reply target.
     */
    private CommentInfo pendingReply;
    private CommentInfo replyComment;
    /**
     * Chooses between the draft-based send and the session-based send in sendCommentInternal.
     */
    private boolean useV2Api;
    /**
     * Character limit enforced by the text watcher; showInput(int) changes it.
     */
    protected int maxLength = 300;
    /**
     * The image uploader is created only when this is true and params are given; chooseImage,
     * onActivityResult and the upload in submitComment call the uploader directly, so they need it
     * to exist.
     */
    private boolean uploadEnabled;

    private OnSendBtnClickListener sendListener;
    private OnAfterSendListener afterSendListener;

    private InputStateListener inputStateListener;

    /**
     * True from the moment a send is handed to the comment manager until a matching success or
     * failure arrives.
     */
    private boolean sending;
    private ImageOptions imageOptions;

    /**
     * One listener shared by every emoji grid; the position it receives is within the current
     * page's adapter.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onEmojiItemClick(position);
        }
    };

    /**
     * Listens on the older comment channel: every event re-enables input, but the sending flag and
     * the text are cleared only when the event's key and id match this view's target.
     */
    private final CommentListener commentErrorObserver = new CommentListenerAdapter() {
        @Override
        public void onSendCommentSuccess(String sid, long targetId, long replyId, CommentInfo comment) {
            setInputEnabled(true);
            if (sid != null && sid.equals(CommentInputView.this.targetKey) && targetId == CommentInputView.this.targetId) {
                sending = false;
                clearInput();
                if (pendingReply != null) {
                    replyComment = pendingReply;
                }
            }
        }

        @Override
        public void onSendCommentError(String sid, long targetId, long replyId, int code, String message) {
            if (sid != null && sid.equals(CommentInputView.this.targetKey) && targetId == CommentInputView.this.targetId) {
                sending = false;
            }
            setInputEnabled(true);
        }
    };

    private UploadImageUtil imageUploader;
    /**
     * Upload completion continues the send: success sends pendingText with the returned big and
     * small URLs, while failure only hides the spinner and restores the controls so the user can
     * try again.
     */
    private UploadImageUtil.UploadImageSuccessListener uploadListener = new UploadImageUtil.UploadImageSuccessListener() {
        @Override
        public void onUploadSuccess(String localPath, String bigUrl, String smallUrl) {
            setUploading(false);
            sendCommentWithPics(bigUrl, smallUrl);
        }

        @Override
        public void onUploadError(int errorCode) {
            setUploading(false);
            setInputEnabled(true);
        }
    };

    /**
     * Listens on the newer comment channel; it filters by target like the other observer, and also
     * shows the failure message as a toast and calls onCommentSent after a matching success.
     */
    private final NewCommentObserver commentObserver = new NewCommentObserverAdapter() {
        @Override
        public void onSendCommentFail(String sid, long targetId, long replyId, String code, String message) {
            if (sid != null && sid.equals(CommentInputView.this.targetKey) && targetId == CommentInputView.this.targetId) {
                sending = false;
            }
            setInputEnabled(true);
            ToastUtils.show(message);
        }

        @Override
        public void onSendCommentSuccess(String sid, long targetId, long replyId, CommentInfo comment) {
            setInputEnabled(true);
            if (sid != null && sid.equals(CommentInputView.this.targetKey) && targetId == CommentInputView.this.targetId) {
                sending = false;
                clearInput();
                onCommentSent();
                if (pendingReply != null) {
                    replyComment = pendingReply;
                }
            }

        }
    };

    /**
     * When set, onSendClick hands the click to this listener instead of checking login and
     * submitting itself.
     */
    public interface OnSendBtnClickListener {
        void onSendBtnClick(View sendButton);
    }

    /**
     * Called at the end of each send handed to the comment manager, after the keyboard, panel and
     * hint have been reset.
     */
    public interface OnAfterSendListener {
        void onAfterSend();
    }

    public static final String RECRUIT_URL = "https://h5app.app-host.example/8000001/recruit.html";

    /**
     * Text-only input with no params: no image uploader is made and targetKey stays null, so
     * observer results never match this view and any stored draft is wiped.
     */
    public CommentInputView(Activity activity, View rootView, PsrcInfo statInfo) {
        this(activity, rootView, false, null, statInfo);
    }

    public CommentInputView(Activity activity, View rootView, InputParams params, PsrcInfo statInfo) {
        this(activity, rootView, true, params, statInfo);
    }

    /**
     * Order matters: params are bound before the views so updateHint and restoreDraft see the
     * target and hint, and the views must exist before the pager, draft and keyboard listener
     * touch them.
     */
    public CommentInputView(Activity activity, View rootView, boolean uploadEnabled, InputParams params, PsrcInfo statInfo) {
        this.uploadEnabled = uploadEnabled;
        this.activity = activity;
        this.rootView = rootView;
        this.statInfo = statInfo;
        bindParams(params);
        initViews();
        initEmojiPager();
        restoreDraft();
        setupSoftKeyboardListener();
        updateHint(null);
        // The uploader needs the upload parameters, so with null params no image can be chosen or
        // uploaded even when uploadEnabled is true.
        if (uploadEnabled && params != null) {
            this.imageUploader = new UploadImageUtil(activity, params.getUploadParam(), null);
        }
        imageOptions = new ImageOptions.ImageOptionsBuilder()
                .setRadius(DensityUtils.dip2px(2f))
                .setScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
        // Registered here and detached only in release, so an instance that is never released
        // keeps receiving comment events.
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_COMMENT_NEW, commentObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_COMMENT, commentErrorObserver);
    }

    private InputMethodManager getInputMethodManager() {
        // The literal service name equals Context.INPUT_METHOD_SERVICE.
        return (InputMethodManager) activity.getSystemService("input_method");
    }

    public boolean isEmojiPanelShown() {
        return emojiPanel.getVisibility() == View.VISIBLE;
    }

    public boolean isSending() {
        return sending;
    }

    /**
     * True while either the emoji panel view is visible or the keyboard is believed to be up.
     */
    public boolean isInputActive() {
        return emojiPanel.getVisibility() == View.VISIBLE || keyboardVisible;
    }

    /**
     * The uploader turns the activity result into an image Uri or null; a null Uri is ignored by
     * processPickedImage.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri imageUri = imageUploader.onActivityResult(requestCode, resultCode, data);
        processPickedImage(imageUri);
    }

    /**
     * Builds one 7-column emoji page and appends its adapter to emojiAdapters in page order, so
     * the adapter index matches the page index that onEmojiItemClick looks up through currentPage.
     */
    private GridView createEmojiGrid(List<List<EmojiEntry>> allItems, int page) {
        GridView gridView = new GridView(activity);
        EmojiAdapter adapter = new EmojiAdapter(activity, allItems.get(page));
        gridView.setAdapter(adapter);
        emojiAdapters.add(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setNumColumns(7);
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setCacheColorHint(0);
        gridView.setPadding(5, 0, 5, 0);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        gridView.setGravity(Gravity.CENTER);
        return gridView;
    }

    protected void chooseImage() {
        hideEmojiPanelIfShown();
        imageUploader.showAddImageMenu();
    }

    /**
     * Clears text and image, lays out the bar as if the keyboard were hidden (emoji mode stays if
     * emojiPanelOpen is still set), then swaps the send button for the bottom face button.
     */
    public void clearInput() {
        setInputText("");
        hidePreview();
        setPanelState(false);
        updateSendButtonVisibility(false);
    }

    public void setBottomFaceEnabled(boolean enabled) {
        bottomFaceEnabled = enabled;
    }

    /**
     * Also drops imagePath, so a later submit sends text only.
     */
    public void hidePreview() {
        if (previewImage != null) previewImage.setVisibility(View.GONE);
        if (previewImageLayout != null) previewImageLayout.setVisibility(View.GONE);
        imagePath = null;
    }

    /**
     * Disabled while a send or upload runs; the comment observers, the upload listener and the
     * delayed reset turn it back on.
     */
    public void setInputEnabled(boolean enabled) {
        inputEdit.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        imageDeleteButton.setEnabled(enabled);
    }

    /**
     * Places the cursor after the new text so further typing appends.
     */
    public void setInputText(String text) {
        if (inputEdit != null) {
            inputEdit.setText(text);
            if (text != null) inputEdit.setSelection(text.length());
        }
    }

    private void onCommentSent() {
    }

    public void setHint(String text) {
        inputEdit.setHint(text);
    }

    /**
     * Only stores the path; showPreviewImage must be called to display it.
     */
    public void setImagePath(String path) {
        imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void hideImageDelete() {
        imageDeleteButton.setVisibility(View.GONE);
    }

    public void setInputStateListener(InputStateListener listener) {
        this.inputStateListener = listener;
    }

    public void setUploading(boolean uploading) {
        loadingBar.setVisibility(uploading ? View.VISIBLE : View.GONE);
    }

    public void setSendListener(OnSendBtnClickListener listener) {
        this.sendListener = listener;
    }

    public void setAfterSendListener(OnAfterSendListener listener) {
        this.afterSendListener = listener;
    }

    /**
     * Stored only; the observers copy it into replyComment after a matching successful send.
     */
    public void setPendingReply(CommentInfo comment) {
        this.pendingReply = comment;
    }

    public void setReplyComment(CommentInfo comment) {
        this.replyComment = comment;
    }

    /**
     * The bottom face and image buttons run only after a login check, the top ones skip it; the
     * input field and preview image are also wired to this listener but match no case here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_face:
                showEmojiPanel();
                break;
            case R.id.btn_face_bottom:
                if (checkLogin()) {
                    showEmojiPanel();
                }
                break;
            case R.id.btn_keyboard:
                showKeyboard();
                break;
            case R.id.btn_send:
                onSendClick(v);
                break;
            case R.id.comment_img_del:
                clearImage();
                break;
            case R.id.btn_choose_img:
                chooseImage();
                break;
            case R.id.btn_choose_img_bottom:
                if (checkLogin()) {
                    chooseImage();
                }
                break;
        }
    }

    /**
     * Any status other than online counts as logged out: it opens the login flow, closes keyboard
     * and emoji panel, shows a toast and returns false so callers stop.
     */
    protected boolean checkLogin() {
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_ONLINE) {
            LoginHelper.jumpToLogin(UserInfo.LOGIN_TYPE_DEFAULT, 21, statInfo);
            resetInputState();
            ToastUtils.show("请登录后评论");
            return false;
        }
        return true;
    }

    /**
     * The hint shows the replied user's name until updateHint(null) runs after a send.
     */
    public void replyTo(CommentInfo comment) {
        replyComment = comment;
        updateHint(comment);
        showKeyboard();
    }

    public void showInput() {
        showInput(300);
    }

    /**
     * Unlike showKeyboard this also makes the whole bar visible and sets the limit, which the text
     * watcher applies from the next edit.
     */
    public void showInput(int maxLen) {
        maxLength = maxLen;
        rootView.setVisibility(View.VISIBLE);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        getInputMethodManager().showSoftInput(inputEdit, 0);
        keyboardVisible = true;
    }

    /**
     * Builds a file URI from the local path, shows the preview and delete button, makes a tap on
     * the preview open the picture through CommentPicClickListener instead of onClick, and brings
     * the keyboard back.
     */
    public void showPreviewImage() {
        String uri = "file://" + imagePath;
        ImageLoader.getInstance().load(previewImage, uri, imageOptions);
        previewImage.setVisibility(View.VISIBLE);
        imageDeleteButton.setVisibility(View.VISIBLE);
        previewImageLayout.setVisibility(View.VISIBLE);
        previewImage.setOnClickListener(new CommentPicClickListener(uri));
        showKeyboard();
    }

    /**
     * Undoes the constructor's registrations and releases the keyboard helper and the shared emoji
     * parser.
     */
    public void release() {
        if (keyboardHelper != null) {
            keyboardHelper.releaseListener();
        }
        EmojiParser.getInstance(activity).release();
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_COMMENT_NEW, commentObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_COMMENT, commentErrorObserver);
    }

    /**
     * keyboardVisible is set at once; the soft keyboard observer later confirms or overwrites it.
     */
    public void showKeyboard() {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        getInputMethodManager().showSoftInput(inputEdit, 0);
        keyboardVisible = true;
    }

    /**
     * Trimmed, so whitespace-only input counts as empty both for submitting and for the panel
     * layout.
     */
    public String getInputText() {
        return inputEdit != null ? inputEdit.getText().toString().trim() : "";
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    public void hideSoftKeyboard() {
        getInputMethodManager().hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        keyboardVisible = false;
    }

    /**
     * Falls back to the input field's window token when no view is given.
     */
    public void hideKeyboardInView(View view) {
        if (view != null) {
            getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
            keyboardVisible = false;
        } else {
            hideSoftKeyboard();
        }
    }

    /**
     * Unlike hideEmojiPanelIfShown this also hides the whole root view; emojiPanelOpen is cleared
     * before setPanelState so the bar collapses instead of staying in emoji mode. Returns whether
     * a panel was open.
     */
    public boolean dismissEmojiPanel() {
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanelOpen = false;
            setPanelState(false);
            if (inputStateListener != null) {
                inputStateListener.onEmojiBoardVisibleChange(false);
            }
            emojiPanel.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Hides the whole bar along with the keyboard.
     */
    public void hideKeyboard() {
        getInputMethodManager().hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        keyboardVisible = false;
        rootView.setVisibility(View.GONE);
    }

    /**
     * The bar is hidden even for a null view, though the keyboard is then left as it is.
     */
    public void hideKeyboardFromView(View view) {
        if (view != null) {
            getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
            keyboardVisible = false;
        }
        rootView.setVisibility(View.GONE);
    }

    /**
     * Keeps the root view visible; the flag is cleared before setPanelState so it takes the
     * collapsed branch rather than the emoji one.
     */
    public boolean hideEmojiPanelIfShown() {
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.setVisibility(View.GONE);
            emojiPanelOpen = false;
            setPanelState(false);
            if (inputStateListener != null) {
                inputStateListener.onEmojiBoardVisibleChange(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Reports a keyboard-hidden change with height 0 to the listener only when an emoji panel was
     * actually closed.
     */
    public void resetInputState() {
        boolean panelWasShown = hideEmojiPanelIfShown();
        hideSoftKeyboard();
        if (panelWasShown && inputStateListener != null) {
            inputStateListener.onSoftKeyBoardVisibleChange(0, false);
        }
    }

    /**
     * Null params leave every field unchanged; non-null params also replace the stat info passed
     * to the constructor.
     */
    public void bindParams(InputParams params) {
        if (params != null) {
            targetObject = params.getTarget();
            targetId = params.getTargetId();
            targetKey = params.getTargetKey();
            useV2Api = params.isUseV2Api();
            hintText = params.getHint();
            if (TextUtils.isEmpty(hintText)) {
                hintText = "我来说...";
            }
            statInfo = params.getPsrcInfo();
            sourcePath = params.getSourcePath();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        sendButton = rootView.findViewById(R.id.btn_send);
        inputEdit = rootView.findViewById(R.id.et_sendmessage);
        keyboardButton = rootView.findViewById(R.id.btn_keyboard);
        faceButton = rootView.findViewById(R.id.btn_face);
        faceButtonBottom = rootView.findViewById(R.id.btn_face_bottom);
        emojiPager = (ViewPager) rootView.findViewById(R.id.vp_contains);
        emojiPanel = rootView.findViewById(R.id.ll_facechoose);
        pointContainer = (LinearLayout) rootView.findViewById(R.id.iv_image);
        functionBar = rootView.findViewById(R.id.rl_function);
        previewImageLayout = rootView.findViewById(R.id.comment_preview_img_rl);
        previewImage = rootView.findViewById(R.id.comment_img);
        imageDeleteButton = rootView.findViewById(R.id.comment_img_del);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.player_loading);

        keyboardButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        faceButtonBottom.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        imageDeleteButton.setOnClickListener(this);
        // Consumes the finger-up of a tap while the user is logged out, so the field's own tap
        // handling is skipped and checkLogin opens the login flow instead.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !checkLogin()) {
                    return true;
                }
                return false;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Removes itself while trimming so its own deletions do not re-enter it. The limit is
            // first tested on the trimmed length; each loop step drops the last character and
            // re-measures the untrimmed length. Example: maxLength 300 and a paste leaving 305
            // non-space characters removes 5 from the end, then shows the limit toast.
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    inputEdit.removeTextChangedListener(this);
                    int length = inputEdit.getText().toString().trim().length();
                    String str = editable.toString();
                    if (length > maxLength) {
                        while (length > maxLength) {
                            editable.delete(str.length() - 1, str.length());
                            str = editable.toString();
                            length = str.length();//强制刷新最新长度值
                        }
                        ToastUtils.show("最多只能输入" + maxLength + "个字");
                    }
                    inputEdit.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With no pages from the parser nothing is set up and emojiAdapters stays null.
     */
    private void initEmojiPager() {
        List<List<EmojiEntry>> allItems = EmojiParser.getInstance(activity).emojiPages;
        if (allItems != null && !allItems.isEmpty()) {
            List<View> pageViews = new ArrayList<>();
            emojiAdapters = new ArrayList<>();
            int pageCount = allItems.size();

            for (int i = 0; i < pageCount; i++) {
                pageViews.add(createEmojiGrid(allItems, i));
            }
            pageCount = pageViews.size();
            // One dot per page, 8 by 8 px with 10 px side margins, the first marked selected to
            // match the pager's starting page.
            for (int i = 0; i < pageCount; i++) {
                ImageView indicator = new ImageView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                lp.leftMargin = 10;
                lp.rightMargin = 10;
                lp.width = 8;
                lp.height = 8;
                pointContainer.addView(indicator, lp);
                if (i == 0) {
                    indicator.setBackgroundResource(R.drawable.emoji_point_checked);
                } else {
                    indicator.setBackgroundResource(R.drawable.emoji_point_normal);
                }
            }
            emojiPager.setAdapter(new ViewPagerAdapter(pageViews));
            // Keeps currentPage and the dots in step with swipes.
            emojiPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    updatePointIndicator(position);
                }
            });
        }
    }

    /**
     * The cast relies on the container holding only the dots added in initEmojiPager.
     */
    private void updatePointIndicator(int selected) {
        int count = pointContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = (ImageView) pointContainer.getChildAt(i);
            if (selected == i) {
                dot.setBackgroundResource(R.drawable.emoji_point_checked);
            } else {
                dot.setBackgroundResource(R.drawable.emoji_point_normal);
            }
        }
    }

    /**
     * Observer reports overwrite keyboardVisible, and the bar is laid out for the new state before
     * the outside listener is told.
     */
    private void setupSoftKeyboardListener() {
        keyboardHelper = new SoftKeyboardHelper();
        keyboardHelper.observeSoftKeyboard(activity, new SoftKeyboardHelper.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int keyboardHeight, boolean visible) {
                keyboardVisible = visible;
                setPanelState(visible);
                if (inputStateListener != null) {
                    inputStateListener.onSoftKeyBoardVisibleChange(keyboardHeight, visible);
                }
            }
        });
    }

    /**
     * Entries with text insert an emoji span at the cursor and keep focus in the field.
     */
    private void onEmojiItemClick(int index) {
        EmojiEntry emoji = (EmojiEntry) emojiAdapters.get(currentPage).getItem(index);
        if (!TextUtils.isEmpty(emoji.getText())) {
            SpannableString span = EmojiParser.getInstance(activity).createSpan(activity, emoji.getResId(), emoji.getText());
            if (span != null) {
                inputEdit.getText().insert(inputEdit.getSelectionStart(), span);
                inputEdit.requestFocus();
            }
        }
        // The delete entry removes a whole bracketed tag when the character before the cursor is
        // ']' and a '[' comes earlier, otherwise one character. Example: 'hi[smile]' with the
        // cursor at 9: the character before is ']', lastIndexOf('[', 8) is 2, so characters 2 to 9
        // go and 'hi' remains.
        if (emoji.getResId() == R.drawable.emoji_del_icon) {
            int cursor = inputEdit.getSelectionStart();
            String text = inputEdit.getText().toString();
            if (cursor > 0) {
                if ("]".equals(text.substring(cursor - 1, cursor))) {
                    // remove the whole emoji tag that ends right before the cursor
                    int start = text.lastIndexOf("[", cursor - 1);
                    if (start >= 0) {
                        inputEdit.getText().delete(start, cursor);
                        return;
                    }
                }
                inputEdit.getText().delete(cursor - 1, cursor);
            }
        }
    }

    /**
     * Statistics for audio and album targets are sent before any check, so they fire even when
     * login or validation later stops the send. For audio the event subtype is 4 for a reply and 3
     * otherwise.
     */
    private void onSendClick(View v) {
        if (targetObject instanceof AudioStreamInfo) {
            int hasReply = replyComment != null ? 1 : 0;
            long replyId = replyComment != null ? replyComment.getId() : -1;
            AudioStreamInfo audio = (AudioStreamInfo) targetObject;
            // The source trail is sourcePath followed by the audio id and a comment marker.
            String sourceStat = sourcePath + "->80$" + audio.getId() + "->评论";
            PsrcInfo psrc = PsrcUtils.append(statInfo, "80$" + audio.getId(), audio.getPosition());
            StatReporter.sendCommentLog("NTS_COMMENT", audio.getName(), audio.getId(), replyId, AudioStreamInfo.DEFAULT_QUALITY, hasReply != 0 ? 4 : 3, sourceStat, PsrcUtils.append(psrc, "评论", 3));
        }
        if (targetObject instanceof Album) {
            StatReporter.sendAlbumCommentLog(((Album) targetObject).getName(), ((Album) targetObject).getId());
        }
        if (sendListener != null) {
            sendListener.onSendBtnClick(v);
        } else if (checkLogin()) {
            submitComment();
        }
    }

    /**
     * The V2 path builds an anonymous CommentDraft carrying the reply and parent ids and keeps
     * replyComment; the older path passes the session id, uses reply id 0 for a top-level comment
     * and then drops replyComment.
     */
    private void sendCommentInternal(String userName, int userId, String content, String picUrl, String smallPicUrl) {
        String key = targetKey;
        if (useV2Api) {
            CommentDraft commentDraft = new CommentDraft();
            commentDraft.setUserName(userName);
            commentDraft.setUserId(userId);
            commentDraft.setContent(content);
            commentDraft.setPicUrl(picUrl);
            commentDraft.setSmallPicUrl(smallPicUrl);
            commentDraft.setExtra(targetObject);
            commentDraft.setTargetId(targetId);
            commentDraft.setSid(key);

            if (replyComment != null){
                commentDraft.setRepliedCommentId(replyComment.getId());
                commentDraft.setParentCommentId(replyComment.getParentCommentId());
            }
            commentDraft.setAnonymous(true);
            // sending is raised just before the hand-off so that the observers can lower it when a
            // result arrives.
            sending = true;
            UserManager.getCommentMgr().sendComment(commentDraft);
        } else {
            sending = true;
            if (replyComment != null) {
                UserManager.getCommentMgr().sendComment(UserManager.getUserInfoMgr().getUserInfo().getSessionId(), userId, key, targetId, replyComment.getId(), content, targetObject, picUrl, smallPicUrl);
            } else {
                UserManager.getCommentMgr().sendComment(UserManager.getUserInfoMgr().getUserInfo().getSessionId(), userId, key, targetId, 0L, content, targetObject, picUrl, smallPicUrl);
            }
            replyComment = null;
        }

        // Runs right after the hand-off, before any result: pendingText is cleared, keyboard and
        // emoji panel close and the hint resets, while the text in the field stays until a
        // matching success clears it.
        pendingText = null;
        resetInputState();
        updateHint(null);

        if (afterSendListener != null) {
            afterSendListener.onAfterSend();
        }
    }

    /**
     * Scheduled alongside an image upload: after 2 seconds it hides the spinner, re-enables the
     * controls and clears text and image whether or not the upload has finished; pendingText
     * already holds the text, so a later upload success still sends it.
     */
    private void resetAfterDelay() {
        ObserverCenter.getInstance().postDelayed(2000, new ObserverCenter.Runner() {
            @Override
            public void call() {
                setUploading(false);
                setInputEnabled(true);
                clearInput();
            }
        });
    }

    /**
     * Sends pendingText with the given image URLs, both null for a text-only comment; user name
     * and id come from the current user.
     */
    private void sendCommentWithPics(String imgUrl, String thumbUrl) {
        int userId = UserManager.getUserInfoMgr().getCurrentUserId();
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        sendCommentInternal(user.getUserName(), userId, pendingText, imgUrl, thumbUrl);
    }

    /**
     * Checks run in order: network, then non-empty trimmed text (required even with an image),
     * then the Wi-Fi-only dialog, whose connect callback does the sending. With an image set,
     * controls are disabled, the delete button hidden, the delayed reset scheduled and the upload
     * started; otherwise it sends at once.
     */
    public void submitComment() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("请联网后再发表评论");
        } else {
            pendingText = getInputText();
            if (TextUtils.isEmpty(pendingText)) {
                ToastUtils.show("评论内容不可为空哦");
            } else {
                UIUtils.showWifiOnlyDialog(activity, new OnlyWifiListenerImp() {
                    @Override
                    public void onClickConnect() {
                        setInputEnabled(false);
                        if (!TextUtils.isEmpty(getImagePath())) {
                            setUploading(true);
                            imageDeleteButton.setVisibility(View.GONE);
                            resetAfterDelay();
                            imageUploader.uploadPhoto("http://www.app-host.example/api/upload/commentPicV1?appkey=YOUR_APP_KEY&q=", getImagePath(), uploadListener);
                        } else {
                            sendCommentWithPics(null, null);
                        }
                    }
                });
            }
        }
    }

    public CommentInfo getReplyComment() {
        return replyComment;
    }

    public TextView getSendButton() {
        return sendButton;
    }

    /**
     * Keyboard changes carry the height from the keyboard observer, or 0 when resetInputState
     * reports a close.
     */
    public interface InputStateListener {
        void onSoftKeyBoardVisibleChange(int keyboardHeight, boolean visible);

        void onEmojiBoardVisibleChange(boolean visible);
    }

    /**
     * emojiPanelOpen is set first so the keyboard-hidden callback lays the bar out in emoji mode,
     * and the panel itself appears 200 ms after the hide request.
     */
    private void showEmojiPanel() {
        emojiPanelOpen = true;
        hideSoftKeyboard();
        ObserverCenter.getInstance().postDelayed(200, new ObserverCenter.Runner() {
            @Override
            public void call() {
                showEmojiBoard();
            }
        });
    }

    /**
     * Decoding, rotation and saving run on a background task and only the preview is posted to the
     * main thread; a decode that runs out of memory leaves the bitmap null and the pick is dropped
     * without a message.
     */
    private void processPickedImage(final Uri imageUri) {
        if (imageUri == null) {
            return;
        }
        ThreadUtils.runTask(ThreadUtils.TaskType.NORMAL, new ObserverCenter.Runner() {
            @Override
            public void call() {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageUtils.decodeFileLimitedSize(imageUri.getPath(), 300);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Applies the EXIF rotation so the saved copy matches how the photo was taken.
                    int rotateDegrees = ImageUtils.readExifRotation(imageUri.getPath());
                    if (rotateDegrees != 0) {
                        bitmap = ImageUtils.rotateBitmap(bitmap, rotateDegrees);
                    }
                    imagePath = imageUploader.saveCroppedImage(bitmap);
                    if (!TextUtils.isEmpty(imagePath)) {
                        ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Runner() {
                            @Override
                            public void call() {
                                showPreviewImage();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The function bar collapses only when neither keyboard nor emoji panel is in use; the send
     * button stays while there is text or either input is active.
     */
    private void clearImage() {
        hidePreview();
        if (!keyboardVisible && !emojiPanelOpen) {
            functionBar.setVisibility(View.GONE);
        }
        updateSendButtonVisibility(!TextUtils.isEmpty(getInputText()) || keyboardVisible || emojiPanelOpen);
    }

    /**
     * With emojiPanelOpen still set, setPanelState(false) takes the emoji branch, showing the
     * keyboard toggle and hiding the face button.
     */
    private void showEmojiBoard() {
        rootView.setVisibility(View.VISIBLE);
        emojiPanel.setVisibility(View.VISIBLE);
        setPanelState(false);
        if (inputStateListener != null) {
            inputStateListener.onEmojiBoardVisibleChange(true);
        }
    }

    /**
     * The send button and bottom face button are shown one at a time here; setPanelState may show
     * the bottom face button again afterwards.
     */
    protected void updateSendButtonVisibility(boolean show) {
        if (sendButton == null) return;
        if (show) {
            sendButton.setVisibility(View.VISIBLE);
            faceButtonBottom.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);
            faceButtonBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter shadows the field and means the keyboard is up. Keyboard up shows the bar with
     * the face button and closes the emoji panel; neither keyboard nor emoji collapses the bar
     * unless an image preview shows, with send visible only for text or an image; emoji mode shows
     * the bar with the keyboard toggle.
     */
    private void setPanelState(boolean keyboardVisible) {
        // Guards calls made before initViews has bound the views.
        if (functionBar == null) return;
        if (keyboardVisible) {
            updateSendButtonVisibility(true);
            functionBar.setVisibility(View.VISIBLE);
            faceButton.setVisibility(View.VISIBLE);
            keyboardButton.setVisibility(View.GONE);
            emojiPanel.setVisibility(View.GONE);
            emojiPanelOpen = false;
        } else if (!emojiPanelOpen) {
            boolean hasPreview = previewImageLayout.getVisibility() == View.VISIBLE;
            if (!hasPreview) {
                functionBar.setVisibility(View.GONE);
            }
            boolean hasInput = !TextUtils.isEmpty(getInputText()) || hasPreview;
            updateSendButtonVisibility(hasInput);
            if (hasInput && bottomFaceEnabled) {
                faceButtonBottom.setVisibility(View.VISIBLE);
            }
        } else {
            functionBar.setVisibility(View.VISIBLE);
            keyboardButton.setVisibility(View.VISIBLE);
            faceButton.setVisibility(View.GONE);
            updateSendButtonVisibility(true);
        }
    }

    /**
     * A reply shows a prompt with the replied user's name; otherwise hintText, which stays null
     * when no params were bound.
     */
    protected void updateHint(CommentInfo comment) {
        if (comment != null) {
            setHint("回复 " + comment.getU_name() + ":");
        } else {
            setHint(hintText);
        }
    }

    /**
     * A draft is one stored string of key, id and content joined by commas: 'abc,42,hello'
     * restores 'hello' only when targetKey is 'abc' and targetId is 42. Users who are not logged
     * in or have no positive uid get nothing, and a logged-out state also wipes the draft.
     */
    private void restoreDraft() {
        int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
        UserInfo user = null;
        if (loginStatus != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            user = UserManager.getUserInfoMgr().getUserInfo();
        } else {
            ConfigStore.saveString("", "key_comment_draft", "", false);
        }
        if (user == null || user.getUid() <= 0) {
            return;
        }
        String draft = ConfigStore.getString("", "key_comment_draft", "");
        if (TextUtils.isEmpty(draft)) return;
        // Only parts[2] is taken as content, so text after a further comma is not restored, and
        // fewer than three parts is ignored.
        String[] parts = draft.split(",");
        if (parts.length <= 2) return;
        int id = -1;
        // A non-numeric id wipes the stored draft and leaves id at -1, which ends the restore.
        try {
            id = Integer.parseInt(parts[1]);
        } catch (Exception e) {
            ConfigStore.saveString("", "key_comment_draft", "", false);
        }
        if (id == -1) return;
        String key = parts[0];
        String content = parts[2];
        // Any mismatch wipes the draft, so only a draft for this exact target survives.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(targetKey) && targetKey.equals(key) && targetId == id) {
            setDraftText(EmojiParser.getInstance(activity).convertToSpannable(content));
        } else {
            ConfigStore.saveString("", "key_comment_draft", "", false);
        }
    }

    /**
     * Takes a CharSequence so the emoji spans from the parser stay in the text.
     */
    private void setDraftText(CharSequence text) {
        if (inputEdit != null) {
            inputEdit.setText(text);
            inputEdit.setSelection(text.length());
        }
    }

    public String getHintText() {
        return inputEdit != null ? inputEdit.getHint().toString().trim() : "";
    }

    /**
     * Asks the server whether the current user may add images: the decoded response opens the
     * add-image menu only when its uid matches the current user and check equals 1; parse errors
     * and network failures are ignored.
     */
    private void checkTalentPermission() {
        SimpleNetworkUtil.request(CommentUtils.getCheckTalentUrl(), new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String res) {
                try {
                    String content = SocialUtils.decode(res);
                    JSONObject json = new JSONObject(content);
                    long uid = json.optLong("uid");
                    int check = json.optInt("check");
                    UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
                    if (user != null && user.getUid() == uid && check == 1) {
                        imageUploader.showAddImageMenu();
                    }
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState state) {

            }
        });
    }
}
