/*
 * A full-width popup that shows a sheet of Anchor items beside a view the caller points at. The
 * constructor inflates minead_popup_sheet, configures the window and wires child views and click
 * handling. setSheetListData fills the list, switches the empty state and updates the header
 * count. autoLayoutPosition then lays out the marker, triangle and white panel from the target's
 * screen coordinates and shows the window, dimming the background. Clicks on the "go to hall" and
 * "more" views log a statistic, save a config value, jump to the show fragment and close the
 * popup; taps elsewhere on the root close it as well.
 */
package cn.zenrevik.ui.mine.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.motor.MineAdPopupWinDismissListener;
import cn.zenrevik.ui.mine.motor.adapter.MineAdpopupListAdapter;
import cn.zenrevik.ui.mine.motor.bean.Anchor;
import cn.zenrevik.ui.utils.JumperUtils;

import app.core.mod.manager.UserManager;

import java.util.ArrayList;

public class MineAdSheetPopupWindow extends PopupWindow implements OnClickListener{
    private View mContentView;
    private ListView mListView;
    private Context mContext;
    private View moreSingerView,noneSingerView;
    private RelativeLayout leftParent;
    private ImageView anchor;
    private ImageView pop;
    public static final int OFFSETFIX = 4;
    private TextView headerText;
    private RelativeLayout headerView;
    private ArrayList<Anchor> mItems = new ArrayList<Anchor>();
    private LinearLayout viewMoreSinger;
    private View goToHall;
    public MineAdSheetPopupWindow(Context context) {
        super(context);
        // mContext is assigned before initViews because inflation there uses it.
        this.mContext = context;
        initViews();
    }
    /**
     * 初始化控件
     */
    @SuppressLint("InflateParams")
    private void initOtherViews() {
        // These ids must exist in minead_popup_sheet, since the content view was inflated from it
        // in initViews.
        mListView = (ListView) mContentView.findViewById(R.id.minead_popwin_list);
        anchor =  (ImageView) mContentView.findViewById(R.id.mine_anchor_white);
        pop = (ImageView) mContentView.findViewById(R.id.mine_anchor_pop);
        leftParent = (RelativeLayout)mContentView.findViewById(R.id.minead_popwin_left);
        headerText = (TextView)mContentView.findViewById(R.id.minead_popwin_count);
        // Any tap on the root that no clickable child consumes closes the popup.
        mContentView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //添加“查看更多电台”
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated with the list as parent but not attached, so its layout params fit a ListView;
        // it is attached as a footer instead.
        moreSingerView = mInflater.inflate(R.layout.minead_popup_sheet_tipmore, mListView, false);
        viewMoreSinger = (LinearLayout)moreSingerView.findViewById(R.id.minead_popwin_moresinger);
        viewMoreSinger.setOnClickListener(this);
        mListView.addFooterView(moreSingerView);

        //“未选择电台”状态界面
        noneSingerView = mContentView.findViewById(R.id.minead_popwin_nosingerview);
        // Giving these views a click listener makes them clickable, so taps on them are consumed
        // there rather than reaching the root's dismiss listener. Their ids fall to the default
        // branch of onClick.
        noneSingerView.setOnClickListener(this);

        goToHall = mContentView.findViewById(R.id.minead_popwin_gotohall);
        goToHall.setOnClickListener(this);

        headerView = (RelativeLayout)mContentView.findViewById(R.id.minead_popwin_top_h);
        headerView.setOnClickListener(this);
    }

    private void initPopupWinViews() {
        // A non-null background together with focus and outside touch lets outside taps and the
        // back key close the window.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(mContentView);
        this.setFocusable(true);
        // Full width, shown later at the top-left with offset 0, so child margins in the
        // RelativeLayout line up with screen coordinates.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
    }

    /**
     * Places the white marker exactly over paramView, the triangle to its left and the panel to
     * the triangle's left, then shows the window. The shown code uses the measureViewSize results
     * with 0 as widths and with 1 as heights. Example: target at (600, 900) and 100 high, triangle
     * 20 wide, panel 300x150. The triangle x is 600 - 20 - 4 = 576. The panel y is 900 + 100 - 150
     * + 4 = 854 and its left margin is 276.
     */
    public void autoLayoutPosition(View paramView) {
        int[] arrayOfInt = new int[2];
        paramView.getLocationOnScreen(arrayOfInt);
        int i = arrayOfInt[0];
        int j = arrayOfInt[1] ;
        //layout anchor mine_anchor_white
        RelativeLayout.LayoutParams anchorLP =
              (RelativeLayout.LayoutParams)anchor.getLayoutParams();
        anchorLP.setMargins(i, j, 0, 0);
        //layout triangle anchor mine_anchor_pop
        int anchor_width = (int) DensityUtils.measureViewSize(pop, 0);
        RelativeLayout.LayoutParams mineAnchorPopLP =
                (RelativeLayout.LayoutParams)pop.getLayoutParams();
        // The triangle shares the marker's bottom edge, so only its left margin is set.
        mineAnchorPopLP.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.mine_anchor_white);
        int x = i - anchor_width - OFFSETFIX;
        mineAnchorPopLP.setMargins(x, 0, 0, 0);
        //layout white container minead_popwin_left
        int baseBottom = (int) DensityUtils.measureViewSize(paramView, 1);
        int minAnchor_width = (int) DensityUtils.measureViewSize(leftParent, 0);
        int minAnchor_height = (int) DensityUtils.measureViewSize(leftParent, 1);
        RelativeLayout.LayoutParams minAnchorLP =
                (RelativeLayout.LayoutParams)leftParent.getLayoutParams();
        int y = j + baseBottom - minAnchor_height + OFFSETFIX;
        // Keeps the panel at least 200 px from the top of the window when the target sits high on
        // screen.
        if(y < 200){
            y = 200;
        }
        minAnchorLP.setMargins( x - minAnchor_width, y, 0, 0);
        // Goes through the override below, so the background is dimmed as well.
        this.showAtLocation(paramView, Gravity.TOP|Gravity.START, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    /**
     * These report 0 until the content view has been measured.
     */
    public int getMeasuredHeight()
    {
        return this.mContentView.getMeasuredHeight();
    }
    public int getMeasuredWidth()
    {
        return this.mContentView.getMeasuredWidth();
    }

    @SuppressLint("InflateParams")
    public void initViews(){
        LayoutInflater localLayoutInflater = LayoutInflater.from(this.mContext);
        this.mContentView = localLayoutInflater.inflate(R.layout.minead_popup_sheet, null);
        initPopupWinViews();
        initOtherViews();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.minead_popwin_gotohall:
            case R.id.minead_popwin_moresinger:
                // Both entries share this action: record a click statistic, store the config
                // value, navigate, then close.
                UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, "text_ad_5300");
                ConfigStore.saveConfig("","show_channel", AppInfo2.statIdFour,false);
                JumperUtils.jumpToShowFragment();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the items into mItems and builds a new adapter each call. An empty list makes the
     * "more" footer the list's empty view and shows the "no selection" view. Otherwise both are
     * cleared. The header shows the item count through the minead_popwin_count format string.
     */
    public void setSheetListData(ArrayList<Anchor> listData) {
        mItems.clear();
        mItems.addAll(listData);
        if(mItems.isEmpty()){
            mListView.setEmptyView(moreSingerView);
            noneSingerView.setVisibility(View.VISIBLE);
        } else {
            mListView.setEmptyView(null);
            noneSingerView.setVisibility(View.GONE);
        }
        headerText.setText(String.format(mContext.getResources().getString(R.string.minead_popwin_count),mItems.size()));
        MineAdpopupListAdapter adapter = new MineAdpopupListAdapter(this.mContext, LayoutInflater.from(this.mContext), R.layout.minead_popupwin_listviewitem, mItems,mPopWinDismissImpl);
        mListView.setAdapter(adapter);
    }
    /**
     * Passed to each list adapter so an item can close this popup.
     */
    MineAdPopupWinDismissListener mPopWinDismissImpl = new MineAdPopupWinDismissListener(){
        @Override
        public void dismissPopWin() {
            dismiss();
        }
    };
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Every show through this window dims the screen behind it by passing 0.5 to
        // DensityUtils.setBackgroundAlpha.
        DensityUtils.setBackgroundAlpha(0.5F);
    }
}
