/*
 * Shows a privacy settings screen with two switches, personalized recommendation and personalized
 * ad recommendation, plus an item that opens a preference dialog. Both switch states live in
 * ConfigStore as booleans that default to true; the screen reads them again on every click instead
 * of trusting the view. Turning a switch on writes the new value at once, but turning one off goes
 * through a single shared confirmation dialog, and dialogType records which switch that dialog
 * acts on. An observer is attached in onCreateView and detached in onDestroyView to keep the
 * recommendation switch in step with tag updates, and each user action sends a stat event whose
 * path is built by getPsrc.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.dialog.PersonalizedDialogUtil;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.KwSettingItem;

import cn.zenrevik.base.log.StatLogger;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import core.app.mod.observer.PersonalizedObserver;
import core.app.mod.observer.adapter.PersonalizedObserverAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TsPrivacySettingFrg extends BaseFragment {

    private TextView titleView;
    private TextView descView;
    private TextView cancelBtn;
    private TextView okBtn;
    private Dialog tipDialog;

    /**
     * Selects the switch the shared dialog acts on; it is set just before showCloseTipDialog, and
     * the title text, OK handler and dismiss handler all read it, treating any value other than
     * TYPE_RECOMMEND as the ad switch.
     */
    private @Type
    int dialogType;
    private KwSettingItem recommendItem;
    private KwSettingItem recommendAdItem;
    private KwSettingItem personalizedItem;
    private String psrc;

    /**
     * Sets the recommendation switch from the previous tag string: null or empty turns it off,
     * anything else turns it on; recommendItem is assigned in onCreateView, the same place this
     * observer is attached.
     */
    private final PersonalizedObserver recommendObserver = new PersonalizedObserverAdapter() {
        @Override
        public void onPersonalizedTagUpdate(String oldTagStr, String newTagStr) {
            if (TextUtils.isEmpty(oldTagStr)) {
                recommendItem.setChecked(false);
            } else {
                recommendItem.setChecked(true);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attachMessage at the end of onCreateView, so tag updates stop touching
        // recommendItem once the view is gone.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PERSONALIZED, recommendObserver);
    }

    /**
     * psrc is kept only in a field, not in the arguments Bundle, and is used solely as the prefix
     * built by getPsrc.
     */
    public static TsPrivacySettingFrg newInstance(String psrc) {
        TsPrivacySettingFrg frg = new TsPrivacySettingFrg();
        frg.psrc = psrc;
        return frg;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tingshuweb_privacy_settings, container, false);
        KwTitleBar titleBar = view.findViewById(R.id.rl_setting_header);
        titleBar.setMainTitle(getString(R.string.setting_privacy)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().navigateBack();
            }
        });
        recommendItem = view.findViewById(R.id.check_recommend);
        recommendAdItem = view.findViewById(R.id.check_recommend_ad);
        recommendItem.setSpliteShow(false);
        // Initial checked states come from the stored config, so a fresh install shows both
        // switches on.
        recommendItem.setChecked(isRecommendEnabled());
        recommendAdItem.setSpliteShow(false);
        recommendAdItem.setChecked(isAdRecommendEnabled());
        recommendItem.setSwitchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the store rather than the view; when it is on,
                // the switch is not turned off here, only the confirmation dialog is opened, and
                // the dismiss listener later sets the switch to whatever was stored.
                if (isRecommendEnabled()) {
                    dialogType = Type.TYPE_RECOMMEND;
                    showCloseTipDialog();
                } else {
                    setRecommendEnabled(true);
                    StatLogger.send(new StatLogger.Builder("NTS_DD").setPsrc(getPsrc() + "->个性化推荐->开启"));
                }
            }
        });
        recommendAdItem.setSwitchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdRecommendEnabled()) {
                    dialogType = Type.TYPE_RECOMMEND_AD;
                    showCloseTipDialog();
                } else {
                    setAdRecommendEnabled(true);
                    StatLogger.send(new StatLogger.Builder("NTS_DD").setPsrc(getPsrc() + "->个性化广告推荐->开启"));
                }
            }
        });
        personalizedItem = view.findViewById(R.id.check_personalized);
        personalizedItem.setSpliteShow(false);
        // Uses the item's external click hook to open the preference dialog instead of toggling
        // anything locally.
        personalizedItem.setExternalClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatLogger.send(new StatLogger.Builder("NTS_DD").setPsrc(getPsrc() + "->偏好设置"));
                PersonalizedDialogUtil.show(getContext(), "setting", getPsrc());
            }
        });

        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PERSONALIZED, recommendObserver);
        return view;
    }

    /**
     * Appends this screen's segment to the caller's path; if psrc was never set, Java string
     * concatenation puts "null" at the front.
     */
    public String getPsrc() {
        return psrc + "->隐私设置";
    }

    /**
     * Builds the dialog and its listeners only on the first call and reuses them afterwards, so
     * the views looked up here stay bound to that one dialog while only the texts are refreshed
     * per call.
     */
    private void showCloseTipDialog() {
        if (tipDialog == null) {
            tipDialog = new Dialog(getContext());
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip_layout, null, false);
            tipDialog.setContentView(dialogView);
            Window window = tipDialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Width is the screen width minus a 30dp margin on each side; for example, with a
                // 1080px screen where 30dp is 90px, the dialog is 1080 - 180 = 900px wide.
                attributes.width = DisplayUtils.screenWidth - DensityUtils.dip2px(30.0F) * 2;
                tipDialog.onWindowAttributesChanged(attributes);
                window.setBackgroundDrawableResource(R.color.transparent);
            }
            titleView = dialogView.findViewById(R.id.tv_title);
            descView = dialogView.findViewById(R.id.tv_desc);
            cancelBtn = dialogView.findViewById(R.id.cancel_btn);
            okBtn = dialogView.findViewById(R.id.ok_btn);

            // Cancel only dismisses; restoring the switch is left to the dismiss listener, which
            // also covers a back press or an outside tap.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            });
            // Writes the disabled value before dismissing, so the dismiss listener that follows
            // reads false and leaves the switch off.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogType == Type.TYPE_RECOMMEND) {
                        setRecommendEnabled(false);
                        StatLogger.send(new StatLogger.Builder("NTS_DD").setPsrc(getPsrc() + "->个性化推荐->关闭->确定"));
                    } else {
                        setAdRecommendEnabled(false);
                        StatLogger.send(new StatLogger.Builder("NTS_DD").setPsrc(getPsrc() + "->个性化广告推荐->关闭->确定"));
                    }
                    tipDialog.dismiss();
                }
            });
            // Runs after every dismissal and re-reads the store: after OK the switch shows off,
            // otherwise it goes back to on, and the cancel event is logged only in that
            // still-enabled case.
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialogType == Type.TYPE_RECOMMEND) {
                        boolean recommend = isRecommendEnabled();
                        recommendItem.setChecked(recommend);
                        if (recommend) {
                            StatLogger.send(new StatLogger.Builder("NTS_DD").setPsrc(getPsrc() + "->个性化推荐->关闭->取消"));
                        }
                    } else {
                        boolean recommend = isAdRecommendEnabled();
                        recommendAdItem.setChecked(recommend);
                        if (recommend) {
                            StatLogger.send(new StatLogger.Builder("NTS_DD").setPsrc(getPsrc() + "->个性化广告推荐->关闭->取消"));
                        }
                    }
                }
            });
        }
        // Texts are set on every call because the same dialog instance serves both switches.
        titleView.setText(dialogType == Type.TYPE_RECOMMEND ? "关闭个性化推荐" : "关闭个性化广告推荐");
        descView.setText(dialogType == Type.TYPE_RECOMMEND ? "关闭后将无法看到您专属的推荐内容，确定要关闭吗？" : "关闭后将降低广告与您的相关度，确定要关闭吗？");
        cancelBtn.setText("取消");
        okBtn.setText("确认关闭");
        tipDialog.show();
        if (dialogType == Type.TYPE_RECOMMEND) {
            StatLogger.send(new StatLogger.Builder("NTS_DD").setPsrc(getPsrc() + "->个性化推荐->关闭"));
        } else {
            StatLogger.send(new StatLogger.Builder("NTS_DD").setPsrc(getPsrc() + "->个性化广告推荐->关闭"));
        }
    }

    public static boolean isRecommendEnabled() {
        // Returns true when the key has never been written.
        return ConfigStore.getBoolean("", "personalized_recommend", true);
    }

    /**
     * Persists the value, then notifies PersonalizedObserver listeners asynchronously with the new
     * switch state.
     */
    public static void setRecommendEnabled(boolean enabled) {
        ConfigStore.setBoolean("", "personalized_recommend", enabled, false);
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PERSONALIZED, new MessageManager.Caller<PersonalizedObserver>() {
            @Override
            public void call() {
                ob.onRecommendSwitchUpdate(enabled);
            }
        });
    }

    public static boolean isAdRecommendEnabled() {
        return ConfigStore.getBoolean("", "personalized_recommend_ad", true);
    }

    /**
     * Only persists the value; unlike setRecommendEnabled it sends no observer notification.
     */
    public static void setAdRecommendEnabled(boolean enabled) {
        ConfigStore.setBoolean("", "personalized_recommend_ad", enabled, false);
    }

    /**
     * Source-only int constants that serve as the allowed values for dialogType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int TYPE_RECOMMEND = 1;
        int TYPE_RECOMMEND_AD = 2;
    }
}
