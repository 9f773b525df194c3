/*
 * Runs the feedback form: the user types content and an optional contact, and the send button
 * checks them and hands them to AppLogger while a sending overlay is shown. The result comes back
 * through the LogObserver callback, registered in onCreateView and removed in onDestroyView, which
 * either leaves the screen or hides the overlay. The send button and the contact label also act as
 * hidden switches. Special text in the content field, combined with rapid taps on the contact
 * label, reveals entries to the debug screen and the ad screen. The "from" argument picks the
 * child-mode hints and the child logging path.
 */
package cn.zenrevik.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.log.AppLogger;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.LogObserver;

/**
 * 反馈
 */
public class FeedbackFragment extends BaseFragment implements LogObserver {

    private String from;
    private View view;
    /**
     * Compared with the "from" argument; when they are equal, the form uses child hints and sends
     * through checkWith.
     */
    public static String FEEDBACK_CHILD = "child";
    /**
     * Codes returned by checkBeforeSend; only content is required, and contact is optional.
     */
    private final int FEEDBACK_CONTACT_CONTACT_ERR = 0;//内容和联系方式都没有
    private final int FEEDBACK_ONLY_CONTENT = 1;//仅有内容
    private final int FEEDBACK_ONLY_CONTACT = 2;//仅有联系方式
    private final int FEEDBACK_CONTENT_CONTACT_SUC = 3;//内容和联系方式都有


    /**
     * Set to true by the kwdebug_007 code and to false by the five-tap "1" code; passed on when
     * the debug entry is opened.
     */
    private boolean isUsr;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            from = args.getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and detached in onDestroyView, so the callback only reaches this
        // fragment while its view exists.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_LOGSENDER, this);
        view = inflater.inflate(R.layout.feedback, container, false);
        KwTitleBar layout = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
        // 设置标题
        layout.setMainTitle(getString(R.string.feed_back))
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().back();
                    }
                });
        LinearLayout feedback = (LinearLayout) view.findViewById(R.id.ll_feedback);

        mRecommendTextView = (EditText) view.findViewById(R.id.et_recommend_content);
        mContactTextView = (EditText) view.findViewById(R.id.et_recommend_contact);
        TextView hintTextView = (TextView) view.findViewById(R.id.tv_recommend_qq);
        if (FEEDBACK_CHILD.equals(from)) {
            mRecommendTextView.setHint(getResources().getString(R.string.child_feed_back_hint));
            hintTextView.setText(getResources().getString(R.string.recommend_child_contact_txt));
        }
        TextView ll_recommend_contact = (TextView) view.findViewById(R.id.tv_recommend_contact);
        ll_recommend_contact.setOnClickListener(mOnClickListener);
        //反馈，发送事件
        View sendBtn = feedback.findViewById(R.id.iv_feedbak_send_btn);
        sendBtn.setOnClickListener(mOnClickListener);

        mDebudMode = (TextView) view.findViewById(R.id.feedback_test_usr_mode);
        mDebudMode.setOnClickListener(mOnClickListener);
        // Once the five-tap code has saved debug_visible, the debug entry shows on every later
        // visit without entering the code again.
        if (ConfigStore.getBoolean("", "debug_visible", false)) {
            mDebudMode.setVisibility(View.VISIBLE);
        }

        mAdBackDoorMode = (TextView) view.findViewById(R.id.feedback_ad_backdoor_mode);
        mAdBackDoorMode.setOnClickListener(mOnClickListener);

        mSending = (RelativeLayout) view.findViewById(R.id.rl_feedback_sending);

        return view;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Trimmed content is read on every click, because both the send button and the contact
            // label check it for codes.
            final String content = mRecommendTextView.getText().toString().trim();
            switch (v.getId()) {
                case R.id.iv_feedbak_send_btn:
                    // Content that is exactly kwdebug_007 is never sent. It switches on user mode,
                    // reveals the debug entry with the user-mode label and empties the content
                    // field.
                    if ("kwdebug_007".equals(content)) {
                        isUsr = true;
                        mDebudMode.setVisibility(View.VISIBLE);
                        mDebudMode.setText(getString(R.string.recommend_usr_mode));
                        KeyboardUtils.hideSoftInput(getActivity());
                        mRecommendTextView.setText("");
                    } else {
                        String contact = mContactTextView.getText().toString().trim();
                        // Content-only and content-with-contact are both sent; empty content shows
                        // a hint whether or not a contact is given.
                        int status = checkBeforeSend(content, contact);
                        switch (status) {
                            case FEEDBACK_CONTENT_CONTACT_SUC:
                                sendRecommend(content, contact);
                                break;
                            case FEEDBACK_ONLY_CONTENT:
                                sendRecommend(content, contact);
                                break;
                            case FEEDBACK_CONTACT_CONTACT_ERR:
                            case FEEDBACK_ONLY_CONTACT:
                                ToastUtils.show(getString(R.string.recommend_hint1));
                                KeyboardUtils.hideSoftInput(getActivity());
                                break;
                        }
                    }
                    break;
                case R.id.feedback_test_usr_mode:
                    FeedBackSetInfoFragment fragment = new FeedBackSetInfoFragment();
                    JumperUtils.JumpToFeedBackDebug(isUsr);
                    break;

                case R.id.feedback_ad_backdoor_mode:
                    JumperUtils.JumpToAdBackDoorFragment();
                    break;
                case R.id.tv_recommend_contact:
                    // Counts taps that each follow the previous one within 500 ms, and a longer
                    // gap restarts the count at 1. Starting from firstTime 0, taps at 0, 200, 400,
                    // 600 and 800 ms give counts 1 to 5, and on the fifth the content decides the
                    // action. Only a count of exactly 5 triggers, so further fast taps go past it.
                    long time = System.currentTimeMillis();
                    if (time - firstTime < 500) {
                        count++;
                        if (count == 5 && "1".equals(content)) {
                            KeyboardUtils.hideSoftInput(getActivity());
                            isUsr = false;
                            mDebudMode.setText(getString(R.string.recommend_debug_mode));
                            ConfigStore.setBoolean("", "debug_visible", true, false);
                            mDebudMode.setVisibility(View.VISIBLE);
                            // This break leaves the switch before firstTime is updated, so the
                            // next tap is timed from the tap before this one.
                            break;
                        } else if (count == 5 && "kpad".equals(content)) {
                            // kpad swaps the debug entry for the ad entry; unlike the "1" code,
                            // nothing is persisted.
                            KeyboardUtils.hideSoftInput(getActivity());
                            mDebudMode.setVisibility(View.GONE);
                            mAdBackDoorMode.setVisibility(View.VISIBLE);
                            mAdBackDoorMode.setText(getString(R.string.recommend_business_mode));
                        }
                    } else {
                        count = 1;
                    }
                    firstTime = time;
                    break;
            }
        }
    };

    private long firstTime = 0;
    private int count = 0;
    private EditText mRecommendTextView = null;
    private EditText mContactTextView = null;
    private TextView mDebudMode = null;
    private TextView mAdBackDoorMode = null;
    private RelativeLayout mSending = null;

    /**
     * The inputs arrive trimmed, so whitespace-only text counts as empty. For example, content
     * "hi" with contact "" gives FEEDBACK_ONLY_CONTENT.
     */
    private int checkBeforeSend(String content, String contact) {
        if (!content.equals("") && !contact.equals("")) {
            return FEEDBACK_CONTENT_CONTACT_SUC;
        } else if (content.equals("") && contact.equals("")) {
            return FEEDBACK_CONTACT_CONTACT_ERR;
        } else if (content.equals("") && !contact.equals("")) {
            return FEEDBACK_ONLY_CONTACT;
        } else {
            return FEEDBACK_ONLY_CONTENT;
        }
    }

    /**
     * The network is checked before the overlay is shown, so with no connection the form stays
     * editable and only a toast appears.
     */
    private void sendRecommend(String content, String connect) {
        KeyboardUtils.hideSoftInput(getActivity());
        if (!NetworkStateUtil.isNetworkAvailable()) {// 没有网络连接
            ToastUtils.show(getString(R.string.network_no_available));
            return;
        }
        showSending();
        if (FEEDBACK_CHILD.equals(from)) { //儿童模式的反馈
            AppLogger.checkWith(connect, content, from);
        } else {
            AppLogger.checkDefault(connect, content);
        }
    }

    @Override
    public void ILogSenderObserver_sendFeedBackFinish(boolean success) {
        if (success) {
            ToastUtils.show(getString(R.string.recommend_send_success));
            FragmentNavigator.getInstance().back();
        } else {
            ToastUtils.show(getString(R.string.recommend_send_failed));
            showRecommend();
        }
    }

    private void showRecommend() {
        mSending.setVisibility(View.GONE);
        View focusView = view.findFocus();
        if (focusView != null) {
            focusView.clearFocus();
        }
    }

    private void showSending() {
        mSending.setVisibility(View.VISIBLE);
    }

    @Override
    public void Pause() {
        super.Pause();
        if (getActivity() != null && !getActivity().isFinishing()) {
            KeyboardUtils.hideSoftInput(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_LOGSENDER, this);
    }

    @Override
    public void ILogSenderObserver_sendClientLogFinish(boolean success) {

    }

    @Override
    public void ILogSenderObserver_sendRealtimeLogFinish(boolean success, String status) {

    }
}
