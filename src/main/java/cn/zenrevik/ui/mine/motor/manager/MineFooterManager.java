/*
 * Builds the ad section attached as a non-selectable ListView footer: one row per Motor from the
 * ad manager, each with an AutoViewSwitcher that cycles its carousel items through a
 * MineAdAdapter, then an invite row gated by a stored switch. Rows carry their Motor index as tag
 * so the shared onClick can find the Motor and the item currently shown, log the click and jump.
 * That click log is what MineAdAdapter reads to hide icons and tips. The digital-album row appears
 * only if setAlbumTitle set a non-empty title before notifyDataSetChanged rebuilt the list.
 */
package cn.zenrevik.ui.mine.motor.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.JumpHelper;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.motor.adapter.MineAdAdapter;
import cn.zenrevik.ui.mine.motor.bean.Carouse;
import cn.zenrevik.ui.mine.motor.bean.Motor;
import cn.zenrevik.ui.mine.widget.AutoViewSwitcher;
import cn.zenrevik.ui.mine.widget.MineAdSheetPopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.log.BehaviorLogger;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MineFooterManager implements View.OnClickListener {
    /**
     * adType value that marks the album row, which needs a title before it is shown.
     */
    private static final String DIGITAL_ALBUM = "digitalAlbum";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ViewGroup mFooterView;
    private List<Motor> mDatas;
    /**
     * Holds one switcher per built row and is rebuilt with the rows, so setAutoScroll always
     * reaches the current ones.
     */
    public List<AutoViewSwitcher> mAutoViewSwitchers;
    /**
     * Remembered so rows built later start in the same scroll mode.
     */
    private boolean mAutoScroll;
    private String mAlbumTitle;
    /**
     * Forwarded to the switchers only when setAutoScroll turns scrolling on.
     */
    private boolean mSendVisiableLog = false;

    public MineFooterManager(Context context, ListView listView) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mAutoViewSwitchers = new ArrayList<>();

        mFooterView = new LinearLayout(context);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        ((LinearLayout) mFooterView).setOrientation(LinearLayout.VERTICAL);
        // The false argument makes the footer itself non-selectable; row clicks come from
        // listeners on the row views.
        listView.addFooterView(mFooterView, null, false);

        // Resetting the show log here means each new manager reports every ad again.
        MineAdAdapter.clearLog();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Clearing views and the switcher list first keeps a rebuild from duplicating rows.
        mFooterView.removeAllViews();
        mAutoViewSwitchers.clear();

        mDatas = UserManager.getAdMgr().getMineAdMotorList();
        if (mDatas != null && mDatas.size() > 0) {
            int size = mDatas.size();
            int padding = mFooterView.getResources().getDimensionPixelOffset(R.dimen.kw_blank_section);
            mFooterView.setPadding(0, padding, 0, 0);
            for (int i = 0; i < size; i++) {
                final Motor motor = mDatas.get(i);
                // A skipped album row still consumes its index i, so tags keep matching positions
                // in mDatas.
                if (DIGITAL_ALBUM.equals(motor.getAdType()) && TextUtils.isEmpty(mAlbumTitle))
                    continue;

                if (DIGITAL_ALBUM.equals(motor.getAdType())) {
                    List<Carouse> carouses = motor.getCarouses();
                    if (carouses != null && carouses.size() > 0) {
                        // Only the first carousel item is rewritten with the album title and the
                        // fixed type.
                        Carouse carouse = carouses.get(0);
                        carouse.setDesc(mAlbumTitle);
                        carouse.setAdType(76);
                    }
                }

                View itemView = mLayoutInflater.inflate(R.layout.mine_footview_item, mFooterView, false);
                // onClick turns this tag back into the Motor index.
                itemView.setTag(i);
                SimpleDraweeView ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.ivIcon);
                String icon = motor.getIcon();
                if (!TextUtils.isEmpty(icon)) {
                    ImageLoader.getInstance().display(ivIcon, icon);
                }
                ((TextView) itemView.findViewById(R.id.tvTitle)).setText(motor.getName());
                itemView.findViewById(R.id.vDivide).setVisibility(View.VISIBLE);

                final AutoViewSwitcher scroller = (AutoViewSwitcher) itemView.findViewById(R.id.avsDesc);
                mAutoViewSwitchers.add(scroller);
                scroller.setAutoScroll(mAutoScroll);
                scroller.setDuration(3000);
                MineAdAdapter adapter = new MineAdAdapter(mLayoutInflater);
                adapter.setData(motor);
                scroller.setAdapter(adapter);
                scroller.startScroll();
                itemView.setOnClickListener(this);

                final RelativeLayout upvalue = (RelativeLayout) itemView.findViewById(R.id.messageCount);
                final TextView newMessageCount = (TextView) itemView.findViewById(R.id.newMessagecount);
                final ImageView newMessage = (ImageView) itemView.findViewById(R.id.newMessage);
                // The count stays hidden when the anchor number is empty or "0".
                if (motor.isShowHead()) {
                    upvalue.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(motor.getAnchorNum()) || "0".equals(motor.getAnchorNum())) {
                        newMessageCount.setVisibility(View.GONE);
                    } else {
                        newMessageCount.setText(motor.getAnchorNum());
                    }

                }
                // Opens the anchor popup, hiding the count while it is open.
                upvalue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dealPopWin(newMessageCount, motor, newMessage);
                    }
                });

                mFooterView.addView(itemView);
            }
            // The invite row is appended whether or not ads exist.
            addBindNewView();
        } else {
            mFooterView.setPadding(0, 0, 0, 0);
            addBindNewView();
        }

    }


    private void addBindNewView() {
        // The stored switch defaults to 1, so the row shows unless it is explicitly set to 0.
        if (ConfigStore.getInt("", "bind_new_switch", 1) == 0) {
            return;
        }
        View itemView = mLayoutInflater.inflate(R.layout.mine_footview_item, mFooterView, false);
        // tag 取列表长度，不与列表项的 tag 冲突
        if (mDatas != null && mDatas.size() > 0) {
            itemView.setTag(mDatas.size());
        } else {
            itemView.setTag(0);
        }
        SimpleDraweeView ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.ivIcon);
        ImageLoader.getInstance().displayResource(ivIcon, R.drawable.icon_bind_new);
        ((TextView) itemView.findViewById(R.id.tvTitle)).setText("邀请好友得VIP");
        itemView.findViewById(R.id.vDivide).setVisibility(View.GONE);

        // Its own empty listener keeps the shared onClick, which indexes mDatas, from ever
        // receiving this row.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //不处理
            }
        });

        mFooterView.addView(itemView);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Motor index set in notifyDataSetChanged; a Motor with no selected item
        // ends the click without logging.
        int idx = (int) v.getTag();
        Motor motor = mDatas.get(idx);
        Carouse item = motor.getCurrentDesSelectedItem();
        if (item == null) return;

        String serviceNum = item.getServiceNum();
        sendClickLog(item);
        // The switcher is refreshed after the click log changed, so shouldShow is evaluated again
        // for the shown item.
        AutoViewSwitcher scroller = (AutoViewSwitcher) v.findViewById(R.id.avsDesc);
        scroller.notifyDataSetChanged();
        JumpHelper.jump(MainActivity.getMainActivity(), item, serviceNum, false);
        if (motor != null) {
            //统计手机端的行为
            BehaviorLogger.logBehavior("CLICK", 24, "我的->" + motor.getName(), -1L, "", "");
        }

    }

    /**
     * Saves the click time, reports, then appends "_" plus the ad text: clicking A then B stores
     * "_A_B", which shouldShow searches.
     */
    private void sendClickLog(Carouse carouse) {
        long now = new DateFormatter().now();
        ConfigStore.putLong("", "key_pref_mineBottomAdClickTime", now, false);
        UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, carouse.getAdText());
        String value = ConfigStore.getString("", "key_pref_mineBottomAdClickTexts", "");
        value += "_" + carouse.getAdText();
        ConfigStore.putString("", "key_pref_mineBottomAdClickTexts", value, false);
    }

    public void setAlbumTitle(String title) {
        mAlbumTitle = title;
    }

    /**
     * The flag is stored even with no rows so later rebuilds use it; the send-log flag is pushed
     * only when scrolling starts.
     */
    public void setAutoScroll(boolean autoScroll) {
        mAutoScroll = autoScroll;
        if (mAutoViewSwitchers.size() <= 0) return;
        for (AutoViewSwitcher view : mAutoViewSwitchers) {
            view.setAutoScroll(autoScroll);
            if (autoScroll) {
                view.setSendVisiableLog(mSendVisiableLog);
                view.startScroll();
            } else {
                view.stopScroll();
            }
        }
    }

    /**
     * Takes effect at the next setAutoScroll(true) call.
     */
    public void setSendVisiableLog(boolean send) {
        mSendVisiableLog = send;
    }

    /**
     * Hides the count while the popup is open, reports a fixed show code and places the popup
     * relative to newMessage. On dismiss it restores full background alpha and shows the count
     * again unless the anchor number is empty or "0".
     */
    private void dealPopWin(final TextView newMessageCount, final Motor motor, final ImageView newMessage) {
        newMessageCount.setVisibility(View.INVISIBLE);
        UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, "text_ad_5257");
        final MineAdSheetPopupWindow popupWindow = new MineAdSheetPopupWindow(mContext);
        popupWindow.setSheetListData(motor.getAnchors());
        popupWindow.autoLayoutPosition(newMessage);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置屏幕的背景透明度
                DensityUtils.setBackgroundAlpha(1.0f);

                if (TextUtils.isEmpty(motor.getAnchorNum()) || "0".equals(motor.getAnchorNum())) {
                    newMessageCount.setVisibility(View.GONE);
                } else {
                    newMessageCount.setVisibility(View.VISIBLE);
                    newMessageCount.setText(motor.getAnchorNum());
                }

            }
        });
    }

}
