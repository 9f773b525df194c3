/*
 * Shows one user's picture-flow posts in a parallax tab screen. A header holds the avatar, a
 * blurred avatar background, the name, a gender badge for the signed-in user's own page, and post
 * and like counts, above a single pager page hosting PicFlowInfoContentFragment. onCreate reads
 * the user id, name and avatar from the arguments, and the header and title bar are filled from
 * those fields. The content fragment gets a reference to this fragment and can push counts through
 * changeCount, which posts the text update to the main thread. Pause and Resume keep a flag that
 * isUIActive reports.
 */
package cn.zenrevik.ui.picflow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.sing.ui.fragment.base.KSingParallaxTabFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.mine.MineUserInfo;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import app.user.social.ProfileUtils;

import java.util.LinkedHashMap;

public class PicFlowInfoFragment extends KSingParallaxTabFragment {
    /**
     * These argument keys match the literal strings onCreate reads.
     */
    public static final String ARGUMENT_CURRENT_USERAVATAR = "cn.zenrevik.player.fragment.picflowinfo.argument.CURRENT_USERAVATAR";
    public static final String ARGUMENT_CURRENT_USERID = "cn.zenrevik.player.fragment.picflowinfo.argument.CURRENT_USERID";
    public static final String ARGUMENT_CURRENT_USERNAME = "cn.zenrevik.player.fragment.picflowinfo.argument.CURRENT_USERNAME";
    /**
     * True between Resume and Pause, and false before the first Resume; isUIActive returns it.
     */
    private boolean mActive;
    private String mCurrentUserAvatar;
    private int mCurrentUserId;
    private String mCurrentUserName;
    private TextView tvPicFlowPraiseCount;
    private TextView tvPicFlowSendCount;

    @Override
    public void Pause() {
        super.Pause();
        this.mActive = false;
        AppLogger.debug("PicFlow", "InfoFragment.Pause->" + this.mActive);
    }

    @Override
    public void Resume() {
        super.Resume();
        this.mActive = true;
        AppLogger.debug("PicFlow", "InfoFragment.Resume->" + this.mActive);
    }

    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        // Capacity is 1 because one page is added, and LinkedHashMap keeps insertion order for the
        // page titles.
        LinkedHashMap<CharSequence, Fragment> pagers = new LinkedHashMap<>(1);
        // The content fragment gets this fragment's own arguments, so it sees the same user id,
        // name and avatar.
        PicFlowInfoContentFragment picFlowInfoContentFragment = (PicFlowInfoContentFragment) Fragment.instantiate(getActivity(), PicFlowInfoContentFragment.class.getName(), getArguments());
        // This gives the content fragment a reference to this fragment, through which public
        // methods such as changeCount can be called.
        picFlowInfoContentFragment.setFlowInfoFragment(this);
        pagers.put("图贴内容", picFlowInfoContentFragment);
        return pagers;
    }

    @Override
    protected View onCreateHeadView(LayoutInflater inflater) throws Exception {
        View temp = inflater.inflate(R.layout.fragment_picflow_info, null);
        initCurrentUserInfoView(temp);
        return temp;
    }

    /**
     * The count views are kept in fields so changeCount can update them after the header is built.
     */
    private void initCurrentUserInfoView(View temp) {
        boolean isme = ProfileUtils.isSelf(this.mCurrentUserId);
        SimpleDraweeView ui_user_header = (SimpleDraweeView) temp.findViewById(R.id.user_header_pic);
        ImageLoader.getInstance().loadImage(ui_user_header, this.mCurrentUserAvatar, ImageOptions.create(4));
        TextView ui_name = (TextView) temp.findViewById(R.id.user_name);
        ui_name.setText(this.mCurrentUserName);
        this.tvPicFlowSendCount = (TextView) temp.findViewById(R.id.tvPicFlowSendCount);
        this.tvPicFlowPraiseCount = (TextView) temp.findViewById(R.id.tvPicFlowPraiseCount);
        // The gender badge is set only on the signed-in user's own page, from that user's info; on
        // other pages the layout's default drawables stay.
        if (isme) {
            View ui_sex_bg2 = temp.findViewById(R.id.user_gender_bkg);
            ImageView ui_sex = (ImageView) temp.findViewById(R.id.user_gender_pic);
            int sex = UserManager.getUserInfoMgr().getUserInfo().getSex();
            // 1 selects the boy drawables, 2 the girl ones, and any other value the unknown ones.
            if (sex == 1) {
                ui_sex.setBackgroundResource(R.drawable.ksing_user_gender_boy);
                ui_sex_bg2.setBackgroundResource(R.drawable.ksing_user_boy_bg);
            } else if (sex == 2) {
                ui_sex.setBackgroundResource(R.drawable.ksing_user_gender_girl);
                ui_sex_bg2.setBackgroundResource(R.drawable.ksing_user_girl_bg);
            } else {
                ui_sex.setBackgroundResource(R.drawable.ksing_user_gender_unknown);
                ui_sex_bg2.setBackgroundResource(R.drawable.ksing_user_unknown_bg);
            }
        }
        final ImageView ui_headerBg = (ImageView) temp.findViewById(R.id.ivHeaderBg);
        // Load the avatar (cache first, then network) and show a blurred copy as the header background
        ThreadUtils.runTask(ThreadUtils.TaskType.NORMAL, new Runnable() {
            @Override
            public void run() {
                // This runs on a worker thread, so the cache read, the download, the decode and
                // the blur stay off the main thread.
                Bitmap bitmap = MineUserInfo.readHeadPicFromCache(MineUserInfo.UHEADPIC_CACHE_CATEGORY, PicFlowInfoFragment.this.mCurrentUserAvatar);
                // The download is skipped when the avatar URL is null or empty; the bitmap then
                // stays null and the header background is left unchanged.
                if (bitmap == null && !TextUtils.isEmpty(PicFlowInfoFragment.this.mCurrentUserAvatar)) {
                    HttpRequest request = new HttpRequest();
                    byte[] data = request.download(PicFlowInfoFragment.this.mCurrentUserAvatar);
                    // Null data from a failed download leaves the bitmap null; decodeByteArray
                    // also returns null for bytes it cannot decode.
                    if (data != null) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
                if (bitmap != null) {
                    final Bitmap target = DensityUtils.blurBitmap(bitmap, 3, 0.25f, 4.0f);
                    // The blurred bitmap is posted to the main thread because the ImageView may
                    // only be changed there.
                    ObserverCenter.getInstance().postToMain(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            ui_headerBg.setImageBitmap(target);
                        }
                    });
                }
            }
        });
    }

    /**
     * This may be called from any thread because the update is posted to the main thread. The null
     * checks cover calls made before the header views exist. For example, changeCount(12, 5) shows
     * "12" as the post count and "5" as the like count.
     */
    public void changeCount(final int totalCount, final int likeCount) {
        ObserverCenter.getInstance().postToMain(new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (PicFlowInfoFragment.this.tvPicFlowSendCount != null) {
                    PicFlowInfoFragment.this.tvPicFlowSendCount.setText(Integer.toString(totalCount));
                }
                if (PicFlowInfoFragment.this.tvPicFlowPraiseCount != null) {
                    PicFlowInfoFragment.this.tvPicFlowPraiseCount.setText(Integer.toString(likeCount));
                }
            }
        });
    }

    @Override
    protected void initKwTitleBar(KwTitleBar mBar) {
        // Another user's page is titled with their name plus the suffix, and the user's own page
        // gets a fixed title.
        if (!ProfileUtils.isSelf(this.mCurrentUserId)) {
            mBar.setMainTitle(this.mCurrentUserName + "的图贴");
        } else {
            mBar.setMainTitle("我的图贴");
        }
        mBar.setRightIcon(R.drawable.user_center).setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
            }
        });
        mBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                // Back navigation goes through FragmentNavigator rather than the activity's back
                // handling.
                FragmentNavigator.getInstance().back();
            }
        });
    }

    public boolean isUIActive() {
        return this.mActive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 8 is View.GONE, which hides the tab indicator for the single page.
        setIndicatorVisibility(8);
        this.mCurrentUserId = getArguments().getInt("cn.zenrevik.player.fragment.picflowinfo.argument.CURRENT_USERID");
        this.mCurrentUserName = getArguments().getString("cn.zenrevik.player.fragment.picflowinfo.argument.CURRENT_USERNAME");
        this.mCurrentUserAvatar = getArguments().getString("cn.zenrevik.player.fragment.picflowinfo.argument.CURRENT_USERAVATAR");
        // A click statistic is sent every time this fragment is created.
        UserManager.getStatisticsMgr().sendClickStatic("homepage", "0");
    }
}
