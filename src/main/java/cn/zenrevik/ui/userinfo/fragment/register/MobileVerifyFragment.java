/*
 * Shows a masked phone number with a resend-code button and a verify button, and reports the
 * outcome through OnVerifyResultListener. getInstance sets the source and phone fields directly
 * rather than through arguments. onViewCreated wires the title bar's back button and both click
 * handlers, then starts the shared PhoneCodeUtils countdown right away; each resend tap restarts
 * it.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.userinfo.utils.PhoneCodeUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;

public class MobileVerifyFragment extends BaseFragment implements View.OnClickListener {
    private PsrcInfo psrcInfo;
    private String phoneNum;
    private TextView tvUserPhoneNumber;
    private TextView tvAgain;
    private PhoneCodeUtils againCode;
    private OnVerifyResultListener onVerifyResultListener;


    /**
     * Passes true to the listener when one has been set; with no listener, a tap has no effect.
     */
    private void doVerify() {
        if (onVerifyResultListener != null) {
            onVerifyResultListener.onVerifyResult(true);
        }
    }

    private void fetchVerifyCode() {
        // Unlike the login and reset page, this hands the resend TextView itself to the shared
        // PhoneCodeUtils instead of a callback.
        againCode.initThisPage(tvAgain);
    }


    /**
     * The values are assigned to fields and not put in the argument bundle.
     */
    public static MobileVerifyFragment getInstance(PsrcInfo psrcInfo, String phoneNum) {
        MobileVerifyFragment mobileVerifyFragment = new MobileVerifyFragment();
        mobileVerifyFragment.psrcInfo = psrcInfo;
        mobileVerifyFragment.phoneNum = phoneNum;
        return mobileVerifyFragment;
    }

    /**
     * Masks only 11-character numbers, keeping the first three and last two digits, so
     * "12345678901" becomes "123******01". Any other length, or an empty value, yields an empty
     * string.
     */
    private String getSecretPhone(String fullPhone) {
        if (!TextUtils.isEmpty(fullPhone) && fullPhone.length() == 11) {
            return fullPhone.substring(0, 3) + "******" + fullPhone.substring(9, 11);
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.again_phone_code:
                fetchVerifyCode();
                break;
            case R.id.login__layout:
                doVerify();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        return View.inflate(context, R.layout.phone_verify_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        againCode = PhoneCodeUtils.getInstance();
        KwTitleBar kwTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        kwTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                MobileVerifyFragment.this.close();
            }
        });
        tvUserPhoneNumber = view.findViewById(R.id.tvUserPhoneNumber);
        // The masked number is formatted into the same prompt string resource the register page
        // uses.
        tvUserPhoneNumber.setText(App.getInstance().getResources().getString(R.string.r_reg_code_to_phone, getSecretPhone(phoneNum)));
        view.findViewById(R.id.login__layout).setOnClickListener(this);
        tvAgain = view.findViewById(R.id.again_phone_code);
        tvAgain.setOnClickListener(this);
        // The countdown starts as soon as the view exists, before any tap on resend.
        fetchVerifyCode();
    }

    public void setOnVerifyResultListener(OnVerifyResultListener onVerifyResultListener) {
        this.onVerifyResultListener = onVerifyResultListener;

    }

    /**
     * Receives the verification outcome; in this class, doVerify only ever passes true.
     */
    public interface OnVerifyResultListener {
        public void onVerifyResult(boolean isSuccess);
    }


}
