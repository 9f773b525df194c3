/*
 * Runs a danmaku input panel inside the given root view: an edit box with a length counter, a send
 * button, a board opened by the face button that holds a color grid, and a VIP prompt. The
 * constructor reads params, binds views, restores a saved draft, starts a soft keyboard observer
 * and fills the color grid, in that order. Keyboard and board visibility live in flags that
 * updateEmojiIVAndChooseIV turns into icon, send button and VIP layout states. Sending checks
 * login, network, text and the current chapter, then hands text, time, chapter id and the selected
 * color to ChatDanmakuMgr after a Wi-Fi dialog. The selected color is static, so every instance
 * shares it.
 */
package cn.zenrevik.ui.nowplay.danmaku.input;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.ixrovik.api.ShareIdUtils;
import app.core.vip.charge.ChargeSwitch;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.base.uilib.emoji.InputParams;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ui.quku.OnlyWifiListenerImp;
import cn.zenrevik.ui.utils.SoftKeyboardHelper;
import cn.zenrevik.ui.utils.UIUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Random;

public class InputDanmakuController implements View.OnClickListener {
    /**
     * Trimmed text captured by upload and read later inside the Wi-Fi dialog callback, so it must
     * be set before that dialog is shown.
     */
    protected String mContentStr;
    /**
     * Compared against the first field of the saved draft; a null value (no params) makes any
     * draft count as a mismatch.
     */
    protected String mDigest;
    protected Activity mActivity;
    protected TextView mBtnSend;
    protected EditText mEditText;
    protected View mChooseIV;
    protected View mEmojiIV;
    /**
     * Starts as the params sid for draft matching, then upload overwrites it with the current
     * chapter id.
     */
    protected long mSid;
    private PsrcInfo mPsrcInfo;
    /**
     * Seconds value sent with the danmaku; the params value is replaced on every upload.
     */
    private float mTime;
    /**
     * isColorBtnClick is set by onClickEmojiBtn so the keyboard observer ignores the one change
     * caused by hiding the keyboard for the board.
     */
    private boolean isKeyboardShowing, isEmojiBoradShow, isColorBtnClick;
    private View mRootView, mEmojiLayout, mKeyboardIV;
    private LinearLayout mPointLayout;
    private TextView mInputCount;
    /**
     * A fixed seed gives every controller the same jitter sequence, so the first upload of each
     * new instance adds the same offset.
     */
    private Random sendRandom = new Random(200L);
    private int defBgColor;

    /**
     * Only drives the over-limit toast; it does not cut the text. initRecycleView and
     * showEditAndsoftKeyborad both reset it.
     */
    protected int mMaxWords = 30;

    private OnAfterSendListener mOnAfterSendListener;
    private OnKeyBoardVisibleListener mKeyboardVisibleListener;
    private OnSendBtnClickListener mSendBtnClickListener;

    private RecyclerView mColorListView;
    private InputColorAdapter mcolorAdapter;

    private View mOpenVipLayout;
    private View mOpenVipBtn;

    private View mSelColorLayout;
    private OvalColorView mSelColorView;
    private TextView mSelColorTxt;
    /**
     * Static, so a choice made in one controller is still selected in the next one. A color of -1
     * means no color.
     */
    private static InputColorAdapter.ColorBean mSelColorBean;

    /**
     * Position 0 is free; any other position sends a non-VIP user to the VIP dialog without
     * changing the selection. Otherwise the old bean is unmarked only when it is a different
     * object, the new one is marked, the whole grid is redrawn and the preview refreshed.
     */
    private BaseQuickAdapter.OnItemClickListener colorItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // only the first color is free, the others need vip
            if (position > 0 && !ChargeSwitch.isVip()) {
                openVipDialog();
                return;
            }
            Object obj = adapter.getItem(position);
            if (obj == null || !(obj instanceof InputColorAdapter.ColorBean))
                return;
            if (mSelColorBean != null && mSelColorBean != obj) {
                mSelColorBean.selected = false;
            }
            mSelColorBean = (InputColorAdapter.ColorBean) obj;
            mSelColorBean.selected = true;
            adapter.notifyDataSetChanged();
            updateSelectColorShow();
        }
    };

    private SoftKeyboardHelper mKeyboardHelper;

    public InputDanmakuController(Activity act, View rootView){
        this(act,rootView,null);
    }

    public InputDanmakuController(Activity act, View rootView, InputParams params) {
        this(act, rootView, false, params);
    }

    /**
     * defBgColor is read before initView because initView paints the preview with it, and
     * initParms runs before initDraft because the draft is matched against mDigest and mSid.
     */
    public InputDanmakuController(Activity act, View rootView, boolean hasScrollView, InputParams params) {
        this.mActivity = act;
        this.mRootView = rootView;
        defBgColor = mActivity.getResources().getColor(R.color.white8);
        // Without params or their psrc, an empty psrc is built with 1 so later login and stat
        // calls always get a non-null value.
        if (params == null || params.getPsrcInfo() == null) {
            this.mPsrcInfo = PsrcUtils.create("", 1);
        } else {
            this.mPsrcInfo = params.getPsrcInfo();
        }
        initParms(params);
        initView();
        initDraft();
        initSoftKeyboardHelper();
        updateEditTextHint(null);
        initRecycleView(act, rootView);
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * A logged-out user's draft is wiped. For a logged-in user, a draft is restored only when it
     * has at least three parts, its sid parses, its text is non-empty and both digest and sid
     * match this controller. Any mismatch wipes the draft. A match goes through the emoji parser
     * and the CharSequence overload, which puts the cursor at the end.
     */
    private void initDraft() {
        UserInfo userInfo = null;
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            userInfo = UserManager.getUserInfoMgr().getUserInfo();
        } else {
            ConfigStore.setString("", "key_comment_draft", "", false);
        }
        if (userInfo != null && userInfo.getUid() > 0) {
            // the draft is stored as "digest,sid,text"
            String draft = ConfigStore.getString("", "key_comment_draft", "");
            if (TextUtils.isEmpty(draft)) {
                return;
            }
            // split cuts the text at any later comma too, e.g. "d,5,hi,there" restores only "hi".
            String[] arr = draft.split(",");
            // Fewer than three parts, e.g. "abc,12", returns and leaves the stored draft in place.
            if (arr.length <= 2) {
                return;
            }
            int sid;
            try {
                sid = Integer.parseInt(arr[1]);
            } catch (Exception e) {
                // An unparsable sid wipes the draft; the -1 then skips the restore below.
                sid = -1;
                ConfigStore.setString("", "key_comment_draft", "", false);
            }
            if (sid != -1) {
                String dig = arr[0];
                String input = arr[2];
                if (TextUtils.isEmpty(input) || TextUtils.isEmpty(this.mDigest) || !this.mDigest.equals(dig) || this.mSid != sid) {
                    ConfigStore.setString("", "key_comment_draft", "", false);
                } else {
                    setEditInput(EmojiParser.getInstance(this.mActivity).parseEmoji(input));
                }
            }
        }
    }

    private void initRecycleView(Context ctx, View rootView) {
        mMaxWords = 30;
        mColorListView = (RecyclerView) rootView.findViewById(R.id.rl_color_list);
        // Four colors per row; the first list comes from ChatDanmakuMgr and setVipColorList can
        // replace it later.
        mColorListView.setLayoutManager(new GridLayoutManager(ctx, 4));
        mcolorAdapter = new InputColorAdapter(ChatDanmakuMgr.getInstance().getColorList());
        mColorListView.setAdapter(mcolorAdapter);
        mcolorAdapter.setOnItemClickListener(colorItemClickListener);
    }

    private void initSoftKeyboardHelper() {
        mKeyboardHelper = new SoftKeyboardHelper();
        mKeyboardHelper.observeSoftKeyboard(mActivity, new SoftKeyboardHelper.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                // Consumes exactly one change after a face or color click, so hiding the keyboard
                // to open the board does not reset the board's icon state.
                if(isColorBtnClick){
                    isColorBtnClick = false;
                    return;
                }
                AppLogger.logToDebugFile("DanmakuInput","--SoftKeyboardHelper.onSoftKeyBoardChange--"+visible);
                isKeyboardShowing = visible;
                updateEmojiIVAndChooseIV(visible);
                if (mKeyboardVisibleListener != null)
                    mKeyboardVisibleListener.onSoftKeyBoardVisibleChange(softKeybardHeight, visible);
            }
        });
    }

    /**
     * An empty grid gets one placeholder bean with color -1, selected and stored as the shared
     * selection, so the preview shows the default color. The toast then fires whenever exactly one
     * item exists, which covers both the placeholder and a real one-color list.
     */
    private void onClickEmojiBtn() {

        isColorBtnClick = true;
        if(mcolorAdapter.getItemCount()<1){
            InputColorAdapter.ColorBean c=new InputColorAdapter.ColorBean(-1);
            c.colorTitle = "";
            c.selected = true;
            mSelColorBean = c;
            mcolorAdapter.addData(c);
        }

        if(mcolorAdapter.getItemCount()==1){
            ToastUtils.show("暂时无法获取弹幕皮肤，请稍后重试");
        }

        isEmojiBoradShow = true;
        hideSoftKeyBorad();
        // Hides the keyboard first and opens the board 100 ms later, so the board is shown after
        // the keyboard hide request.
        ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.DelayedTask() {
            @Override
            public void call() {
                showEmojiBorad();
            }
        });
    }

    /**
     * A registered listener replaces the built-in path completely, and the login check is skipped
     * in that case.
     */
    private void onClickSendBtn(View mView) {
        if (this.mSendBtnClickListener != null) {
            this.mSendBtnClickListener.onSendBtnClick(mView);
        } else if (checkLoginState()) {
            upload();
        }
    }

    /**
     * Logged-out users are sent to login instead. OK opens the VIP page, whose URL carries book
     * details and a stat event when a book is current, and notifies the listener before leaving.
     */
    private void openVipDialog() {
        if (!checkLoginState())
            return;
        final Dialog dialog = new Dialog(mActivity, R.style.AlertDialogWhite);
        View root = LayoutInflater.from(mActivity).inflate(R.layout.dlg_danmaku_open_vip, null);
        root.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyAndEmojiBoard();
                String onlineSvrUrl = ShareIdUtils.getOpenVipUrl();
                BookBean book = UserManager.getPlayControl().getCurBook();
                if (book != null) {
                    onlineSvrUrl = ShareIdUtils.getOpenVipUrl() + "&DIGEST=4&ID=" + book.bookId + "&NAME=" + book.name + "" + System.currentTimeMillis();
                    StatReporter.send(new StatReporter.Builder("NTS_OPENVIP").setDigest("4").setId(book.bookId).setName(book.name)
                            .put("ORDER_ID", "-1").put("TYPE", "null").put("", "-1").put("PAYTYPE", "null"));
                }
                if (mKeyboardVisibleListener != null)
                    mKeyboardVisibleListener.onGotoOtherFragment();
                LoginHelper.jumpToWeb(onlineSvrUrl, "", "", "");
                dialog.dismiss();

            }
        });
        root.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Clears the text and puts the icons back in their no-keyboard, no-board state.
     */
    private void resetView() {
        setEditInput("");
        updateEmojiIVAndChooseIV(false);
        updateSendBtnState(false);
    }

    private void showEmojiBorad() {
        this.mRootView.setVisibility(View.VISIBLE);
        this.mEmojiLayout.setVisibility(View.VISIBLE);
        // isEmojiBoradShow was set true by the caller, so passing false lands in the board branch:
        // keyboard icon shown, and the VIP layout shown for non-VIP users.
        updateEmojiIVAndChooseIV(false);
        if (this.mKeyboardVisibleListener != null) {
            this.mKeyboardVisibleListener.onEmojiBoardVisibleChange(true);
        }

    }

    /**
     * Three states. Keyboard up: face icon, board hidden, board flag cleared, preview refreshed.
     * Nothing up: VIP layout hidden. Board up: keyboard icon and VIP layout for non-VIP users.
     */
    private void updateEmojiIVAndChooseIV(boolean isKeyBordShowing) {
        if (isKeyBordShowing) {
            updateSendBtnState(true);

            this.mEmojiIV.setVisibility(View.VISIBLE);
            this.mKeyboardIV.setVisibility(View.GONE);
            this.mEmojiLayout.setVisibility(View.GONE);
            this.isEmojiBoradShow = false;

            updateSelectColorShow();

            this.mOpenVipLayout.setVisibility(View.GONE);
        } else if (!this.isEmojiBoradShow) {
            this.mOpenVipLayout.setVisibility(View.GONE);
            updateSendBtnState(!TextUtils.isEmpty(getEditInputed()));
        } else {
            this.mKeyboardIV.setVisibility(View.VISIBLE);
            this.mEmojiIV.setVisibility(View.GONE);
            updateSendBtnState(true);

            if(!ChargeSwitch.isVip())
                this.mOpenVipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateSelectColorShow(){
        // -1 is the no-color value from the placeholder bean; it and a null selection both show an
        // empty title on the default background.
        if (mSelColorBean == null||mSelColorBean.color==-1) {
            mSelColorTxt.setText("");
            mSelColorView.setBgColor(defBgColor);
        } else {
            mSelColorTxt.setText(mSelColorBean.colorTitle);
            mSelColorView.setBgColor(mSelColorBean.color);
        }
    }

    /**
     * Only LOGIN_STATUS_LOGIN passes. Any other status closes the keyboard and board, notifies the
     * listener, opens login with mode default, 21 and an extended psrc, shows a toast and returns
     * false.
     */
    protected boolean checkLoginState() {
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGIN) {
            hideSoftKeyAndEmojiBoard();
            PsrcInfo usepsrc = PsrcUtils.append(this.mPsrcInfo, "");
            if (this.mKeyboardVisibleListener != null) {
                this.mKeyboardVisibleListener.onGotoOtherFragment();
            }
            LoginHelper.jumpToLogin(UserInfo.LOGIN_MODE_DEFAULT, 21, usepsrc);
            ToastUtils.show("登录后就可以发弹幕啦");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Call when the panel is torn down; it detaches the keyboard observer and releases the shared
     * emoji parser.
     */
    public void exitInputController() {
        if (mKeyboardHelper != null)
            this.mKeyboardHelper.releaseListener();
        EmojiParser.getInstance(this.mActivity).release();
    }

    /**
     * Trimmed, so whitespace-only input counts as empty for the send and draft checks.
     */
    public String getEditInputed() {
        return mEditText != null ? this.mEditText.getText().toString().trim() : "";
    }

    public EditText getEditText() {
        return this.mEditText;
    }

    public String getEditTextHint() {
        return this.mEditText != null ? this.mEditText.getHint().toString().trim() : "";
    }

    public TextView getSendButton() {
        return this.mBtnSend;
    }


    /**
     * Returns true only when the board was visible; then the root view is hidden too, and the
     * listener hears the board close.
     */
    public boolean hideEditAndEmojiBorad() {
        if (this.mEmojiLayout.getVisibility() == View.VISIBLE) {
            isEmojiBoradShow = false;
            updateEmojiIVAndChooseIV(false);
            if (this.mKeyboardVisibleListener != null) {
                this.mKeyboardVisibleListener.onEmojiBoardVisibleChange(false);
            }
            this.mEmojiLayout.setVisibility(View.GONE);
            this.mRootView.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the keyboard and the whole panel but leaves the board's own visibility unchanged.
     */
    public void hideEditAndSoftKeyBorad() {
        AppLogger.logToDebugFile("DanmakuInput","--hideEditAndSoftKeyBorad--");
        getInputMethodManager().hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        this.isKeyboardShowing = false;
        this.mRootView.setVisibility(View.GONE);
    }

    /**
     * Returns whether it hid anything, which hideSoftKeyAndEmojiBoard uses to decide whether to
     * report a close.
     */
    public boolean hideEmojiBorad() {
        AppLogger.logToDebugFile("DanmakuInput","--hideEmojiBorad--");
        if (this.mEmojiLayout.getVisibility() == View.VISIBLE) {
            this.mEmojiLayout.setVisibility(View.GONE);
            isEmojiBoradShow = false;
            updateEmojiIVAndChooseIV(false);
            if (this.mKeyboardVisibleListener != null) {
                this.mKeyboardVisibleListener.onEmojiBoardVisibleChange(false);
            }
            return true;
        } else {
            return false;
        }
    }

    public void hideSoftKeyAndEmojiBoard() {
        AppLogger.logToDebugFile("DanmakuInput","--hideSoftKeyAndEmojiBoard--");
        boolean isHideEmojiBoard = hideEmojiBorad();
        hideSoftKeyBorad();
        // Reports a close with height 0 only when the board was open; a keyboard close is left to
        // the keyboard observer.
        if (isHideEmojiBoard && this.mKeyboardVisibleListener != null) {
            this.mKeyboardVisibleListener.onSoftKeyBoardVisibleChange(0, false);
        }
    }

    public void hideSoftKeyBorad() {
        AppLogger.logToDebugFile("DanmakuInput","--hideSoftKeyBorad--");
        getInputMethodManager().hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        // The flag is cleared at once instead of waiting for the observer.
        this.isKeyboardShowing = false;
    }

    /**
     * With null params, mSid stays 0, mDigest null and mTime 0.
     */
    public void initParms(InputParams params) {
        if (params != null) {
            this.mSid = params.getSid();
            this.mDigest = params.getDigest();
            this.mTime = params.getTime();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        this.mBtnSend = (TextView) this.mRootView.findViewById(R.id.btn_send);
        this.mEditText = (EditText) this.mRootView.findViewById(R.id.et_sendmessage);
        this.mKeyboardIV = this.mRootView.findViewById(R.id.btn_keyboard);
        this.mEmojiIV = this.mRootView.findViewById(R.id.btn_face);
        this.mEmojiLayout = this.mRootView.findViewById(R.id.ll_facechoose);
        this.mPointLayout = (LinearLayout) this.mRootView.findViewById(R.id.iv_image);
        this.mInputCount = (TextView) this.mRootView.findViewById(R.id.txt_count_hint);
        this.mOpenVipLayout = this.mRootView.findViewById(R.id.open_vip_layout);
        this.mOpenVipBtn = this.mRootView.findViewById(R.id.open_vip_txt);
        this.mOpenVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipDialog();
            }
        });

        this.mSelColorLayout = this.mRootView.findViewById(R.id.vip_sel_color_layout);
        this.mSelColorView = (OvalColorView) this.mRootView.findViewById(R.id.vip_sel_color);
        // Rounds the color preview with a 3 dp radius.
        this.mSelColorView.setRadius(DensityUtils.dip2px(3.0f));
        this.mSelColorView.setBgColor(defBgColor);
        this.mSelColorTxt = (TextView) this.mRootView.findViewById(R.id.vip_sel_color_title);

        this.mKeyboardIV.setOnClickListener(this);
        this.mEditText.setOnClickListener(this);
        this.mEmojiIV.setOnClickListener(this);
        this.mBtnSend.setOnClickListener(this);
        // On ACTION_UP with no login, the touch is consumed, so the box gets no focus and
        // checkLoginState opens login. Otherwise it returns false and normal handling goes on.
        this.mEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return motionEvent.getAction() == MotionEvent.ACTION_UP&&!checkLoginState();
            }
        });

        this.mEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (mEditText.getText() == null) {
                    return;
                }
                // The counter always shows a limit of 30 and the trimmed length, e.g. "  ab "
                // shows 2/30, whatever mMaxWords is.
                int len = mEditText.getText().toString().trim().length();
                InputDanmakuController.this.mInputCount.setText("最多发布30个字 "+len+"/30");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEditText.getText() == null) {
                    return;
                }
                // Over the limit, each further change shows the toast again; the text is not
                // shortened.
                if (mEditText.getText().toString().trim().length() > mMaxWords) {
                    ToastUtils.show("最多只能输入" + mMaxWords + "");
                }
            }
        });
    }
    public boolean isEmojiBoardShowing() {
        return this.mEmojiLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * True when the board is visible or the keyboard flag is set, so the board counts as an open
     * input.
     */
    public boolean isSoftKeyBoardShowing() {
        return this.mEmojiLayout.getVisibility() == View.VISIBLE || this.isKeyboardShowing;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks on the color preview views open the board, just like the face button.
            case R.id.vip_sel_color:
            case R.id.vip_sel_color_title:
            case R.id.vip_sel_color_layout:
            case R.id.btn_face:
                onClickEmojiBtn();
                break;
            case R.id.btn_keyboard:
                showSoftKeyborad();
                break;
            case R.id.btn_send:
                onClickSendBtn(v);
                break;
        }
    }

    /**
     * INVISIBLE keeps the grid's layout space, and mChooseIV's selected state follows the grid.
     */
    protected void onClickChooseImgBtn() {
        if (this.mColorListView.getVisibility() == View.VISIBLE) {
            this.mColorListView.setVisibility(View.INVISIBLE);
            this.mChooseIV.setSelected(false);
        } else {
            this.mColorListView.setVisibility(View.VISIBLE);
            this.mChooseIV.setSelected(true);
        }
    }

    public void setEditAbleState(boolean isAble) {
        this.mEditText.setEnabled(isAble);
        this.mBtnSend.setEnabled(isAble);
    }

    public void setEditInput(String text) {
        if (this.mEditText != null) {
            this.mEditText.setText(text);
        }
    }

    /**
     * text must be non-null because the cursor is moved to its length.
     */
    private void setEditInput(CharSequence text) {
        if (this.mEditText != null) {
            this.mEditText.setText(text);
            this.mEditText.setSelection(text.length());
        }
    }

    public void setEditTextHint(String hint) {
        this.mEditText.setHint(hint);
    }

    public void setKeyBoardVisibleListener(OnKeyBoardVisibleListener keyBoardVisibleListener) {
        this.mKeyboardVisibleListener = keyBoardVisibleListener;
    }

    public void setOnSendBtnClickListener(OnSendBtnClickListener listener) {
        this.mSendBtnClickListener = listener;
    }

    public void setOnSendClickListener(OnAfterSendListener listener) {
        this.mOnAfterSendListener = listener;
    }

    /**
     * Replaces the grid data and picks item 0 only if nothing is selected yet, so a shared
     * selection from an earlier instance is kept.
     */
    public void setVipColorList(List<InputColorAdapter.ColorBean> mList) {
        if (mcolorAdapter != null) {
            mcolorAdapter.setNewData(mList);
        }
        if(mSelColorBean ==null &&mcolorAdapter.getItemCount()>0){
            mSelColorBean = mcolorAdapter.getItem(0);
            mSelColorBean.selected = true;
        }
        updateSelectColorShow();
    }

    public void showEditAndsoftKeyborad() {
        showEditAndsoftKeyborad(30);
    }

    /**
     * Sets the word limit, shows the panel, focuses the box and asks for the keyboard. The flag is
     * set at once, before any observer callback.
     */
    public void showEditAndsoftKeyborad(int maxWords) {
        mMaxWords = maxWords;
        this.mRootView.setVisibility(View.VISIBLE);
        this.mEditText.setFocusable(true);
        this.mEditText.setFocusableInTouchMode(true);
        this.mEditText.requestFocus();
        getInputMethodManager().showSoftInput(this.mEditText, 0);
        this.isKeyboardShowing = true;
    }

    /**
     * Same focus and keyboard request, without showing the panel or changing the limit.
     */
    public void showSoftKeyborad() {
        this.mEditText.setFocusable(true);
        this.mEditText.setFocusableInTouchMode(true);
        this.mEditText.requestFocus();
        getInputMethodManager().showSoftInput(this.mEditText, 0);
        this.isKeyboardShowing = true;
    }

    protected void updateEditTextHint(CommentInfo info) {
        if (info != null) {
            // For a reply the hint becomes the author name and a colon, e.g. "Tom:". Without a
            // comment the hint is left as it is.
            setEditTextHint("" + info.getU_name() + ":");
        } else {
            Random r = new Random(System.currentTimeMillis());
            UserManager.getShieldMgr().getShieldInfo();
            r.nextInt(3);
        }
    }

    protected void updateSendBtnState(boolean enable) {
        if (enable) {
            this.mBtnSend.setVisibility(View.VISIBLE);
        } else {
            this.mBtnSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in order: network, non-empty text, then the current chapter. A failed check shows
     * a toast and sends nothing.
     */
    public void upload() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("请联网后再发表弹幕");
            return;
        }
        this.mContentStr = getEditInputed();
        if (TextUtils.isEmpty(this.mContentStr)) {
            ToastUtils.show("弹幕内容不可为空哦");
            return;
        }
        // Player position plus a jitter of 0 to 199, divided by 1000. For example 12345 + 150
        // gives 12.495.
        mTime = (float) (UserManager.getPlayControl().getCurrentPos() + sendRandom.nextInt(200)) / 1000.0f;
        // Low results are raised, e.g. position 0 + 30 gives 0.03, which becomes 0.1.
        if (mTime < 0.1f) mTime = 0.1f;
        ChapterBean chapter = UserManager.getPlayControl().getCurChapter();
        if (chapter == null) {
            ToastUtils.show("当前没有播放节目");
            return;
        }
        mSid = chapter.chapterId;
        StatReporter.sendDanmakuEvent("", mSid, -1, PsrcUtils.buildPsrc(mPsrcInfo, "", 0));

        // The send happens only in onClickConnect, which reads mTime, mSid and mContentStr as they
        // are when it runs.
        UIUtils.showWifiOnlyDialog(this.mActivity, new OnlyWifiListenerImp() {
            @Override
            public void onClickConnect() {
                // With no selection, -1 is passed, the same no-color value used by the placeholder
                // bean.
                if (mSelColorBean != null)
                    ChatDanmakuMgr.getInstance().send(mTime, String.valueOf(mSid), mContentStr, mSelColorBean.color);
                else
                    ChatDanmakuMgr.getInstance().send(mTime, String.valueOf(mSid), mContentStr, -1);
                // A null literal resolves to the String overload, which skips the setSelection
                // call on the text length.
                setEditInput(null);
                hideEditAndSoftKeyBorad();

            }
        });


    }

    public interface OnAfterSendListener {
        public void onAfterSend();
    }

    /**
     * onGotoOtherFragment fires just before the login or VIP page opens.
     * onSoftKeyBoardVisibleChange gets the observer's height, or 0 when the board closes.
     */
    public interface OnKeyBoardVisibleListener {
        public void onEmojiBoardVisibleChange(boolean visible);

        public void onGotoOtherFragment();

        public void onSoftKeyBoardVisibleChange(int softKeybardHeight, boolean visible);
    }

    public interface OnSendBtnClickListener {
        public void onSendBtnClick(View v);
    }

    /**
     * A null view falls back to the edit box's window token.
     */
    public void hideSoftKeyBorad(View foucusView) {
        if (foucusView == null) {
            hideSoftKeyBorad();
        } else {
            getInputMethodManager().hideSoftInputFromWindow(foucusView.getWindowToken(), 0);
            this.isKeyboardShowing = false;
        }
    }

    /**
     * With a null view the keyboard is not asked to hide and the flag stays, but the panel is
     * still hidden.
     */
    public void hideEditAndSoftKeyBorad(View foucusView) {
        AppLogger.logToDebugFile("DanmakuInput","--hideEditAndSoftKeyBorad(FocusView)--");
        if (foucusView != null) {
            getInputMethodManager().hideSoftInputFromWindow(foucusView.getWindowToken(), 0);
            this.isKeyboardShowing = false;
        }
        this.mRootView.setVisibility(View.GONE);
    }
}
