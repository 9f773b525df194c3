/*
 * Shows a search feedback form where the user marks one or more problem categories, types a note
 * and sends it. onCreateView binds the five category rows and the send button to onClick, and
 * keeps a live character counter under the text box. onClick toggles each row's selected flag and
 * icon: the four specific categories can be combined, but choosing Other clears them, and choosing
 * any of them clears Other. On send, the note and the category string from getFeedBackContentType
 * are checked, then passed to ContentFeedbackController and ListTypeHelper with mTag and mPsrc,
 * and the fragment pops itself off FragmentNavigator.
 */
package cn.zenrevik.ui.contentfeedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.ListTypeHelper;

import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import theme.engine.core.tint.SkinTinter;

public class ContentFeedbackFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Search tab label, read only on send: getFeedBackType maps it to a numeric type, and it is
     * forwarded to reportFeedback together with mPsrc.
     */
    public String mTag;
    public String mPsrc;
    private EditText mFeedBackContent;
    private TextView mFeedBackCount;
    private View mNoContentView;
    private ImageView mNoContentIcon;
    private View mNoVersionView;
    private ImageView mNoVersionIcon;
    private View mWrongOrderView;
    private ImageView mWrongOrderIcon;
    private View mMoreSimilarView;
    private ImageView mMoreSimilarIcon;
    private View mOtherView;
    private ImageView mOtherIcon;
    private static final String TAG = "ContentFeedbackFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_nocontent_feedback, container, false);
        ((KwTitleBar) view.findViewById(R.id.rl_setting_header)).setMainTitle("搜索反馈").setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        // Each category is a clickable row plus a separate icon; onClick flips the row's selected
        // flag and swaps the icon image.
        mNoContentIcon = (ImageView) view.findViewById(R.id.iv_nocontent_selected);
        mNoContentView = view.findViewById(R.id.tv_nocontent);
        mNoContentView.setOnClickListener(this);
        mNoVersionIcon = (ImageView) view.findViewById(R.id.iv_no_version_selected);
        mNoVersionView = view.findViewById(R.id.rl_no_version);
        mNoVersionView.setOnClickListener(this);
        mWrongOrderIcon = (ImageView) view.findViewById(R.id.iv_wrong_order_selected);
        mWrongOrderView = view.findViewById(R.id.tv_wrong_order);
        mWrongOrderView.setOnClickListener(this);
        mMoreSimilarIcon = (ImageView) view.findViewById(R.id.iv_more_similar_selected);
        mMoreSimilarView = view.findViewById(R.id.tv_more_similar);
        mMoreSimilarView.setOnClickListener(this);
        mOtherIcon = (ImageView) view.findViewById(R.id.iv_other_selected);
        mOtherView = view.findViewById(R.id.tv_other);
        mOtherView.setOnClickListener(this);
        mFeedBackCount = (TextView) view.findViewById(R.id.tv_feedback_count);
        mFeedBackContent = (EditText) view.findViewById(R.id.et_nocontent_feedback);
        // When the box gains focus, the caret jumps to the end of any existing text and the
        // counter is refreshed, so the count is right even before the first edit.
        mFeedBackContent.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            mFeedBackContent.setSelection(mFeedBackContent.getText().length());
                            String countStr = String.format(getResources().getString(R.string.search_feedback_count), mFeedBackContent.getText().length());
                            mFeedBackCount.setText(countStr);
                        }
                    }
                });
        // Rewrites the counter after every edit from the search_feedback_count format string and
        // the current length; the text is never cut here, and the 200 limit is applied only on
        // send.
        mFeedBackContent.addTextChangedListener(new TextWatcher() {

            private int MAX_TEXT_LENGTH = 200;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String countStr = String.format(getResources().getString(R.string.search_feedback_count), s.length());
                mFeedBackCount.setText(countStr);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The send button shares the click handler; its id selects the submit branch.
        view.findViewById(R.id.tv_nocontent_feedback_send).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click, including one on a category, closes the soft keyboard first; the Other branch
        // reopens it.
        UIUtils.hideKeyboard(mFeedBackContent);
        switch (v.getId()) {
            // If this category was selected, its icon goes back to the unchecked image; otherwise
            // Other is deselected and reset, and this icon gets the checked image tinted for the
            // current skin. The flag is flipped last, so the test above sees the state from before
            // the click.
            case R.id.tv_nocontent:
                if (v.isSelected()) {
                    DrawableUtils.setImage(mNoContentIcon, R.drawable.feedback_chose);
                } else {
                    mOtherView.setSelected(false);
                    DrawableUtils.setImage(mOtherIcon,R.drawable.feedback_chose);
                    mNoContentIcon.setImageResource(R.drawable.child_sex_checked);
                    SkinTinter.getInstance().applyTint(mNoContentIcon.getDrawable());
                }
                v.setSelected(!v.isSelected());
                break;
            // Selecting Other clears all four specific categories and their icons, marks Other
            // checked and opens the keyboard so the user can describe the problem; deselecting
            // Other only resets its icon.
            case R.id.tv_other:
                if (v.isSelected()) {
                    DrawableUtils.setImage(mOtherIcon,R.drawable.feedback_chose);
                } else {
                    mNoContentView.setSelected(false);
                    mNoVersionView.setSelected(false);
                    mWrongOrderView.setSelected(false);
                    mMoreSimilarView.setSelected(false);
                    DrawableUtils.setImage(mNoContentIcon, R.drawable.feedback_chose);
                    DrawableUtils.setImage(mNoVersionIcon, R.drawable.feedback_chose);
                    DrawableUtils.setImage(mWrongOrderIcon, R.drawable.feedback_chose);
                    DrawableUtils.setImage(mMoreSimilarIcon, R.drawable.feedback_chose);
                    mOtherIcon.setImageResource(R.drawable.child_sex_checked);
                    SkinTinter.getInstance().applyTint(mOtherIcon.getDrawable());
                    UIUtils.showKeyboard(mFeedBackContent);
                }
                v.setSelected(!v.isSelected());
                break;
            // Same toggle as the no-content row, applied to its own icon.
            case R.id.rl_no_version:
                if (v.isSelected()) {
                    DrawableUtils.setImage(mNoVersionIcon, R.drawable.feedback_chose);
                } else {
                    mOtherView.setSelected(false);
                    DrawableUtils.setImage(mOtherIcon, R.drawable.feedback_chose);
                    mNoVersionIcon.setImageResource(R.drawable.child_sex_checked);
                    SkinTinter.getInstance().applyTint(mNoVersionIcon.getDrawable());
                }
                v.setSelected(!v.isSelected());
                break;
            case R.id.tv_wrong_order:
                if (v.isSelected()) {
                    DrawableUtils.setImage(mWrongOrderIcon, R.drawable.feedback_chose);
                } else {
                    mOtherView.setSelected(false);
                    DrawableUtils.setImage(mOtherIcon, R.drawable.feedback_chose);
                    mWrongOrderIcon.setImageResource(R.drawable.child_sex_checked);
                    SkinTinter.getInstance().applyTint(mWrongOrderIcon.getDrawable());
                }
                v.setSelected(!v.isSelected());
                break;
            case R.id.tv_more_similar:
                if (v.isSelected()) {
                    DrawableUtils.setImage(mMoreSimilarIcon, R.drawable.feedback_chose);
                } else {
                    mOtherView.setSelected(false);
                    DrawableUtils.setImage(mOtherIcon, R.drawable.feedback_chose);
                    mMoreSimilarIcon.setImageResource(R.drawable.child_sex_checked);
                    SkinTinter.getInstance().applyTint(mMoreSimilarIcon.getDrawable());
                }
                v.setSelected(!v.isSelected());
                break;
            // Submit steps, in order: reject a blank or whitespace-only note, reject on the
            // network checks, reject notes over 200 characters, then send and close. Each
            // rejection shows a toast and leaves the form open.
            case R.id.tv_nocontent_feedback_send:
                ActivityHelper.hideSoftInput(getActivity());
                String contentStr = mFeedBackContent.getText().toString();
                if (TextUtils.isEmpty(contentStr) || contentStr.trim().length() == 0) {
                    ToastUtils.showTextToast("您填写的信息越详细，小编会更精确的找给您哦");
                    return;
                }
                // 3 means the note may be sent; 2 marks it as too long, which skips the send block
                // below.
                int sendStatus = 3;
                if (!NetworkStateUtil.isAvailable()) {
                    //可能没网络
                    ToastUtils.showResToast(R.string.search_result_feedback_noconnect_tip);
                    return;
                } else if (NetworkStateUtil.isOnlyWifiConnected()) {
                    ToastUtils.showResToast(R.string.search_result_feedback_noconnect_onlywifi_tip);
                    return;
                }
                // Length counts chars of the untrimmed text, so 201 chars including trailing
                // spaces is refused.
                if (contentStr.length() > 200) {
                    //上报信内容超过了200个字
                    sendStatus = 2;
                    ToastUtils.showResToast(R.string.search_result_feedback_invalid_tip);
                }
                if (sendStatus == 3) {
                    // Submits to the controller only when its static isOpen flag is set, using
                    // getFeedBackType for the tab and 1 as the last argument; this runs before the
                    // category check below.
                    if (ContentFeedbackController.isOpen) {
                        ContentFeedbackController.getInstance().asyncContentSubmit(contentStr, getFeedBackType(), 1);
                    }
                    String types = getFeedBackContentType();
                    // With no category chosen, the user is asked to pick one and the fragment
                    // stays open.
                    if (types.length() == 0) {
                        ToastUtils.showTextToast("请选择反馈类型");
                        return;
                    }
                    ListTypeHelper.getInstance().reportFeedback(types, contentStr, mTag, mPsrc);
                    ToastUtils.showResToast(R.string.search_result_feedback_other_tip);
                    FragmentNavigator.getInstance().back();
                }
                break;
        }
    }

    /**
     * Reads the selected flag of each category icon in a fixed order, joins the matches with
     * semicolons and drops the trailing one. With the no-content and Other flags set, the builder
     * holds "no result;other;" and the method returns "no result;other". With nothing set it
     * returns an empty string, which the send path treats as missing input.
     */
    private String getFeedBackContentType() {
        StringBuilder sb = new StringBuilder();
        if (mNoContentIcon.isSelected()) {
            sb.append("no result;");
        }
        if (mNoVersionIcon.isSelected()) {
            sb.append("wrong version;");
        }
        if (mWrongOrderIcon.isSelected()) {
            sb.append("wrong order;");
        }
        if (mMoreSimilarIcon.isSelected()) {
            sb.append("no diverse;");
        }
        if (mOtherIcon.isSelected()) {
            sb.append("other;");
        }
        if(sb.length() > 0){
            return sb.toString().substring(0,sb.length() -1);
        }
        return sb.toString();
    }

    /**
     * Maps mTag to the type code sent to ContentFeedbackController: "MV" gives 3, "专辑" gives 4,
     * "歌手" and "歌单" both give 5, and any other value gives 2. A null mTag also gives 2, because
     * each comparison calls equals on the literal.
     */
    private int getFeedBackType() {
        if ("MV".equals(mTag)) {
            return 3;
        }
        if ("歌手".equals(mTag)) {
            return 5;
        }
        if ("专辑".equals(mTag)) {
            return 4;
        }
        if ("歌单".equals(mTag)) {
            return 5;
        }
        return 2;
    }
}
