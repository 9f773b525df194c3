/*
 * Lets the signed-in user edit their profile signature. onViewCreated fills an EditText with the
 * signature held by UserManager, shows the keyboard and keeps a character counter current through
 * a TextWatcher. Pressing the title bar's save text calls updateSignature and then leaves the page
 * at once, so the server request finishes after the page is gone. A response with status 200
 * writes the new signature into the shared UserInfo and reports it to the optional ProfileEditView
 * callback. The keyboard is hidden when leaving and again in onDestroy.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.module.ui.profile.contract.ProfileEditContract;
import app.ksing.url.KsingUrls;
import app.user.social.HttpRequestHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页-编辑个人资料
 */
public class PersonalIntroFragment extends BaseFragment {

    private EditText editText;
    private TextView lengthText;
    private ProfileEditContract.ProfileEditView editCallback;
    private PsrcInfo pageSource;

    /**
     * Only afterTextChanged does any work, so every edit refreshes the length counter, including
     * the setText in onViewCreated.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            notifyTextLengthChanged(s.length());
        }
    };

    public PersonalIntroFragment(PsrcInfo psrcInfo) {
        this.pageSource = psrcInfo;
    }

    /**
     * Optional receiver for a saved signature; when it is null, a successful save only updates the
     * local UserInfo.
     */
    public void setEditCallback(ProfileEditContract.ProfileEditView callback) {
        this.editCallback = callback;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the edit box and
        // counter stay above the keyboard.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ksing_edit_individual_resume, container, false);
        KwTitleBar titleBar = view.findViewById(R.id.rl_header);
        titleBar.setMainTitle(getString(R.string.editor_info))
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().navigateBack();
                    }
                })
                .setRightTextBtn("保存")
                .setRightColor(App.getInstance().getResources().getColor(R.color.ts_now_play_common_theme_color))
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        // The request in updateSignature is asynchronous, so exitPage runs before
                        // any response arrives; the toasts and the callback come afterwards.
                        updateSignature(editText.getText().toString());
                        exitPage();
                    }
                });
        return view;
    }

    @Override
    public void onDestroy() {
        KeyboardUtils.hideKeyboard(getActivity());
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.data);
        lengthText = view.findViewById(R.id.data_length);
        // The watcher is added before setText, so filling in the saved signature also updates the
        // counter.
        editText.addTextChangedListener(textWatcher);
        String signature = UserManager.getUserInfoMgr().getUserInfo().getSignature();
        editText.setText(signature);
        notifyTextLengthChanged(editText.getText().length());
        // Focus goes to the text box first, so the keyboard shown next types into it.
        editText.requestFocus();
        KeyboardUtils.showKeyboard(getActivity());
    }

    private void exitPage() {
        KeyboardUtils.hideKeyboard(getActivity());
        FragmentNavigator.getInstance().navigateBack();
    }

    private void updateSignature(final String signature) {
        final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        final String oldSignature = userInfo.getSignature();
        // Nothing is sent when the text is empty or equals the stored signature ignoring case. For
        // example, changing "Hi" to "hi" is not saved, and clearing the box never erases the
        // server value.
        if (!TextUtils.isEmpty(signature) && !signature.equalsIgnoreCase(oldSignature)) {
            try {
                // The signature is URL-encoded as UTF-8 and sent as a "signature=" parameter
                // together with the user id and the session id.
                String encodeSign = StringUtils.urlEncode(signature, "utf-8");
                HttpRequestHelper.request(KsingUrls.buildUpdateUserUrl(String.valueOf(userInfo.getUserId()), userInfo.getSessionId(), "signature=" + encodeSign), new HttpRequestHelper.HttpCallback() {
                    @Override
                    public void onFail(HttpResult value) {
                        ToastUtils.showRes(R.string.net_error);
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // Only status 200 changes local state. The server's msg is toasted
                            // whatever the status, and an unparseable body is only logged.
                            if (jsonObject.getInt("status") == 200) {
                                userInfo.setSignature(signature);
                                if (editCallback != null) {
                                    editCallback.onSignatureUpdated(signature);
                                }
                            }
                            ToastUtils.showText(jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the keyboard through InputMethodManager, using the edit box's window token. It returns
     * early if the view does not exist yet or the fragment has no activity.
     */
    private void hideKeyboard() {
        if (getActivity() == null || editText == null) {
            return;
        }

        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitSignature() {
        hideKeyboard();
        if (editText != null) {
            updateSignature(editText.getText().toString());
        }
    }

    /**
     * Shows the count over 120; for example, 37 characters gives "37/120". The figure is only
     * displayed and does not cut the input.
     */
    private void notifyTextLengthChanged(int length) {
        lengthText.setText(String.format("%d/120", length));
    }
}
