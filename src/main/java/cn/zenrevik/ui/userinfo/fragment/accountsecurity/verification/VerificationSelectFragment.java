/*
 * Shows a screen where the user picks phone or email for identity verification. onCreate restores
 * source-tracking info from the arguments, and onCreateContentView fills the phone and email
 * fields from the bound-account singleton and wires both rows to one shared click listener. The
 * listener passes those fields and the tracking info to the matching LoginHelper verification
 * start. Both fields stay empty unless the bound data qualifies, so tapping a row with nothing
 * bound passes an empty string.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity.verification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.user.social.DisplayUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.Map;

public class VerificationSelectFragment extends UserInfoLocalFragment<Object> {

    private String email = "";
    private String phone = "";
    private PsrcInfo mPsrcInfo;

    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows share this listener, so the view id picks the branch; clicks from any
                // other view do nothing.
                switch (v.getId()) {
                    case R.id.rl_verfication_phone:
                        LoginHelper.startPhoneVerification("", phone, "reset_select", "reset_psd", mPsrcInfo);
                        break;
                    case R.id.rl_verfication_email:
                        LoginHelper.startEmailVerification(email, "", "", "CHANGE_VERIFICATION", mPsrcInfo);
                        break;
                }
            }
        };
    }


    @Override
    protected Map<String, String> requestDate(Map<String, String> params) {
        return null;
    }

    @Override
    protected String setTitle() {
        return "选择验证方式";
    }

    /**
     * The tracking info goes into the fragment arguments rather than a field, so onCreate can read
     * it back whenever the fragment is created.
     */
    public static VerificationSelectFragment newInstance(PsrcInfo fromPsrcInfo) {

        VerificationSelectFragment fragment = new VerificationSelectFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("psrcInfo", fromPsrcInfo);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPsrcInfo = (PsrcInfo) bundle.getSerializable("psrcInfo");
        }
        // This runs even when there are no arguments or the key is missing, so the tracking info
        // is always rebuilt with this screen's title as context.
        mPsrcInfo = PsrcUtils.buildPsrcInfo(mPsrcInfo, setTitle());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object cacheData) {
        View view = inflater.inflate(R.layout.verification_select, null);
        UserBindInfoBean userBindInfoBean = UserBindInfoBean.getInstance();
        RelativeLayout bt_verfication_phone = (RelativeLayout) view.findViewById(R.id.rl_verfication_phone);
        RelativeLayout bt_verfication_email = (RelativeLayout) view.findViewById(R.id.rl_verfication_email);
        TextView tv_verfication_phone_number = (TextView) view.findViewById(R.id.tv_verfication_phone_number);
        TextView tv_encrypted_email_number = (TextView) view.findViewById(R.id.tv_encrypted_email_number);


        View.OnClickListener onClickListener = getOnClickListener();
        bt_verfication_phone.setOnClickListener(onClickListener);
        bt_verfication_email.setOnClickListener(onClickListener);


        // The full number is kept for the verification call, and only the masked form is
        // displayed.
        if (StringUtils.isNotEmpty(userBindInfoBean.getPhone())) {
            phone = userBindInfoBean.getPhone();
            tv_verfication_phone_number.setText(DisplayUtils.maskPhoneNumber(phone));
        }

        // An email counts only when both the address and its status are non-empty and the status
        // is "1". Otherwise the label keeps its layout text and the email field stays empty.
        if (StringUtils.isNotEmpty(userBindInfoBean.getEmail()) && StringUtils.isNotEmpty(userBindInfoBean.getEmailStatus())) {
            if (userBindInfoBean.getEmailStatus().equals("1")) {
                email = userBindInfoBean.getEmail();
                tv_encrypted_email_number.setText(DisplayUtils.maskEmail(email));
            }
        }
        return view;
    }

}
