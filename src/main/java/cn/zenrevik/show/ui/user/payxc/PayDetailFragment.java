/*
 * Shows a recharge screen where the user picks one of six preset amounts or types an amount,
 * chooses a pay type, and submits a payment. createContentView binds every view and sets the
 * initial highlight, remembered pay type and coin labels. onViewCreated then wires the preset
 * clicks and fills in the user's name, balance, avatar and starting amount. onClick drives
 * selection and submission. On channel 601 an OrderThread fetches an order id over HTTP and hands
 * off to the IxrovikSdk pay delegate on the main thread; otherwise PayManager's provider builds an
 * Intent whose result returns under REQUEST_PAY. A user-info observer, attached in onCreate and
 * detached in onDestroy, keeps the balance label current.
 */
package cn.zenrevik.show.ui.user.payxc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.pay.PayManager;
import cn.zenrevik.show.ShowApp;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.show.base.utils.DeviceInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.PlayerConfig;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManagerUtils;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.observers.GlGiftObserver;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;
import cn.zenrevik.show.ui.common.KwTitleBar;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.utils.ItemNavigator;
import cn.zenrevik.show.ui.utils.LayoutUtil;
import cn.zenrevik.show.ui.widget.title.TitleBarFactory;
import cn.zenrevik.ixrovik.PayDelegate;
import cn.zenrevik.ixrovik.IxrovikSdk;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值-sdk
 */
public class PayDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Amount written into the input field by onViewCreated when setMoney was never called or was
     * given zero or less.
     */
    private static final String DEFAULT_MONEY = "5";
    private UserInfo2 userInfo;

    private EditText etMoneyOther;
    private LinearLayout layAlipayView;
    private ScrollView scrollView;
    private SimpleDraweeView ivUserHead;
    private ProgressBar pbLoading;

    private LinearLayout llAdditionalPay;
    private View line1;
    private View line2;
    private RelativeLayout rlPayTypeWx;
    private RelativeLayout rlPayTypeAlipay;
    private ImageView ivPayTypeWx;
    private ImageView ivPayTypeAlipay;
    /**
     * The PAY_WAY_* and PAY_WAY_*_CODE constants share the values 1, 2 and 3; the submit flow and
     * the saved setting compare payType against the _CODE ones.
     */
    public static final int PAY_WAY_WX = 1;
    public static final int PAY_WAY_ALIPAY = 2;
    public static final int PAY_WAY_OTHER = 3;
    public static final int PAY_WAY_WX_CODE = 1;
    public static final int PAY_WAY_ALIPAY_CODE = 2;
    public static final int PAY_WAY_OTHER_CODE = 3;
    /**
     * Pay type used when submitting. It starts at the WX code, is overwritten by restorePayType
     * and by taps on the two pay-type rows, and is read by OrderThread from its worker thread.
     */
    private int payType = PAY_WAY_WX_CODE;
    private static final int ALIPAY_SIGN_TYPE = 20;// 3.支付宝签名
    /**
     * Sign type OrderThread sends for any pay type other than the ALIPAY code.
     */
    private static final int WX_SIGN_TYPE = 11;

    private View rootView = null;

    private RelativeLayout rlMoney5 = null;
    private RelativeLayout rlMoney10 = null;
    private RelativeLayout rlMoney50 = null;
    private RelativeLayout rlMoney100 = null;
    private RelativeLayout rlMoney500 = null;
    private RelativeLayout rlMoney1000 = null;

    private TextView tvMoney5 = null;
    private TextView tvMoney10 = null;
    private TextView tvMoney50 = null;
    private TextView tvMoney100 = null;
    private TextView tvMoney500 = null;
    private TextView tvMoney1000 = null;

    private ImageView ivMoney5;
    private ImageView ivMoney10;
    private ImageView ivMoney50;
    private ImageView ivMoney100;
    private ImageView ivMoney500;
    private ImageView ivMoney1000;

    private TextView tvXiubi500 = null;
    private TextView tvXiubi1000 = null;
    private TextView tvXiubi5000 = null;
    private TextView tvXiubi10000 = null;
    private TextView tvXiubi50000 = null;
    private TextView tvXiubi100000 = null;

    private TextView tvName = null;
    private TextView tvBalance = null;
    private TextView tvXiubi = null;
    private int selectedPayType = PAY_WAY_WX;
    /**
     * Preset amount currently highlighted; 0 means nothing has been highlighted yet, so
     * selectMoney's first call only records its argument.
     */
    private int lastMoney = 0;
    /**
     * Amounts of the six preset tiles, checked by findMoneyOption; selectMoney's switch cases must
     * match these values.
     */
    private int[] moneyOptions = {5, 10, 50, 100, 500, 1000};
    /**
     * Amount requested by the caller; it has to be set before createContentView to affect the
     * initial highlight and the first field text.
     */
    private int money = 0;

    private View loadingView = null;

    // 兑换比例
    private double xiubiRate = 1.0f;

    /**
     * Only stores the amount; nothing is redrawn, so calling it after the view exists has no
     * visible effect.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Stores into selectedPayType; the submit flow reads payType.
     */
    public void setPayType(int type) {
        this.selectedPayType = type;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while rootView is still attached, before the base class tears the
        // view down.
        LayoutUtil.hideSoftInput(rootView);
        super.onDestroyView();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onDestroy() {
        // Undoes the attach made in onCreate, so the observer stops touching views once the
        // fragment is gone.
        ObserverCenter.detachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);

        // Tells gift observers, asynchronously, that the pay page closed; onCreate sends the same
        // call with false when the page opens.
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_GLGIFT,
                new ObserverCenter.EventTask<GlGiftObserver>() {
                    @Override
                    public void call() {
                        observer.onPayPageClosed(true);
                    }
                });
        super.onDestroy();

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Builds the view with a null container and title-bar list and installs it as the fragment
        // content.
        View rootView = createContentView(getLayoutInflater(), null, null);
        setContentView(rootView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     Object container, List customTitleBar) {
        // Inflated with no parent; the base class places it through setContentView and the
        // contentView field set at the end of this method.
        rootView = inflater.inflate(R.layout.pay_detail_xc_sdk, null, false);

        // A clickable root takes touches that land on empty areas of this page.
        rootView.setClickable(true);
        rootView.findViewById(R.id.lay_submit).setOnClickListener(this);

        layAlipayView = (LinearLayout) rootView.findViewById(R.id.lay_alipay_view);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        tvName = (TextView) rootView.findViewById(R.id.pay_detail_name);
        ivUserHead = (SimpleDraweeView) rootView
                .findViewById(R.id.iv_user_head);
        tvBalance = (TextView) rootView.findViewById(R.id.pay_detail_money);
        tvXiubi = (TextView) rootView.findViewById(R.id.et_xiubi);
        etMoneyOther = (EditText) rootView
                .findViewById(R.id.et_money_other);

        // Attached before any text is set, so every later setText, including the ones in
        // selectMoney and onViewCreated, refreshes the coin label.
        etMoneyOther.addTextChangedListener(moneyWatcher);

        llAdditionalPay = (LinearLayout) rootView
                .findViewById(R.id.additionalPay_ll);
        line1 = rootView.findViewById(R.id.line_1);
        line2 = rootView.findViewById(R.id.line_2);
        rlPayTypeWx = (RelativeLayout) rootView.findViewById(R.id.rl_paytype_wx);
        rlPayTypeAlipay = (RelativeLayout) rootView
                .findViewById(R.id.rl_paytype_aplay);
        ivPayTypeWx = (ImageView) rootView.findViewById(R.id.im_paytype_wx);
        ivPayTypeAlipay = (ImageView) rootView
                .findViewById(R.id.im_paytype_aplay);

        rlMoney5 = (RelativeLayout) rootView.findViewById(R.id.ray_money_5);
        tvMoney5 = (TextView) rootView.findViewById(R.id.tv_money_5);
        rlMoney10 = (RelativeLayout) rootView.findViewById(R.id.ray_money_10);
        tvMoney10 = (TextView) rootView.findViewById(R.id.tv_money_10);
        rlMoney50 = (RelativeLayout) rootView.findViewById(R.id.ray_money_50);
        tvMoney50 = (TextView) rootView.findViewById(R.id.tv_money_50);
        rlMoney100 = (RelativeLayout) rootView.findViewById(R.id.ray_money_100);
        tvMoney100 = (TextView) rootView.findViewById(R.id.tv_money_100);
        rlMoney500 = (RelativeLayout) rootView.findViewById(R.id.ray_money_500);
        tvMoney500 = (TextView) rootView.findViewById(R.id.tv_money_500);
        rlMoney1000 = (RelativeLayout) rootView.findViewById(R.id.ray_money_1000);
        tvMoney1000 = (TextView) rootView.findViewById(R.id.tv_money_1000);

        ivMoney5 = (ImageView) rootView.findViewById(R.id.id_money_5);
        ivMoney10 = (ImageView) rootView.findViewById(R.id.id_money_10);
        ivMoney50 = (ImageView) rootView.findViewById(R.id.id_money_50);
        ivMoney100 = (ImageView) rootView.findViewById(R.id.id_money_100);
        ivMoney500 = (ImageView) rootView.findViewById(R.id.id_money_500);
        ivMoney1000 = (ImageView) rootView.findViewById(R.id.id_money_1000);

        tvXiubi500 = (TextView) rootView.findViewById(R.id.tv_xiubi_500);
        tvXiubi1000 = (TextView) rootView.findViewById(R.id.tv_xiubi_1000);
        tvXiubi5000 = (TextView) rootView.findViewById(R.id.tv_xiubi_5000);
        tvXiubi10000 = (TextView) rootView.findViewById(R.id.tv_xiubi_10000);
        tvXiubi50000 = (TextView) rootView.findViewById(R.id.tv_xiubi_50000);
        tvXiubi100000 = (TextView) rootView.findViewById(R.id.tv_xiubi_100000);

        loadingView = rootView.findViewById(R.id.pay_loading);

        // The loading overlay may be absent from the layout; the progress bar is configured only
        // when it exists.
        if (loadingView != null) {
            pbLoading = (ProgressBar) rootView.findViewById(R.id.player_loading);
            Drawable drawable = getResources().getDrawable(R.drawable.kwjx_loading);
            pbLoading.setIndeterminateDrawable(drawable);
            pbLoading.setIndeterminate(true);
        }
        etMoneyOther.setOnClickListener(this);

        // Maps the requested amount to a preset: for example 50 highlights the 50 tile, 30 falls
        // into selectMoney's default case and writes "30" into the field, and 20 falls back to
        // highlighting 5.
        this.selectMoney(findMoneyOption(this.money));

        // Runs before updateXiubiDisplay, which may then hide both pay-type rows on channel 601
        // whatever this step chose.
        restorePayType();
        updateXiubiDisplay();// 显示秀币比例

        // Stored in the base class field so it tracks the same view that is returned.
        contentView = rootView;

        return rootView;
    }

    /**
     * Sets the coin-rate labels and which pay rows are shown; it only acts on channel 601 and
     * depends on the type string reported by the IxrovikSdk pay delegate.
     */
    private void updateXiubiDisplay() {

        // On any other channel nothing changes here: xiubiRate stays 1.0 and the layout keeps its
        // defaults.
        if (601 == AppConfig2.getChannelId()) {
            PayDelegate mSongData = IxrovikSdk.getInstance().getPayDelegate();
            String mSongType = mSongData.getPayType();
            // This branch shows the additional-pay area and hides both pay-type rows and their
            // separator lines; the else branch below does the reverse and resets the rate to 1.
            if (mSongData != null && !"".equalsIgnoreCase(mSongType)) {

                if ("".equalsIgnoreCase(mSongType)) {
                    xiubiRate = 0.7;
                }

                // Each preset label shows a fixed base times xiubiRate, rounded by decimalFormat:
                // with the rate at 1.0 the first label reads "500", while a rate of 0.7 would give
                // "350".
                tvXiubi500.setText(decimalFormat.format(500 * xiubiRate) + "");
                tvXiubi1000.setText(decimalFormat.format(1000 * xiubiRate) + "");
                tvXiubi5000.setText(decimalFormat.format(5000 * xiubiRate) + "");
                tvXiubi10000.setText(decimalFormat.format(10000 * xiubiRate) + "");
                tvXiubi50000.setText(decimalFormat.format(50000 * xiubiRate) + "");
                tvXiubi100000.setText(decimalFormat.format(100000 * xiubiRate) + "");

                // 更新显示
                llAdditionalPay.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                rlPayTypeWx.setVisibility(View.GONE);
                rlPayTypeAlipay.setVisibility(View.GONE);

            }else {
                if (mSongData != null && "".equalsIgnoreCase(mSongType)) {

                    xiubiRate = 1f;

                    llAdditionalPay.setVisibility(View.GONE);

                    rlPayTypeWx.setVisibility(View.VISIBLE);
                    rlPayTypeAlipay.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    @Override
    public void onShow() {
        super.onShow();
        // The flag is cleared by userInfoObserver once a refreshed balance is not lower than the
        // stored one, so repeated shows stop re-requesting.
        if (ShowApp.needRefreshBalance) {
            LiveManager.getUserInfoMgr().refreshUserInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lets the room manager know the pay page is opening before the base class creates
        // anything.
        LiveManager.getRoomMgr().onEnterPayPage();
        ObserverCenter.attachMessage(ObserverType.OBSERVER_USERINFO,
                userInfoObserver);

        // Set before super.onCreate runs, so the base class already sees custom-content mode in
        // its own onCreate.
        useCustomContent = true;

        ObserverCenter.asyncNotify(ObserverType.OBSERVER_GLGIFT,
                new ObserverCenter.EventTask<GlGiftObserver>() {
                    @Override
                    public void call() {
                        observer.onPayPageClosed(false);
                    }
                });
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Needs the tile and pay-type views found in createContentView; run earlier, these fields
        // would still be null.
        bindMoneyClicks();

        // With no cached user a fetch is requested and the header stays blank until
        // userInfoObserver receives the result and fills in the balance.
        userInfo = LiveManager.getUserInfoMgr().getCurrentUser();
        if (userInfo == null) {
            LiveManager.getUserInfoMgr().requestUserInfo();
        } else {
            String name = userInfo.getUserName();
            userInfo.getUid();
            // Falls back to the nickname when the user name is empty.
            if (TextUtils.isEmpty(name)) {
                name = userInfo.getNickName();
            }
            tvName.setText(name);
            tvBalance.setText(userInfo.getCoin());
            if (StringUtils.isNotEmpty(userInfo.getPic())) {
                ImageLoader.displayImage(ivUserHead,
                        userInfo.getPic());
            }
        }
        // This overwrites whatever createContentView's highlight step wrote, so the field shows
        // the requested amount even when no tile matches it (20 leaves the 5 tile highlighted).
        if (money <= 0) {
            etMoneyOther.setText(extractDigits(DEFAULT_MONEY));
        } else {
            etMoneyOther.setText(extractDigits(String.valueOf(money)));
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reads the pay type saved by the non-601 submit path, defaulting to the WX code, and mirrors
     * it in the two row icons and payType.
     */
    private void restorePayType() {
        int lastPayType = ConfMgr.getIntValue(
                "appconfig", "lastpaytype", PAY_WAY_WX_CODE);
        if (lastPayType == PAY_WAY_WX_CODE) {
            ivPayTypeWx
                    .setImageResource(R.drawable.pay_detail_itme_type_selected);
            ivPayTypeAlipay.setImageResource(R.drawable.pay_detail_paytepy);

            payType = PAY_WAY_WX_CODE;
        } else if (lastPayType == PAY_WAY_ALIPAY_CODE) {
            ivPayTypeAlipay
                    .setImageResource(R.drawable.pay_detail_itme_type_selected);
            ivPayTypeWx.setImageResource(R.drawable.pay_detail_paytepy);

            payType = PAY_WAY_ALIPAY_CODE;
        } else if (lastPayType == PAY_WAY_OTHER_CODE) {
            ivPayTypeWx.setImageResource(R.drawable.pay_detail_paytepy);
            ivPayTypeAlipay.setImageResource(R.drawable.pay_detail_paytepy);

            payType = PAY_WAY_OTHER_CODE;
        }
    }

    @Override
    protected View createTitleBar(LayoutInflater inflater, ViewGroup container) {
        // Builds a title bar with an empty caption and takes the KwTitleBar inside it to handle
        // the back arrow.
        View title = TitleBarFactory.createTitleBar(inflater, container, "");

        KwTitleBar titleBar = (KwTitleBar) title
                .findViewById(R.id.ktb_header);
        titleBar.setOnLeftClickListener(new KwTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // While the payment overlay is visible, the back arrow does nothing; onKeyDown
                // blocks the hardware back key the same way.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    FragmentController.getInstance().goBack();
                }
            }
        });
        return title;
    }

    /**
     * Routes all six preset tiles and both pay-type rows to onClick; the submit button and input
     * field are bound in createContentView.
     */
    private void bindMoneyClicks() {
        rlMoney5.setOnClickListener(this);
        rlMoney10.setOnClickListener(this);
        rlMoney50.setOnClickListener(this);
        rlMoney100.setOnClickListener(this);
        rlMoney500.setOnClickListener(this);
        rlMoney1000.setOnClickListener(this);

        rlPayTypeWx.setOnClickListener(this);
        rlPayTypeAlipay.setOnClickListener(this);
    }

    /**
     * Highlights the tile for money, then resets the tile recorded in lastMoney. Going from 5 to
     * 10 highlights 10, clears 5 and stores 10; tapping 10 again reapplies the highlight and
     * leaves lastMoney alone.
     */
    public void selectMoney(int money) {
        switch (money) {
            case 5:
                rlMoney5.setBackgroundResource(R.drawable.kwjx_bg_pay_detail_selected);
                ivMoney5.setVisibility(View.VISIBLE);
                tvXiubi500.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                tvMoney5.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                break;
            case 10:
                rlMoney10
                        .setBackgroundResource(R.drawable.kwjx_bg_pay_detail_selected);
                ivMoney10.setVisibility(View.VISIBLE);
                tvXiubi1000.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                tvMoney10.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                break;
            case 50:
                rlMoney50
                        .setBackgroundResource(R.drawable.kwjx_bg_pay_detail_selected);
                ivMoney50.setVisibility(View.VISIBLE);
                tvXiubi5000.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                tvMoney50.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                break;
            case 100:
                rlMoney100
                        .setBackgroundResource(R.drawable.kwjx_bg_pay_detail_selected);
                ivMoney100.setVisibility(View.VISIBLE);
                tvXiubi10000.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                tvMoney100.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                break;
            case 500:
                rlMoney500
                        .setBackgroundResource(R.drawable.kwjx_bg_pay_detail_selected);
                ivMoney500.setVisibility(View.VISIBLE);
                tvXiubi50000.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                tvMoney500.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                break;
            case 1000:
                rlMoney1000
                        .setBackgroundResource(R.drawable.kwjx_bg_pay_detail_selected);
                ivMoney1000.setVisibility(View.VISIBLE);
                tvXiubi100000.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                tvMoney1000.setTextColor(getResources()
                        .getColor(R.color.rgb8d7aef));
                break;
            // An amount with no tile writes its digits into the input field instead, which
            // triggers moneyWatcher; lastMoney still takes the value, and since it matches no case
            // below, no tile is reset on the next change.
            default:
                etMoneyOther.setText(extractDigits(String.valueOf(money)));
                break;

        }
        // On the first call nothing is highlighted yet, so there is nothing to reset.
        if (lastMoney == 0) {
            lastMoney = money;
            return;
        }

        // Each case here restores the unselected background, hides the check mark and resets both
        // text colours, mirroring the cases above.
        if (lastMoney != money) {
            switch (lastMoney) {
                case 5:
                    rlMoney5.setBackgroundResource(R.drawable.kwjx_bg_pay_detail_unchecked);
                    ivMoney5.setVisibility(View.GONE);
                    tvXiubi500.setTextColor(getResources().getColor(
                            R.color.black_404040));
                    tvMoney5.setTextColor(getResources().getColor(
                            R.color.apply_signer_user_msg_wearrn));
                    break;
                case 10:
                    rlMoney10
                            .setBackgroundResource(R.drawable.kwjx_bg_pay_detail_unchecked);
                    ivMoney10.setVisibility(View.GONE);
                    tvXiubi1000.setTextColor(getResources().getColor(
                            R.color.black_404040));
                    tvMoney10.setTextColor(getResources().getColor(
                            R.color.apply_signer_user_msg_wearrn));
                    break;
                case 50:
                    rlMoney50
                            .setBackgroundResource(R.drawable.kwjx_bg_pay_detail_unchecked);
                    ivMoney50.setVisibility(View.GONE);
                    tvXiubi5000.setTextColor(getResources().getColor(
                            R.color.black_404040));
                    tvMoney50.setTextColor(getResources().getColor(
                            R.color.apply_signer_user_msg_wearrn));
                    break;
                case 100:
                    rlMoney100
                            .setBackgroundResource(R.drawable.kwjx_bg_pay_detail_unchecked);
                    ivMoney100.setVisibility(View.GONE);
                    tvXiubi10000.setTextColor(getResources().getColor(
                            R.color.black_404040));
                    tvMoney100.setTextColor(getResources().getColor(
                            R.color.apply_signer_user_msg_wearrn));
                    break;
                case 500:
                    rlMoney500
                            .setBackgroundResource(R.drawable.kwjx_bg_pay_detail_unchecked);
                    ivMoney500.setVisibility(View.GONE);
                    tvXiubi50000.setTextColor(getResources().getColor(
                            R.color.black_404040));
                    tvMoney500.setTextColor(getResources().getColor(
                            R.color.apply_signer_user_msg_wearrn));
                    break;
                case 1000:
                    rlMoney1000
                            .setBackgroundResource(R.drawable.kwjx_bg_pay_detail_unchecked);
                    ivMoney1000.setVisibility(View.GONE);
                    tvXiubi100000.setTextColor(getResources().getColor(
                            R.color.black_404040));
                    tvMoney1000.setTextColor(getResources().getColor(
                            R.color.apply_signer_user_msg_wearrn));
                    break;
            }
            lastMoney = money;
        }
    }

    @Override
    public void onClick(View v) {
        // Preset taps copy the digits of the tile's label into the field before highlighting, so
        // the field and the highlight move together.
        int id = v.getId();
        if (id == R.id.ray_money_5) {
            etMoneyOther.setText(extractDigits(tvMoney5.getText().toString()));
            selectMoney(5);

        } else if (id == R.id.ray_money_10) {
            etMoneyOther.setText(extractDigits(tvMoney10.getText().toString()));
            selectMoney(10);

        } else if (id == R.id.ray_money_50) {
            etMoneyOther.setText(extractDigits(tvMoney50.getText().toString()));
            selectMoney(50);

        } else if (id == R.id.ray_money_100) {
            etMoneyOther.setText(extractDigits(tvMoney100.getText().toString()));
            selectMoney(100);

        } else if (id == R.id.ray_money_500) {
            etMoneyOther.setText(extractDigits(tvMoney500.getText().toString()));
            selectMoney(500);

        } else if (id == R.id.ray_money_1000) {
            etMoneyOther
                    .setText(extractDigits(tvMoney1000.getText().toString()));
            selectMoney(1000);

        } else if (id == R.id.lay_submit) {
            // Submit checks run in order: non-empty and not "0", network, login, network again;
            // each failure shows a toast or the login screen and stops.
            LayoutUtil.hideSoftInput(rootView);
            if (etMoneyOther != null
                    && (etMoneyOther.getText().toString().isEmpty() || StringUtils.isEqual(
                    etMoneyOther.getText().toString(), "0"))) {
                ToastUtils.showToast("\u4e0d\u53ef\u4ee5\u5145\u503c0\u661f\u5e01\u54e6");
                return;
            }

            UserInfo2 uinfo = LiveManager.getUserInfoMgr().getCurrentUser();
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showToast("\u6ca1\u6709\u8054\u7f51\uff0c\u6682\u65f6\u4e0d\u80fd\u4f7f\u7528\u54e6");
                return;
            }
            if (!LiveManager.getUserInfoMgr().isLogin()) {
                ItemNavigator.jumpToLogin(false);
                return;
            }
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showToast("\u6ca1\u6709\u8054\u7f51\uff0c\u6682\u65f6\u4e0d\u80fd\u4f7f\u7528\u54e6");
                return;
            }

            // parseInt throws NumberFormatException for text that is not a plain integer in int
            // range, for example more than ten digits.
            int cash = Integer.parseInt(etMoneyOther.getText().toString());

            // Channel 601 fetches an order id on a worker thread and pays through the SDK
            // delegate; every other channel pays synchronously through PayManager's provider.
            if (601 == AppConfig2.getChannelId()) {
                ThreadUtils.runThread(new OrderThread(uinfo));

            } else {

                PayManager.PayProvider payManager = PayManager.getInstance().getPayProvider();

                // 保存支付方式
                ConfMgr.setIntValue("appconfig",
                        "lastpaytype", payType, false);

                if (payManager != null) {
                    // Passes the amount twice, as entered and multiplied by 100: 50 becomes 5000.
                    // The product leaves int range above 21,474,836.
                    Intent it = payManager.createPayIntent(uinfo.getAccount(),
                            uinfo.getUid(), cash, cash * 100, payType);
                    if (it != null) {
                        // The result goes to the hosting activity with request code 0x12 (18).
                        getActivity().startActivityForResult(it,
                                REQUEST_PAY);
                    }
                }

            }


        } else if (id == R.id.rl_paytype_wx) {

            // Tapping a pay-type row swaps the two selection icons and sets payType; this choice
            // is persisted only when a non-601 submit happens.
            ivPayTypeWx.setImageResource(R.drawable.pay_detail_itme_type_selected);
            ivPayTypeAlipay.setImageResource(R.drawable.pay_detail_paytepy);

            payType = PAY_WAY_WX_CODE;

        } else if (id == R.id.rl_paytype_aplay) {

            ivPayTypeAlipay
                    .setImageResource(R.drawable.pay_detail_itme_type_selected);
            ivPayTypeWx.setImageResource(R.drawable.pay_detail_paytepy);

            payType = PAY_WAY_ALIPAY_CODE;

        }

    }



    /**
     * Builds "src=" followed by the source id, version info, "voice:" with 1 in voice mode or 0
     * otherwise, and "ssid:" with the current ssid, joined by commas.
     */
    public String getSrcParams() {
        String s = "";
        if (DeviceInfo.isVoiceMode())
            s = "1";
        else {
            s = "0";
        }
        return "src=" + UrlManagerUtils.SRC + "," + PlayerConfig.getVersionInfo() + ",voice:" + s + ",ssid:" + PlayerConfig.getSsid();
    }

    /**
     * Deletes every character that is not an ASCII digit: "x50y" becomes "50" and text with no
     * digits becomes empty. The trim has nothing left to remove.
     */
    private String extractDigits(String input) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(input);

        String output = matcher.replaceAll("").trim();
        return output;
    }

    /**
     * The "#" pattern drops the fraction with half-even rounding: 4.9 shows as "5" and 2.5 as "2".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#");

    /**
     * Only onTextChanged does work; it keeps the coin label in step with the input field.
     */
    private TextWatcher moneyWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The pay_num_tip resource is filled with the field's digits and the result is parsed
            // as an int, so the formatted text must come out as a plain integer; an empty result
            // counts as 0.
            String moneyNumStr = getResources().getString(R.string.pay_num_tip);
            moneyNumStr = String
                    .format(moneyNumStr, extractDigits(etMoneyOther.getText()
                            .toString()));
            int moneyNumber = moneyNumStr.isEmpty() ? 0 : Integer.valueOf(moneyNumStr);

            // Shows amount times xiubiRate: 50 with a rate of 1.0 shows "50", and with 0.7 shows
            // "35".
            tvXiubi.setText(decimalFormat.format(moneyNumber * xiubiRate));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Worker that creates an order on the server and then starts payment through the IxrovikSdk
     * pay delegate. It reads payType and etMoneyOther from the fragment when it runs, not when it
     * was created.
     */
    private class OrderThread extends Thread {
        private UserInfo2 info;

        private OrderThread(UserInfo2 userInfo) {
            this.info = userInfo;
        }

        @Override
        public void run() {

            // 获取udid
            String udid = PlayerConfig.getUdid();
            // A missing device id is sent as an empty value.
            if (TextUtils.isEmpty(udid)) {
                udid = "";
            }

            // Millisecond timestamp that goes into the order request and into every result-page
            // address built below.
            String tmpS = Long.valueOf(System.currentTimeMillis()).toString();
            int type;
            // The ALIPAY code sends sign type 20; any other pay type sends 11.
            if (payType == PAY_WAY_ALIPAY_CODE) {
                type = ALIPAY_SIGN_TYPE;
            } else {
                type = WX_SIGN_TYPE;

            }

            // Builds the order address, then replaces results with the response body fetched from
            // it.
            String results = UrlManagerUtils
                    .getOrderUrl(udid, type, tmpS);

            results = HttpUtils.getString(results);

            String customerid = null;
            // 解析customerid
            try {
                JSONObject jObj = new JSONObject(results);
                customerid = jObj.getString("customerid");
            } catch (Exception e) {
            }

            // Without an order id, a toast is shown and nothing is paid.
            if (TextUtils.isEmpty(customerid)) {
                ToastUtils.showToast("");
                return;
            }

            // The delegate can be null, in which case the thread ends with no payment and no
            // message.
            final PayDelegate mSongData = IxrovikSdk.getInstance().getPayDelegate();

            if (mSongData != null) {
                String mSongType = mSongData.getPayType();
                // Which of the two flows below runs depends on the type string reported by the
                // delegate.
                if ("".equalsIgnoreCase(mSongType)) {

                    // Concatenates the pay-type tag 62, the service name, and the order id
                    // directly followed by the uid and sid, with no separators between those last
                    // three.
                    String developerParam = "PT:62" + "|SV:longvoice_juxing" + "|CI:" + customerid + "" + (info.getUid())
                            + "" + (info.getSid());

                    int cash = Integer.valueOf(etMoneyOther.getText().toString());

                    // Amounts below 1 stop here with a toast, and no SDK call is made.
                    if (cash < 1) {
                        ToastUtils.showToast("\u8bf7\u8f93\u5165\u6709\u6548\u91d1\u989d");
                        return;
                    }

                    // The amount is sent as text with two decimals: 50 becomes "50.00".
                    String amount = "" + cash + ".00";

                    String callBackUrl = ("https://h5.example/payment/page/pay/result.html?ver=1.3.0&closePage=2&vip=0"
                            + "&toAlbum=0&type=0" + "&customId=" + customerid + "&" + "albumId=0&payType=62&from=ixrovik" + "&tmpS=" + tmpS);
                    // developerPayload参数
                    final Map<String, Object> developerPayload = new HashMap<String, Object>();
                    // The same pay type, service and order id go into both the nested payload and
                    // developerParam.
                    developerPayload.put("payType", 62);
                    developerPayload.put("service", "longvoice_juxing");
                    developerPayload.put("customerid", customerid);

                    final JSONObject payJson = new JSONObject();
                    // A JSONException shows a toast and logs the message; the SDK call below still
                    // runs with whatever fields were set.
                    try {
                        payJson.put("developerParam", developerParam);
                        payJson.put("productName", "");
                        payJson.put("productId", customerid);
                        payJson.put("channel", 1);
                        payJson.put("amount", amount);
                        payJson.put("serviceCatalog", "");
                        payJson.put("country", "");
                        payJson.put("priceType", 0);
                        payJson.put("currency", "");
                        payJson.put("callBackUrl", callBackUrl);
                        payJson.put("src", getSrcParams());
                        payJson.put("developerPayload", developerPayload);
                    } catch (JSONException e) {
                        ToastUtils.showToast("");
                        Logger.e("PayDetailFragment", "JSONException:" + e.getMessage());
                    }

                    // The SDK is started on the main thread, since this thread must not touch the
                    // UI.
                    ObserverCenter.runMainThread(new ObserverCenter.LiveEventListener() {

                        @Override
                        public void run() {
                            mSongData.startSdkPay("", payJson);

                        }
                    });

                } else if ("".equals(mSongType)) {
                    // The web flow builds a pay address and a result-page address, tagged 102 for
                    // the ALIPAY code and 99 for the WX code.
                    final String orderId = customerid;
                    String pay_url = null;
                    String resultPage = null;
                    // The cash value is copied straight from the field text; any other pay type
                    // leaves both addresses null.
                    if (payType == PAY_WAY_ALIPAY_CODE) {
                        pay_url = "https://pay.example/pay/dopay?" + "userId=" + info.getUid() + "&" + "sessionId="
                                + info.getSid() + "&" + "userName=" + info.getUserName() + "&" + getSrcParams()
                                + "&service=longvoice_juxing&payType=102&platform=ar"
                                + "&cash=" + etMoneyOther.getText().toString() + "&"
                                + "customerid=" + orderId + "&type=an";
                        resultPage = ("https://h5.example/payment/page/pay/result.html?ver=1.3.0&closePage=2&vip=0"
                                + "&toAlbum=0&type=0" + "&customId=" + orderId + "&" + "albumId=0&payType=102&from=def" + "&tmpS=" + tmpS);
                    } else if (payType == PAY_WAY_WX_CODE) {
                        pay_url = "https://pay.example/pay/dopay?" + "userId=" + info.getUid() + "&" + "sessionId="
                                + info.getSid() + "&" + "userName=" + info.getUserName() + "&" + getSrcParams()
                                + "&service=longvoice_juxing&payType=99&platform=ar"
                                + "&cash=" + etMoneyOther.getText().toString() + "&"
                                + "customerid=" + orderId + "&type=an";
                        resultPage = ("https://h5.example/payment/page/pay/result.html?ver=1.3.0&closePage=2&vip=0"
                                + "&toAlbum=0&type=0" + "&customId=" + orderId + "&" + "albumId=0&payType=99&from=def" + "&tmpS=" + tmpS);
                    }
                    // Copied into final locals so the main-thread listener can capture them.
                    final String url = pay_url;
                    final String result_page = resultPage;

                    ObserverCenter.runMainThread(new ObserverCenter.LiveEventListener() {

                        @Override
                        public void run() {
                            // Passes payType itself along, so the delegate receives the same code
                            // the address was tagged for.
                            mSongData.startWebPay(url, result_page,payType);

                        }
                    });

                }
            }

        }

    }

    /**
     * Reacts to user-info updates from the observer centre; only successful updates change
     * anything.
     */
    UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onUserInfoUpdated(boolean flag, UserInfo2 info, String msg) {
            if (flag) {
                // Both coin values are parsed as ints, so a non-numeric coin string throws. A new
                // balance of 150 against a stored 100 clears the refresh flag; 80 against 100
                // keeps it set.
                if (Integer
                        .parseInt(userInfo.getCoin()) <= Integer
                        .parseInt(info.getCoin())) {
                    ShowApp.needRefreshBalance = false;
                }
                // The stored user is replaced even when the flag stays set, so the next comparison
                // uses the newest balance.
                userInfo = info;
                // 显示余额
                tvBalance.setText(info
                        .getCoin());
            }
        }
    };

    /**
     * Returns money unchanged when it matches a preset tile, also lets 1 and 30 through unchanged,
     * and maps anything else to 5: 10 gives 10, 30 gives 30, and 7 or 0 gives 5.
     */
    public int findMoneyOption(int money) {
        int i = 0;
        for (i = 0; i < moneyOptions.length; i++) {
            if (money == moneyOptions[i]) {
                return money;
            }
        }
        if (money == 1 || money == 30) {
            return money;
        } else {
            return 5;
        }
    }

    /**
     * Request code passed to startActivityForResult for the PayManager intent.
     */
    public static final int REQUEST_PAY = 0x12;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key while the payment overlay is visible, matching the title bar's
        // back arrow; all other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && loadingView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
