/*
 * Lets the user edit their nickname: the field is prefilled, a counter tracks the length, and
 * tapping the title bar's right button saves the name. Saving runs the validation checks,
 * URL-encodes the name as UTF-8, shows a progress dialog and sends an update request built from
 * the user's uid and session id. When the response has status 200, it updates the stored user
 * info, tells the callback, notifies user-info observers and closes the fragment; the response's
 * msg is shown as a toast whatever the status. setCallback has to be called before the content
 * view is created, or the field starts empty and the callback is never told about a change. The
 * keyboard is shown when the content view is created and hidden on back, on save and in onDestroy.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.KwProgressDialog;
import cn.zenrevik.base.uilib.Toast;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.base.utils.TextValidator;
import cn.zenrevik.base.utils.UrlUtils;
import cn.zenrevik.app.managers.PlayerManager;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messages.ObserverId;
import cn.zenrevik.core.observers.IKSingUserInfoObserver;
import cn.zenrevik.sing.net.KSingHttpUtils;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.sing.ui.urls.KSingUrlFactory;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.mvp.contract.UserInfoContract;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TsEditNickNameFragment extends KSingLocalFragment {
    /**
     * Optional. When it is null, the field is not prefilled and nothing is told about a saved
     * name.
     */
    UserInfoContract.View callback;
    private TextView nameLengthView;
    private EditText nickNameEdit;
    private ProgressDialog progressDialog;
    /**
     * Only afterTextChanged does any work: it refreshes the counter after every edit, including
     * clearing and prefilling once the watcher is attached.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            TsEditNickNameFragment.this.updateLengthText(editable.length());
        }
    };

    public static TsEditNickNameFragment newInstance(String parentPsrc, String titleName) {
        TsEditNickNameFragment fragment = new TsEditNickNameFragment();
        Bundle args = new Bundle();
        args.putString("parentPsrc", parentPsrc);
        args.putString("title", titleName);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(UserInfoContract.View callback) {
        this.callback = callback;
    }

    /**
     * s is final so the callbacks can store the raw, unencoded name; only the request query uses
     * the encoded form.
     */
    private void saveNickName(final String s) {
        if (isNickNameValid(s)) {
            try {
                // Encoding runs before showProgressDialog, so if UnsupportedEncodingException is
                // thrown no dialog ever opens and no request is sent.
                String nickName = UrlUtils.encode(s, "utf-8");
                showProgressDialog();
                UserInfo userInfo = PlayerManager.getUserInfoMgr().getUserInfo();
                KSingHttpUtils.request(KSingUrlFactory.getUpdateUserInfoUrl(String.valueOf(userInfo.getUid()), userInfo.getSessionId(), "nickName=" + nickName),
                        new KSingHttpUtils.Callback() {
                    @Override
                    public void onSuccess(String data) {
                        // The dialog is dismissed before the alive check, so it does not stay up
                        // when the fragment has gone away.
                        TsEditNickNameFragment.this.dismissProgressDialog();
                        if (TsEditNickNameFragment.this.isFragmentAlive()) {
                            try {
                                JSONObject jsonObj = new JSONObject(data);
                                // Only status 200 counts as success. Any other status leaves the
                                // user info unchanged but still shows the server's msg.
                                if (jsonObj.getInt("status") == 200) {
                                    // The stored user info is updated before observers are
                                    // notified, so observers that read it see the new name.
                                    PlayerManager.getUserInfoMgr().getUserInfo().setNickName(s);
                                    if (TsEditNickNameFragment.this.callback != null) {
                                        TsEditNickNameFragment.this.callback.updateNickName(s);
                                    }
                                    TsEditNickNameFragment.this.notifyNickNameChanged("ksing_nickname");
                                    FragmentControl.getInstance().closeFragment();
                                }
                                // A JSONException, such as one from a missing "status" or "msg"
                                // key, is only printed, so the user gets no toast in that case.
                                Toast.show(jsonObj.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(HttpResult error) {
                        TsEditNickNameFragment.this.dismissProgressDialog();
                        if (TsEditNickNameFragment.this.isFragmentAlive()) {
                            // A network failure shows the generic save_fail string instead of a
                            // server message.
                            KSingHttpUtils.showMessage(TsEditNickNameFragment.this.getActivity(), TsEditNickNameFragment.this.getString(R.string.save_fail));
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the checks in order and stops at the first one that fails, showing its toast and
     * returning false. For example, a 17-character name fails the length check (1 to 16 UTF-16
     * chars) before the character check is reached.
     */
    private boolean isNickNameValid(String nickName) {
        boolean z = false;
        if (TextUtils.isEmpty(nickName)) {
            Toast.show("");
        } else if (nickName.length() < 1 || nickName.length() > 16) {
            Toast.show("");
        } else if (nickName.toLowerCase().contains("") || nickName.contains("")) {
            Toast.show("");
        } else if (!TextValidator.isValid(nickName)) {
            Toast.show("");
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Every IKSingUserInfoObserver registered under OBSERVER_KSINGUSERINFO receives the key; each
     * call's ob is supplied by MessageManager.Caller.
     */
    private void notifyNickNameChanged(final String infoKey) {
        MessageManager.getInstance().notifyObservers(ObserverId.OBSERVER_KSINGUSERINFO, new MessageManager.Caller<IKSingUserInfoObserver>() {
            @Override
            public void call() {
                ob.onKSingUserInfoChanged(infoKey);
            }
        });
    }

    @Override
    protected String getPsrc() {
        // Joins the parent source and this title, so parent "A" and title "B" give "A->B".
        return this.mParentPsrc + "->" + getTitleName();
    }

    @Override
    protected String getTitleName() {
        return this.mTitleName;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar titleView = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        titleView.setMainTitle(this.mTitleName).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                KeyboardUtils.hide(TsEditNickNameFragment.this.getActivity());
                FragmentControl.getInstance().closeFragment();
            }
        });
        titleView.setCancelText();
        titleView.setRightTextBtn("").setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                KeyboardUtils.hide(TsEditNickNameFragment.this.getActivity());
                // Reads the field at the moment of the tap, so the name saved is whatever the
                // field holds then.
                TsEditNickNameFragment.this.saveNickName(TsEditNickNameFragment.this.nickNameEdit.getText().toString());
            }
        });
        return titleView;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object extra) {
        View contentView = inflater.inflate(R.layout.ksing_edit_nick_name, container, false);
        this.nameLengthView = (TextView) contentView.findViewById(R.id.name_length);
        this.nickNameEdit = (EditText) contentView.findViewById(R.id.nick_name);
        contentView.findViewById(R.id.nick_name_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TsEditNickNameFragment.this.nickNameEdit != null) {
                    TsEditNickNameFragment.this.nickNameEdit.setText("");
                }
            }
        });
        // The field is prefilled before the watcher is attached, so the watcher does not fire for
        // the prefill; the counter is then set explicitly on the next lines.
        if (this.callback != null) {
            this.nickNameEdit.setText(this.callback.getNickName());
        }
        this.nickNameEdit.addTextChangedListener(this.textWatcher);
        updateLengthText(this.nickNameEdit.getText().length());
        this.nickNameEdit.requestFocus();
        KeyboardUtils.show(getActivity());
        return contentView;
    }

    private void updateLengthText(int l) {
        this.nameLengthView.setText(String.format("", new Object[]{Integer.valueOf(l)}));
    }

    /**
     * The dialog is created once and reused. It cannot be cancelled, so the user cannot dismiss it
     * while the request runs. If the fragment has no activity, no dialog is shown.
     */
    private void showProgressDialog() {
        if (getActivity() != null) {
            if (this.progressDialog == null) {
                this.progressDialog = new KwProgressDialog(getActivity());
                this.progressDialog.setProgressStyle(0);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setMessage("");
            }
            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }
        }
    }

    private void dismissProgressDialog() {
        if (this.progressDialog != null) {
            // Errors from dismissing, such as a window that is no longer attached, are caught and
            // printed so the response callback can continue.
            try {
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard again here, which also covers cases where the fragment closes without
        // going through back or save.
        KeyboardUtils.hide(getActivity());
    }
}
