/*
 * Decides when a promotional full-screen dialog may appear, picks one entry from the ad manager's
 * list, then builds, shows and wires it. computeDiaShowTime waits for the first entry's delay,
 * sets the static canShow flag and calls createPersonalDialog with a type chosen from the top
 * fragment. That method filters entries by user, network, earphone, page type, daily record and
 * date window. The chosen entry goes to createDia directly, or first through
 * PersonalDiaUpdateThreadRunner, which receives this object as its IPersonalUpdate. createDia
 * picks one of four layouts, and diaShow then sets otherShow, which blocks later dialogs, and
 * records the id for today.
 */
package cn.zenrevik.ui.dialog.personal;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.BusinessPersonalClickInfo;
import cn.zenrevik.base.bean.BusinessPersonalDiaBean;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.flow.KwFlowJavaScriptInterface;
import cn.zenrevik.mod.mobilead.AdJumpUtils;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.mobilead.IPersonalUpdate;
import cn.zenrevik.mod.mobilead.PersonalDiaUpdateThreadRunner;
import cn.zenrevik.mod.mobilead.newusershield.NewUserShieldUtils;
import cn.zenrevik.mod.nowplay.main.NowPlayFragment;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwFullScreenDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.nowplay.MVFragment;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import app.log.AppLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;

import java.util.List;

public class PersonalDialogController implements IPersonalUpdate {

    /**
     * Source label handed to the AdJumpUtils jump methods in jumpEntry, so the opened pages
     * receive this dialog as their origin.
     */
    public static final String DIALOG_PSRC = "个性化弹窗";
    /**
     * Page types passed into createPersonalDialog and compared with each entry's show type. An
     * entry with show type 0 matches any page, and show type 3 also requires the page id to appear
     * in its id list.
     */
    public static final int SHOW_TYPE_ALL = 0;
    public static final int SHOW_TYPE_MINE_REC = 1;
    public static final int SHOW_TYPE_LYRIC = 2;
    public static final int SHOW_TYPE_SPECIAL = 3;

    /**
     * Dialog styles compared with the entry's dialog style in createDia and diaShow. Each selects
     * a layout and an init method, and any other value builds no layout. These are mutable
     * statics, so reassigning one changes that mapping.
     */
    public static int NORMAL = 1;
    public static int ABNORMAL = 2;
    public static int SELF_STYLE = 3;
    public static int CLEVER_STYLE = 4;

    /**
     * Stays false until the delayed task scheduled by computeDiaShowTime runs. Until then
     * createPersonalDialog returns without doing anything.
     */
    private static boolean canShow;
    /**
     * Shared image options for every image this controller loads into its dialogs.
     */
    private final ImageOptions2 mConfig = ImageOptions.create(8);
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static PersonalDialogController controller;

    private PersonalDialogController() {
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized PersonalDialogController getInstance() {
        if (controller == null) {
            controller = new PersonalDialogController();
        }
        return controller;
    }

    /**
     * Set to true by diaShow once a dialog really appears. While it stays true,
     * createPersonalDialog and createDia both return early, so no further dialog is built.
     */
    public static boolean otherShow;

    /**
     * Only the first entry's wait time is read, in seconds: a wait time of 5 runs the task after 5
     * * 1000 = 5000 ms. A null or empty list, or a wait time of 0 or less, schedules nothing.
     * canShow then stays false and createPersonalDialog keeps returning early.
     */
    public void computeDiaShowTime() {
        List<BusinessPersonalDiaBean> bussinessPersonalsInfo = UserManager.getAdMgr().getBusinessPersonalsInfo();
        if (bussinessPersonalsInfo != null && bussinessPersonalsInfo.size() > 0) {
            int size = bussinessPersonalsInfo.size();
            int waitTime = 0;
            if (size > 0)
                waitTime = bussinessPersonalsInfo.get(0).getWaitTime();
            if (waitTime > 0) {
                ObserverCenter.getInstance().postDelayed(waitTime * 1000, new ObserverCenter.Task2() {

                    @Override
                    public void call() {
                        // The flag is set before the fragment check. Even when the top fragment
                        // matches no branch, later createPersonalDialog calls are no longer
                        // blocked by it.
                        canShow = true;
                        FragmentNavigator instance = FragmentNavigator.getInstance();
                        Fragment curFragment = instance.getTopFragment();
                        if (curFragment != null) {
                            // The order of branches matters. NowPlayFragment and
                            // LibraryTemplateAreaFragment are excluded from the first branch so
                            // they reach their own types even if they implement IBusinessDialog.
                            // MVFragment is excluded from the catch-all BaseFragment branch, and a
                            // top fragment matching none of these gets no dialog here.
                            if (curFragment instanceof IBusinessDialog && !(curFragment instanceof NowPlayFragment) && !(curFragment instanceof LibraryTemplateAreaFragment)) {
                                createPersonalDialog(SHOW_TYPE_MINE_REC);
                            } else if (curFragment instanceof NowPlayFragment) {
                                createPersonalDialog(SHOW_TYPE_LYRIC);
                            } else if (curFragment instanceof LibraryTemplateAreaFragment) {
                                // This goes through the one-argument overload, so the page id is
                                // 0. An entry with show type 3 is picked only if its id list
                                // contains "0".
                                createPersonalDialog(SHOW_TYPE_SPECIAL);
                            } else if (curFragment instanceof BaseFragment && !(curFragment instanceof MVFragment)) {
                                createPersonalDialog(SHOW_TYPE_ALL);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses page id 0, which matters only for entries of show type 3, whose id list is then matched
     * against the string "0".
     */
    public void createPersonalDialog(int type) {
        createPersonalDialog(type, 0L);
    }

    /**
     * IPersonalUpdate callback. createPersonalDialog hands this object to
     * PersonalDiaUpdateThreadRunner, so an entry that needed updating can come back here. This
     * path skips the canShow and entry checks, but createDia still refuses while otherShow is
     * true, and nothing happens if MainActivity has no instance.
     */
    @Override
    public void update(BusinessPersonalDiaBean bussinessPersonalDiaBean) {
        if (MainActivity.getInstance() != null) {
            Context dialogContext = MainActivity.getInstance();
            createDia(bussinessPersonalDiaBean, dialogContext);
        }
    }

    /**
     * Synchronized on the singleton, so concurrent callers run the selection one at a time. It
     * returns without effect when canShow is false, otherShow is true, the entry list is null or
     * empty, or MainActivity has no instance.
     */
    public synchronized void createPersonalDialog(int type, long id) {
        Context context = MainActivity.getInstance();
        if (!(canShow) || otherShow) return;
        List<BusinessPersonalDiaBean> bussinessPersonalsInfo = UserManager.getAdMgr().getBusinessPersonalsInfo();
        if (bussinessPersonalsInfo == null || bussinessPersonalsInfo.size() == 0) return;
        int size = bussinessPersonalsInfo.size();
        if (context != null) {
            BusinessPersonalDiaBean tempDiaBean = null;
            // Record written by checkHasShowIdAndSave. When nothing is stored the default "noDia"
            // is used, which holds no "ID" marker, so every entry passes the shown-today check
            // below.
            String hasShowId = ConfigStore.getString("", "bus_personal_dia_showtime", "noDia");
            DateFormatter formatter = new DateFormatter();
            // Today in yyyyMMdd form is parsed to an int so it compares numerically with each
            // entry's start and end time. If parsing fails, changeStr2Int yields -1, which fails
            // the window check for any start time of 0 or more.
            String endTimeCompare = formatter.formatDate("yyyyMMdd");
            int timeNow = changeStr2Int(endTimeCompare);
            for (int i = 0; i < size; i++) {
                BusinessPersonalDiaBean businessPersonalDiaBean = bussinessPersonalsInfo.get(i);
                // An entry is considered when the new-user shield allows ads, or, regardless of
                // that, when its user type is "vip" or "nryy".
                if (NewUserShieldUtils.showAdForNewUser() || ("vip".equals(businessPersonalDiaBean.getUserType()) || "nryy".equals(businessPersonalDiaBean.getUserType()))) {
                    boolean isEarphoneOn = false;
                    // The wired-headset state is read per entry. Any exception while reading it
                    // leaves the value false, which treats the headset as absent.
                    try {
                        final Object obj = context.getSystemService(Context.AUDIO_SERVICE);
                        if (obj instanceof AudioManager) {
                            isEarphoneOn = ((AudioManager) obj).isWiredHeadsetOn();
                        }
                    } catch (Exception e) {
                    }

                    // Network and earphone filters: net type 1 needs Wi-Fi and 2 needs a mobile
                    // connection, while earphone type 1 needs a wired headset and 2 needs none.
                    // Any other value of either field imposes no condition.
                    if ((businessPersonalDiaBean.getNetType() != 1 || NetworkStateUtil.isWifi())
                            && (businessPersonalDiaBean.getNetType() != 2 || NetworkStateUtil.isMobile())
                            && (businessPersonalDiaBean.getEarphoneType() != 1 || isEarphoneOn)
                            && (businessPersonalDiaBean.getEarphoneType() != 2 || !isEarphoneOn)) {
                        // The shown-today test skips an entry only when the stored record contains
                        // both "ID" plus its id and today's date string, each checked as a plain
                        // substring. The date window includes the start time and excludes the end
                        // time.
                        if ((businessPersonalDiaBean.getShowType() == type || businessPersonalDiaBean.getShowType() == 0)//类型ok
                                && (!hasShowId.contains("ID" + businessPersonalDiaBean.getId()) || !hasShowId.contains(formatter.getTodayString()))
                                && (timeNow < businessPersonalDiaBean.getEndTime() && timeNow >= businessPersonalDiaBean.getStartTime())//在时间区间
                        ) {
                            // For show type 3, the page id is compared as a decimal string with
                            // each comma-separated piece. Id 42 matches the list "7,42" but not
                            // "7, 42", whose second piece is " 42". An empty list matches nothing.
                            if (businessPersonalDiaBean.getShowType() == 3) {
                                String lists = businessPersonalDiaBean.getIdList();
                                if (!TextUtils.isEmpty(lists)) {
                                    String[] split = lists.split(",");
                                    for (String s : split) {
                                        if (("" + id).equals(s)) {
                                            tempDiaBean = businessPersonalDiaBean;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                tempDiaBean = businessPersonalDiaBean;
                            }
                        }
                        // The first entry that passes every check wins, so list order sets
                        // priority.
                        if (tempDiaBean != null)
                            break;
                    }
                }
            }
            if (tempDiaBean != null) {
                // An entry needing an update is handed to PersonalDiaUpdateThreadRunner on a
                // network thread, with this controller as its callback, and this call returns
                // without showing anything. Otherwise the dialog is built at once on the calling
                // thread.
                if (tempDiaBean.needUpdate()) {
                    ThreadUtils.runThread(ThreadUtils.TaskType.NET, new PersonalDiaUpdateThreadRunner(tempDiaBean, this));
                } else
                    createDia(tempDiaBean, context);
            }
        }
    }

    /**
     * otherShow is checked again here because update() reaches this method without going through
     * createPersonalDialog. An unknown style value gets a dialog object with no layout and no init
     * call, so diaShow does not run and nothing is recorded.
     */
    private void createDia(BusinessPersonalDiaBean diaBean, Context context) {
        if (!otherShow) {
            int diaStyle = diaBean.getDialogStyle();
            KwFullScreenDialog personalDialog = new KwFullScreenDialog(context);
            if (NORMAL == diaStyle) {
                personalDialog.setContentView(R.layout.bussiness_personal_dialog_normal);
                initNormalDia(diaBean, personalDialog);
            } else if (ABNORMAL == diaStyle) {
                personalDialog.setContentView(R.layout.bussiness_personal_dialog_abnormal);
                initAbnormalDia(diaBean, personalDialog);
            } else if (SELF_STYLE == diaStyle) {
                personalDialog.setContentView(R.layout.bussiness_personal_dialog_self);
                initSelfStyleDia(diaBean, personalDialog);
            } else if (CLEVER_STYLE == diaStyle) {
                personalDialog.setContentView(R.layout.bussiness_personal_dialog_clever);
                initCleverStyleDia(diaBean, personalDialog);
            }
        }
    }

    /**
     * Returns -1 for a null or empty string, or for one Integer.parseInt rejects: "12ab" gives -1.
     */
    private int changeStr2Int(String str) {
        int result = -1;
        if (!TextUtils.isEmpty(str))
            try {
                result = Integer.parseInt(str);
            } catch (Exception e) {
            }
        return result;
    }

    //stored as "<date>|ID<id>,ID<id>...", reset when the date changes
    private boolean checkHasShowIdAndSave(String id) {
        // Returns false after writing a new record. Returns true when today's record already holds
        // this id or when an exception is caught. Traces: an empty record becomes "<today>|ID7",
        // and a record from another day is replaced by "<today>|ID7". "<today>|ID3" with id 7
        // becomes "<today>|ID3,ID7".
        boolean hasShowDia = true;
        String hasShowId = ConfigStore.getString("", "bus_personal_dia_showtime", "");
        DateFormatter formatter = new DateFormatter();
        String endTimeCompare = formatter.getTodayString();
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(hasShowId)) {
            builder.append(endTimeCompare);
            builder.append("|");
            builder.append("ID" + id);
            ConfigStore.setString("", "bus_personal_dia_showtime", builder.toString(), false);
            AppLogger.logToDebugFile("PersonalDialog", "第一次记录" + builder.toString());
            hasShowDia = false;

        } else
            try {
                // split takes a regular expression, so the pipe must be escaped. A stored value
                // equal to today's date with no "|" has no shows[1]. The resulting exception is
                // caught, nothing is saved and the method returns true.
                String[] shows = hasShowId.split("\\|");
                if (shows != null && shows.length > 0) {
                    if (!endTimeCompare.equals(shows[0])) {
                        builder.append(formatter.getTodayString());
                        builder.append("|");
                        builder.append("ID" + id);
                        ConfigStore.setString("", "bus_personal_dia_showtime", builder.toString(), false);
                        AppLogger.logToDebugFile("PersonalDialog", "不是今天" + builder.toString());
                        hasShowDia = false;

                    } else if (!shows[1].contains("ID" + id)) {
                        builder.append(hasShowId);
                        builder.append(",ID" + id);
                        ConfigStore.setString("", "bus_personal_dia_showtime", builder.toString(), false);
                        AppLogger.logToDebugFile("PersonalDialog", "追加记录" + builder.toString());
                        hasShowDia = false;

                    } else {
                        AppLogger.logToDebugFile("PersonalDialog", "已经显示");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return hasShowDia;
    }

    /**
     * setShowType(2) is applied before asking isRealShowNow. Only when that reports true is
     * otherShow set, the SHOW statistic sent and the id recorded. Only the clever style then gets
     * the entry animation on its root layout.
     */
    private void diaShow(KwDialog psd, BusinessPersonalDiaBean diaBean) {
        psd.setShowType(2);
        if (psd.isRealShowNow()) {
            otherShow = true;
            UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, diaBean.getStatisticsInfo());
            checkHasShowIdAndSave(diaBean.getId());
            if (CLEVER_STYLE == diaBean.getDialogStyle()) {
                RelativeLayout rlAllClever = (RelativeLayout) psd.findViewById(R.id.rl_business_personal_dia_all);
                showAnimation(rlAllClever);
            }
        }
    }

    /**
     * diaShow and image loading run only if MainActivity has an instance, yet the texts and
     * listeners are set either way. Both the button and the whole layout jump, send a CLICK
     * statistic, then dismiss. The close icon dismisses and sends CLOSE.
     */
    private void initNormalDia(BusinessPersonalDiaBean diaBean, KwDialog psd) {
        final KwDialog businessPersonalDialog = psd;
        ImageView normalCancel = (ImageView) psd.findViewById(R.id.iv_business_personal_dia_close);
        final BusinessPersonalDiaBean businessPersonalDiaBean = diaBean;
        SimpleDraweeView normalImg = (SimpleDraweeView) psd.findViewById(R.id.iv_business_personal_dia_im);
        LinearLayout llAll = (LinearLayout) psd.findViewById(R.id.ll_business_personal_dia_all);

        if (MainActivity.getInstance() != null) {
            diaShow(psd, diaBean);
            ImageLoader.getInstance().load(normalImg, businessPersonalDiaBean.getImageUrl(), mConfig);
        }
        Button normalButton = (Button) psd.findViewById(R.id.btn_normal_business_personal);
        TextView normalUp = (TextView) psd.findViewById(R.id.tv_business_personal_up);
        normalUp.setText(businessPersonalDiaBean.getUpText());
        normalButton.setText(businessPersonalDiaBean.getButtonText());
        String buttonUrl = businessPersonalDiaBean.getButtonText();
        final BusinessPersonalClickInfo clickInfo = diaBean.getClickInfo();
        // Each click handler jumps first, then reports the click, then dismisses the dialog.
        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpEntry(clickInfo);
                UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, businessPersonalDiaBean.getStatisticsInfo());
                if (businessPersonalDialog != null) {
                    businessPersonalDialog.dismiss();
                }
            }
        });
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpEntry(clickInfo);
                UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, businessPersonalDiaBean.getStatisticsInfo());
                if (businessPersonalDialog != null) {
                    businessPersonalDialog.dismiss();
                }
            }
        });
        normalCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessPersonalDialog != null) {
                    businessPersonalDialog.dismiss();
                    UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLOSE, businessPersonalDiaBean.getStatisticsInfo());
                }
            }
        });
    }

    /**
     * Unlike the other styles, this returns before anything is set up when MainActivity has no
     * instance. The click image is looked up twice by the same id, once as ImageView for the
     * listener and once as SimpleDraweeView for loading, so both refer to one view.
     */
    private void initAbnormalDia(BusinessPersonalDiaBean diaBean, KwDialog psd) {
        if (MainActivity.getInstance() == null) return;
        final KwDialog businessPersonalDialog = psd;
        ImageView abnormalCancel = (ImageView) psd.findViewById(R.id.iv_business_personal_dia_close);
        final BusinessPersonalDiaBean businessPersonalDiaBean = diaBean;
        ImageView abnormalClick = (ImageView) psd.findViewById(R.id.iv_ab_business_personal_click);
        SimpleDraweeView abnormalImg = (SimpleDraweeView) psd.findViewById(R.id.iv_business_personal_dia_im);
        SimpleDraweeView abnormalClickImg = (SimpleDraweeView) psd.findViewById(R.id.iv_ab_business_personal_click);
        String imgUrl = businessPersonalDiaBean.getImageUrl();
        String buttonUrl = businessPersonalDiaBean.getButtonImageUrl();

        // The value of DisplayUtils.internalVersion is used as the width, and the height follows
        // an 84:75 ratio with integer division: width 750 gives 750 * 84 / 75 = 840.
        int displayW = DisplayUtils.internalVersion;//屏幕宽度
        int height = displayW * 84 / 75;
        ViewGroup.LayoutParams clickParams = abnormalImg.getLayoutParams();
        clickParams.height = height;
        clickParams.width = displayW;
        abnormalImg.setLayoutParams(clickParams);
        // Sizing is applied before diaShow, and both images are loaded after it.
        diaShow(psd, diaBean);
        ImageLoader.getInstance().load(abnormalImg, imgUrl, mConfig);
        ImageLoader.getInstance().load(abnormalClickImg, buttonUrl, mConfig);
        final BusinessPersonalClickInfo clickInfo = diaBean.getClickInfo();
        abnormalClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpEntry(clickInfo);
                UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, businessPersonalDiaBean.getStatisticsInfo());
                if (businessPersonalDialog != null) {
                    businessPersonalDialog.dismiss();
                }
            }
        });
        abnormalImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpEntry(clickInfo);
                UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, businessPersonalDiaBean.getStatisticsInfo());
                if (businessPersonalDialog != null) {
                    businessPersonalDialog.dismiss();
                }
            }
        });
        abnormalCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessPersonalDialog != null) {
                    businessPersonalDialog.dismiss();
                    UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLOSE, businessPersonalDiaBean.getStatisticsInfo());
                }
            }
        });
    }

    /**
     * Only the image and the close icon are wired. Tapping the image jumps, sends CLICK and
     * dismisses, while close dismisses and sends CLOSE.
     */
    private void initSelfStyleDia(BusinessPersonalDiaBean diaBean, KwDialog psd) {
        final KwDialog businessPersonalDialog = psd;
        ImageView normalCancel = (ImageView) psd.findViewById(R.id.iv_business_personal_dia_close);
        final BusinessPersonalDiaBean businessPersonalDiaBean = diaBean;
        SimpleDraweeView normalImg = (SimpleDraweeView) psd.findViewById(R.id.iv_business_personal_dia_im);

        if (MainActivity.getInstance() != null) {
            diaShow(psd, diaBean);
            ImageLoader.getInstance().load(normalImg, businessPersonalDiaBean.getImageUrl(), mConfig);
        }
        final BusinessPersonalClickInfo finalAdPersonalClick = diaBean.getClickInfo();
        normalImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpEntry(finalAdPersonalClick);
                UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, businessPersonalDiaBean.getStatisticsInfo());
                if (businessPersonalDialog != null) {
                    businessPersonalDialog.dismiss();
                }
            }
        });
        normalCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessPersonalDialog != null) {
                    businessPersonalDialog.dismiss();
                    UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLOSE, businessPersonalDiaBean.getStatisticsInfo());
                }
            }
        });
    }

    /**
     * The root layout is both a click target and, through diaShow, the view that receives the
     * entry animation. The button image is loaded only when MainActivity has an instance.
     */
    private void initCleverStyleDia(BusinessPersonalDiaBean diaBean, KwDialog psd) {
        final KwDialog businessPersonalDialog = psd;
        ImageView normalCancel = (ImageView) psd.findViewById(R.id.iv_business_personal_dia_close);
        final BusinessPersonalDiaBean businessPersonalDiaBean = diaBean;
        SimpleDraweeView normalImg = (SimpleDraweeView) psd.findViewById(R.id.iv_business_personal_dia_im);
        RelativeLayout rlAllClever = (RelativeLayout) psd.findViewById(R.id.rl_business_personal_dia_all);
        SimpleDraweeView cleverClickImg = (SimpleDraweeView) psd.findViewById(R.id.iv_clever_business_personal_click);
        if (MainActivity.getInstance() != null) {
            diaShow(psd, diaBean);
            ImageLoader.getInstance().load(normalImg, businessPersonalDiaBean.getImageUrl(), mConfig);
            ImageLoader.getInstance().load(cleverClickImg, businessPersonalDiaBean.getButtonImageUrl(), mConfig);
        }
        TextView cleverUp = ((TextView) psd.findViewById(R.id.tv_business_personal_up));
        TextView cleverTitle = ((TextView) psd.findViewById(R.id.tv_personal_title));
        //日期
        TextView cleverDate = ((TextView) psd.findViewById(R.id.tv_personal_date));
        DateFormatter formatter = new DateFormatter();
        // Today's date as text in yyyy-MM-dd form, shown in the date view.
        String endTimeCompare = formatter.formatDateText("yyyy-MM-dd");
        cleverDate.setText(endTimeCompare);
        cleverUp.setText(diaBean.getUpText());
        cleverTitle.setText(diaBean.getTitle());
        BusinessPersonalClickInfo clickInfo = diaBean.getClickInfo();
        cleverClickImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpEntry(clickInfo);
                UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, businessPersonalDiaBean.getStatisticsInfo());
                if (businessPersonalDialog != null) {
                    businessPersonalDialog.dismiss();
                }
            }
        });
        rlAllClever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpEntry(clickInfo);
                UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, businessPersonalDiaBean.getStatisticsInfo());
                if (businessPersonalDialog != null) {
                    businessPersonalDialog.dismiss();
                }
            }
        });
        normalCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessPersonalDialog != null) {
                    businessPersonalDialog.dismiss();
                    UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLOSE, businessPersonalDiaBean.getStatisticsInfo());
                }
            }
        });
    }

    /**
     * The jump type arrives as a string. A null or non-numeric value makes Integer.valueOf throw,
     * which is caught and leaves 0, so the default branch does nothing. Nothing happens either
     * when info is null or MainActivity has no instance.
     */
    private void jumpEntry(BusinessPersonalClickInfo info) {
        final MainActivity activity = MainActivity.getInstance();
        if (info != null && activity != null) {
            String type = info.getJumpType();
            int jumpType = 0;
            try {
                jumpType = Integer.valueOf(type);
            } catch (Exception e) {
            }
            switch (jumpType) {
                case 4:
                    AdJumpUtils.jumpToArtist(info.getJumpParam(), info.getName(), DIALOG_PSRC);
                    break;
                case 8:
                    AdJumpUtils.jumpToSongList(info.getJumpParam(), info.getName(), DIALOG_PSRC);
                    break;
                case 13:
                    AdJumpUtils.jumpToAlbum(info.getJumpParam(), info.getName(), DIALOG_PSRC);
                    break;
                case 17:
                    AdJumpUtils.jumpToOuterWeb(activity, info.getJumpParam());
                    break;
                case 27:
                    AdJumpUtils.jumpToInnerWeb(info.getJumpParam(), info.getName(), DIALOG_PSRC);
                    break;
                case 52:
                case 75:
                    // Types 52 and 75 first store the entry's channel under "show_channel", or
                    // AppInfo2.statIdSix when the channel is empty, then open the show fragment.
                    String showChannel = info.getShowChannel();
                    ConfigStore.setString("", "show_channel", TextUtils.isEmpty(showChannel) ? AppInfo2.statIdSix : showChannel, false);
                    JumperUtils.jumpToShowFragment();
                    break;
                case 43:
                    AdJumpUtils.jumpToTemplateArea(info.getJumpParam(), info.getName(), "43", DIALOG_PSRC);
                    break;
                // Types 72 and 73 share one flow-package jump, passing an empty string and the
                // FLOW_FROM_MINE_FOOTER source.
                case 72:
                case 73:
                    AdJumpUtils.jumpToFlowPackage(activity, "", info.getJumpParam(), KwFlowJavaScriptInterface.FLOW_FROM_MINE_FOOTER, 12);
                    break;
                case 71:
                    AdJumpUtils.jumpToRingArea(info.getName(), info.getJumpParam(), DIALOG_PSRC);
                    break;
                // Type 54 only shows a toast; no page is opened.
                case 54:
                    ToastUtils.show("请下载示例应用观看");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Played on the clever layout's root. A CustomRotateAnim of 250 ms with repeat count 2 runs
     * together with a slide from half the parent's height above down to the view's place over 500
     * ms.
     */
    private void showAnimation(View view) {
        CustomRotateAnim action = new CustomRotateAnim();
        action.setDuration(250);
        action.setRepeatCount(2);
        action.setInterpolator(new LinearInterpolator());

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(500);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(action);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
    }
}
