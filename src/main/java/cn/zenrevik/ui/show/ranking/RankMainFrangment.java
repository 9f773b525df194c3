/*
 * Shows a ranking summary screen of four boards, each listing its top three users by nickname and
 * level icon. The fragment registers its observer on the rank channel when attached and removes it
 * when detached. Creating the view inflates the layout, shows a loading popup and requests ranking
 * data for the current type and period. The observer's seven-argument callback dismisses the
 * popup, reveals the panel and fills each board from its own list. Tapping a board opens a
 * detailed ranking page, and the left header button closes the fragment.
 */
package cn.zenrevik.ui.show.ranking;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.a.d.IShowRankObserver;
import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.mod.ranking.RankRequestProcess;
import cn.zenrevik.show.ui.utils.EmoticonParser;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.popwindow.LoadingPopupWindow;
import cn.zenrevik.ui.show.ShowBaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;

public class RankMainFrangment extends ShowBaseFragment implements View.OnClickListener {
    private View mContentView;
    private View rankingMain;
    private RankRequestProcess rankProcess;

    /**
     * Static, so the value is shared by every instance of this fragment and by any code that reads
     * it through the class; initData passes it with currentRankPeriod to the ranking request.
     */
    public static int currentRankType = 5;
    private int currentRankPeriod = 5;

    /**
     * Created once per fragment instance so that the same object is passed to both attach and
     * detach, and detach can find the registration made by attach.
     */
    private RankMsgObsver mRankMsgObsver = new RankMsgObsver();

    public static RankMainFrangment newFrangment() {
        RankMainFrangment mfrangment = new RankMainFrangment();
        return mfrangment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration happens in onAttach and is undone in onDetach, so this fragment receives
        // rank messages only while it is attached to an activity.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_RANK, mRankMsgObsver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_RANK, mRankMsgObsver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is added to container here; the fragment framework
        // places the returned view.
        mContentView = inflater.inflate(R.layout.layout_fragment_rank, null);
        // The order matters: initParams uses mContentView as the anchor for the loading popup, and
        // initView must look up the views before initData requests data whose callback writes into
        // them.
        initParams();
        initView();
        initData();
        return mContentView;
    }

    private LoadingPopupWindow mLoading;
    private int width;
    private int height;

    private void initParams() {
        mLoading = new LoadingPopupWindow(getActivity());
        // Half of DisplayUtils.screenWidth after subtracting DensityUtils.dip2px(28.0F); height is set equal, so the area is square.
        width = (DisplayUtils.screenWidth - DensityUtils.dip2px(28.0F)) / 2;
        height = width;
        // The popup is shown only while the hosting activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mLoading.showCenter(mContentView);
        }
    }

    private TextView mTitleTextView;

    private void initView() {
        initHead();
        rankingMain = mContentView.findViewById(R.id.ranking_main);
        // Hidden until RankMsgObsver.onDataLoadFinish sets it VISIBLE, so only the loading popup
        // is seen while data is requested.
        rankingMain.setVisibility(View.GONE);
        // 第一个榜单的用户信息
        mRankFirstUser = mContentView.findViewById(R.id.rank_first);
        mRankFirstUserNickName = (TextView) mContentView.findViewById(R.id.rank_first_user_nick_name);
        mRankFirstUserSecondNickName = (TextView) mContentView
                .findViewById(R.id.rank_first_user_second_nick_name);
        mRankFirstUserThirdNickName = (TextView) mContentView.findViewById(R.id.rank_first_user_third_nick_name);

        mRankFirstUserLevel = (ImageView) mContentView.findViewById(R.id.rank_first_user_level);
        mRankFirstUserSecondLevel = (ImageView) mContentView.findViewById(R.id.rank_first_user_second_level);
        mRankFirstUserThirdLevel = (ImageView) mContentView.findViewById(R.id.rank_first_user_third_level);
        mRankFirstUser.setOnClickListener(this);
        // 第二个榜单的用户信息
        mRankSecondUser = mContentView.findViewById(R.id.rank_second);
        mRankSecondUserNickName = (TextView) mContentView.findViewById(R.id.rank_second_user_nick_name);
        mRankSecondUserSecondNickName = (TextView) mContentView.findViewById(R.id.rank_second_user_second_nick_name);
        mRankSecondUserThirdNcikName = (TextView) mContentView.findViewById(R.id.rank_second_user_third_nick_name);

        mRankSecondUserLevel = (ImageView) mContentView.findViewById(R.id.rank_second_user_level);
        mRankSecondUserSecondLevel = (ImageView) mContentView.findViewById(R.id.rank_second_user_second_level);
        mRankSecondUserThirdLevel = (ImageView) mContentView.findViewById(R.id.rank_second_user_third_level);
        mRankSecondUser.setOnClickListener(this);
        // 第三个榜单的用户信息
        mRankthirdUser = mContentView.findViewById(R.id.rank_third);
        mRankthirdUserNickName = (TextView) mContentView.findViewById(R.id.rank_third_user_nick_name);
        mRankthirdUserSecondNickName = (TextView) mContentView.findViewById(R.id.rank_third_user_second_nick_name);
        mRankthirdUserThirdNcikName = (TextView) mContentView.findViewById(R.id.rank_third_user_third_nick_name);

        mRankthirdUserLevel = (ImageView) mContentView.findViewById(R.id.rank_third_user_level);
        mRankthirdUserSecondLevel = (ImageView) mContentView.findViewById(R.id.rank_third_user_second_level);
        mRankthirdUserThirdLevel = (ImageView) mContentView.findViewById(R.id.rank_third_user_third_level);
        mRankthirdUser.setOnClickListener(this);
        // 第四个榜单的用户信息
        mRankFourthUser = mContentView.findViewById(R.id.rank_fourth);
        mRankFourthUserNickName = (TextView) mContentView.findViewById(R.id.rank_fourth_user_nick_name);

        mRankFourthUserSecondNickName = (TextView) mContentView
                .findViewById(R.id.rank_fourth_user_second_nick_name);
        mRankFourthUserThirdNcikName = (TextView) mContentView.findViewById(R.id.rank_fourth_user_third_nick_name);

        mRankFourthUserLevel = (ImageView) mContentView.findViewById(R.id.rank_fourth_user_level);
        mRankFourthUserSecondLevel = (ImageView) mContentView.findViewById(R.id.rank_fourth_user_second_level);
        mRankFourthUserThirdLevel = (ImageView) mContentView.findViewById(R.id.rank_fourth_user_third_level);
        mRankFourthUser.setOnClickListener(this);
    }

    private void initHead() {
        // INVISIBLE rather than GONE, so the right button keeps its space in the header and the
        // title stays where it is.
        mContentView.findViewById(R.id.btn_rigth_menu).setVisibility(View.INVISIBLE);
        mContentView.findViewById(R.id.btn_left_menu).setOnClickListener(this);
        ((TextView) mContentView.findViewById(R.id.tv_Title)).setText("榜单");
    }

    private void initData() {
        // Sends the current type and period (both 5 at start). The seven-argument onDataLoadFinish
        // in RankMsgObsver is where this fragment uses the results.
        cn.zenrevik.a.b.ExtraModuleManager.getRankMgr().getRankingData(currentRankType, currentRankPeriod);
    }

    private View mRankFirstUser;
    private View mRankSecondUser;
    private View mRankthirdUser;
    private View mRankFourthUser;

    private TextView mRankFirstUserNickName;
    private TextView mRankFirstUserSecondNickName;
    private TextView mRankFirstUserThirdNickName;

    private TextView mRankSecondUserNickName;
    private TextView mRankSecondUserSecondNickName;
    private TextView mRankSecondUserThirdNcikName;

    private TextView mRankthirdUserNickName;
    private TextView mRankthirdUserSecondNickName;
    private TextView mRankthirdUserThirdNcikName;

    private TextView mRankFourthUserNickName;
    private TextView mRankFourthUserSecondNickName;
    private TextView mRankFourthUserThirdNcikName;

    private ImageView mRankFirstUserLevel;
    private ImageView mRankFirstUserSecondLevel;
    private ImageView mRankFirstUserThirdLevel;

    private ImageView mRankSecondUserLevel;
    private ImageView mRankSecondUserSecondLevel;
    private ImageView mRankSecondUserThirdLevel;

    private ImageView mRankthirdUserLevel;
    private ImageView mRankthirdUserSecondLevel;
    private ImageView mRankthirdUserThirdLevel;

    private ImageView mRankFourthUserLevel;
    private ImageView mRankFourthUserSecondLevel;
    private ImageView mRankFourthUserThirdLevel;

    @Override
    public void onClick(View v) {
        // Both back ids share one branch. The board views pass different indices to
        // JumpToRankingFrament in an order unlike their screen order: first to 1, second to 3,
        // third to 4, fourth to 2.
        switch (v.getId()) {
            case R.id.btn_left_menu:
            case R.id.back_img: {
                FragmentControl.getInstance().closeFragment();
            }
            break;
            case R.id.rank_first: {
                JumperUtils.JumpToRankingFrament(1);
            }
            break;
            case R.id.rank_second: {
                JumperUtils.JumpToRankingFrament(3);
            }
            break;
            case R.id.rank_third:
                JumperUtils.JumpToRankingFrament(4);
                break;
            case R.id.rank_fourth: {
                JumperUtils.JumpToRankingFrament(2);
            }
            break;
        }
    }

    /**
     * Builds a drawable name by prefixing "g" to the level text, for example level 12 gives "g12".
     * EmoticonParser looks that name up among R.drawable's fields. When the returned id is 0 or
     * less, the ImageView is left unchanged and keeps whatever it showed before. On a match, the
     * drawable's bounds are set to a third of its intrinsic size before it is assigned.
     */
    public void setImgDrawable(String paramString, ImageView img) {
        String str = "g" + paramString;
        int i = EmoticonParser.getImageResId(str, getActivity(), R.drawable.class);
        if (i > 0) {
            Drawable localDrawable = getActivity().getResources().getDrawable(i);
            localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth() / 3,
                    localDrawable.getIntrinsicHeight() / 3);
            img.setImageDrawable(localDrawable);
        }
    }

    /**
     * Same lookup and scaling as setImgDrawable, but with the "f" prefix. Only the fourth board
     * calls it, passing the rich level, so "7" becomes "f7".
     */
    public void setImgRichDrawable(String paramString, ImageView img) {
        String str = "f" + paramString;
        int i = EmoticonParser.getImageResId(str, getActivity(), R.drawable.class);
        if (i > 0) {
            Drawable localDrawable = getActivity().getResources().getDrawable(i);
            localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth() / 3,
                    localDrawable.getIntrinsicHeight() / 3);
            img.setImageDrawable(localDrawable);
        }
    }

    /**
     * An inner (non-static) class, so the callbacks can write straight into the fragment's view
     * fields and loading popup.
     */
    public class RankMsgObsver implements IShowRankObserver {

        @Override
        public void onDataLoadFinish(boolean finishFlag, List<RankInfo> arg1, List<RankInfo> arg2, List<RankInfo> arg3,
                List<RankInfo> arg4, int rankType, int rankPeriod) {
            // Runs whenever this callback arrives. finishFlag is not checked, so the popup is
            // dismissed and the panel shown even if some or all lists are null or empty.
            mLoading.dismiss();
            rankingMain.setVisibility(View.VISIBLE);
            // Each list fills only its own board. A null or empty list leaves that board's views
            // as the layout defined them.
            if (arg1 != null && arg1.size() > 0) {
                // The bound i <= 3 lets i reach 3, but only indices 0 to 2 have a branch, so at
                // most three entries are shown. With a list of five, i runs 0 through 3 and index
                // 3 changes nothing. With a list of two, the third slot keeps its earlier content.
                for (int i = 0; i < arg1.size() && i <= 3; i++) {
                    RankInfo bean = arg1.get(i);
                    if (i == 0) {
                        // The int level becomes its decimal text by concatenation with the empty
                        // string, for example 7 becomes "7", and then "g7" in setImgDrawable.
                        setImgDrawable(bean.getLevel() + "", mRankFirstUserLevel);
                        mRankFirstUserNickName.setText(bean.getNickname());
                    } else if (i == 1) {
                        setImgDrawable(bean.getLevel() + "", mRankFirstUserSecondLevel);
                        mRankFirstUserSecondNickName.setText(bean.getNickname());
                    } else if (i == 2) {
                        setImgDrawable(bean.getLevel() + "", mRankFirstUserThirdLevel);
                        mRankFirstUserThirdNickName.setText(bean.getNickname());
                    }
                }
            }
            // Second list, second board: same slot rules as the first list.
            if (arg2 != null && arg2.size() > 0) {
                for (int i = 0; i < arg2.size() && i <= 3; i++) {
                    RankInfo bean = arg2.get(i);
                    if (i == 0) {
                        setImgDrawable(bean.getLevel() + "", mRankSecondUserLevel);
                        mRankSecondUserNickName.setText(bean.getNickname());
                    } else if (i == 1) {
                        setImgDrawable(bean.getLevel() + "", mRankSecondUserSecondLevel);
                        mRankSecondUserSecondNickName.setText(bean.getNickname());
                    } else if (i == 2) {
                        setImgDrawable(bean.getLevel() + "", mRankSecondUserThirdLevel);
                        mRankSecondUserThirdNcikName.setText(bean.getNickname());
                    }
                }
            }

            // Third list, third board: same slot rules as the first list.
            if (arg3 != null && arg3.size() > 0) {
                for (int i = 0; i < arg3.size() && i <= 3; i++) {
                    RankInfo bean = arg3.get(i);
                    if (i == 0) {
                        setImgDrawable(bean.getLevel() + "", mRankthirdUserLevel);
                        mRankthirdUserNickName.setText(bean.getNickname());
                    } else if (i == 1) {
                        setImgDrawable(bean.getLevel() + "", mRankthirdUserSecondLevel);
                        mRankthirdUserSecondNickName.setText(bean.getNickname());
                    } else if (i == 2) {
                        setImgDrawable(bean.getLevel() + "", mRankthirdUserThirdLevel);
                        mRankthirdUserThirdNcikName.setText(bean.getNickname());
                    }
                }
            }

            // The fourth board uses getRichLevel and the "f" drawable family instead of getLevel
            // and "g"; the nickname handling is the same as on the other boards.
            if (arg4 != null && arg4.size() > 0) {
                for (int i = 0; i < arg4.size() && i <= 3; i++) {
                    RankInfo bean = arg4.get(i);
                    if (i == 0) {
                        setImgRichDrawable(bean.getRichLevel() + "", mRankFourthUserLevel);
                        mRankFourthUserNickName.setText(bean.getNickname());
                    } else if (i == 1) {
                        setImgRichDrawable(bean.getRichLevel() + "", mRankFourthUserSecondLevel);
                        mRankFourthUserSecondNickName.setText(bean.getNickname());
                    } else if (i == 2) {
                        setImgRichDrawable(bean.getRichLevel() + "", mRankFourthUserThirdLevel);
                        mRankFourthUserThirdNcikName.setText(bean.getNickname());
                    }
                }
            }

        }

        /**
         * Nothing happens here, so after a failure the screen keeps its current state, including
         * any loading popup still shown and the panel still hidden.
         */
        @Override
        public void onDataLoadFailer(String arg0, int arg1, int arg2) {

        }

        /**
         * The four-argument variant is required by IShowRankObserver; this screen does not use it
         * to update any views.
         */
        @Override
        public void onDataLoadFinish(boolean arg0, List<RankInfo> arg1, int arg2, int arg3) {

        }

    }

}
