/*
 * Supplies the rotating description rows for one footer ad entry: makeView inflates a row and
 * updateView fills it with the carousel item at the switcher's position, showing either an anchor
 * avatar or an icon with a tip badge. The static methods keep an underscore-joined string of
 * already reported ad texts under a ConfigStore key, so a show report is skipped once the text
 * occurs in it; clearLog empties that string. Icon and tip visibility also read a click timestamp
 * and a joined clicked-text string that MineFooterManager.sendClickLog writes. setData must be
 * called before the switcher renders, because updateView reads mData.
 */
package cn.zenrevik.ui.mine.motor.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.motor.bean.Carouse;
import cn.zenrevik.ui.mine.motor.bean.Motor;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import app.core.mod.manager.UserManager;

import java.util.List;

public class MineAdAdapter extends AutoViewSwitcherAdapter<Carouse> {
    /**
     * Motor whose carousel list is shown; updateView also moves its selected index, which
     * MineFooterManager.onClick reads later.
     */
    private Motor mData;
    private ImageOptions2 mConfig;
    private LayoutInflater mInflater;

    /**
     * Show reports are sent only while this is true; it starts false.
     */
    private boolean mSendVisiableLog;

    /**
     * Emptying the stored string lets every ad text be reported again; MineFooterManager calls
     * this on construction.
     */
    public static void clearLog() {
        ConfigStore.putString("", "key_pref_mineBottomAdShowTexts", "", false);
    }

    /**
     * An empty ad text counts as already sent, so blank codes are never reported; otherwise the
     * check is a substring search over the joined string.
     */
    public static boolean hasSendShowLog(Carouse carouse) {
        if (TextUtils.isEmpty(carouse.getAdText())) return true;
        String value = ConfigStore.getString("", "key_pref_mineBottomAdShowTexts", "");
        if (!TextUtils.isEmpty(value) && value.contains(carouse.getAdText())) {
            return true;
        }

        return false;
    }

    /**
     * Reports first, then appends "_" plus the text: after ads A and B the stored value is "_A_B".
     */
    public static void sendShowLog(Carouse carouse) {
        UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, carouse.getAdText());

        String value = ConfigStore.getString("", "key_pref_mineBottomAdShowTexts", "");
        value += "_" + carouse.getAdText();
        ConfigStore.putString("", "key_pref_mineBottomAdShowTexts", value, false);
    }

    public MineAdAdapter(LayoutInflater inflater) {
        // Starts with no list; setData supplies it.
        super(null);

        mInflater = inflater;
        mConfig = ImageOptions.create(5);
    }

    @Override
    public View makeView() {
        return mInflater.inflate(R.layout.mine_footview_item_scroll, null);
    }

    @Override
    public void updateView(int position, View view, ViewSwitcher switcher) {
        // The cast relies on the row sitting in a FrameLayout, which holds because ViewSwitcher
        // extends FrameLayout; params are reset only when the gravity differs.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (params.gravity != Gravity.RIGHT) {
            params.gravity = Gravity.RIGHT;
            view.setLayoutParams(params);
        }

        // Storing the position in the Motor lets a later click act on the item currently on
        // screen.
        mData.setCurrentDescSelected(position);
        Carouse item = mData.getCurrentDesSelectedItem();
        // Both conditions are needed: the item must not be in the stored show string and reporting
        // must be switched on.
        if (!hasSendShowLog(item) && mSendVisiableLog) {
            sendShowLog(item);
        }
        ((TextView) view.findViewById(R.id.tvDesc)).setText(item.getDesc());
        SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
        ImageView ivTip = (ImageView) view.findViewById(R.id.ivTip);
        SimpleDraweeView singerIcon = (SimpleDraweeView) view.findViewById(R.id.singerIcon);
        // A non-empty avatar wins: icon and tip are hidden even if the item has them.
        if (!TextUtils.isEmpty(item.getAnchorPic())) {//有头像优先展示头像信息
            singerIcon.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.GONE);
            ivTip.setVisibility(View.GONE);
            ImageLoader.getInstance().display(singerIcon, item.getAnchorPic(), mConfig);
        } else {
            singerIcon.setVisibility(View.GONE);
            ivIcon.setVisibility(View.VISIBLE);
            ivTip.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the tip's space so the text does not shift between
            // items.
            if (showAdTip(item)) {
                ivTip.setVisibility(View.VISIBLE);
            } else {
                ivTip.setVisibility(View.INVISIBLE);
            }

            if (showIcon(item)) {
                ivIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(ivIcon, item.getIcon());
            } else {
                ivIcon.setVisibility(View.GONE);
            }
        }
    }

    private boolean showAdTip(Carouse carouse) {
        if (!carouse.isTip()) return false;
        return shouldShow(carouse);
    }

    private boolean showIcon(Carouse carouse) {
        if (TextUtils.isEmpty(carouse.getIcon())) return false;
        return shouldShow(carouse);
    }

    /**
     * Reads the last click time, defaulting to now; any stored time earlier than now wipes the
     * clicked list and shows. With no stored time the default equals now, so the result depends on
     * whether this ad text occurs in the clicked list.
     */
    private boolean shouldShow(Carouse carouse) {
        long now = new DateFormatter().now();
        long preClickTime = ConfigStore.getLong("", "key_pref_mineBottomAdClickTime", now);
        if (preClickTime < now) {
            ConfigStore.putString("", "key_pref_mineBottomAdClickTexts", "", false);
            return true;
        }

        String value = ConfigStore.getString("", "key_pref_mineBottomAdClickTexts", "");
        if (TextUtils.isEmpty(value) || !value.contains(carouse.getAdText()))
            return true;

        return false;
    }

    @Override
    public List<Carouse> getDatas() {
        return mDatas;
    }

    @Override
    public void setDatas(List<Carouse> data) {
        // Skipping the same list instance avoids resetting the superclass state on repeated
        // setData calls.
        if (mDatas == data) {
            return;
        }

        super.setDatas(data);
    }

    /**
     * Keeps the Motor for updateView and hands its carousel list to the switcher adapter.
     */
    public void setData(Motor data) {
        mData = data;
        List<Carouse> data2 = data.getCarouses();
        setDatas(data2);
    }

    @Override
    public void setSendVisiableLog(boolean send) {
        mSendVisiableLog = send;
    }
}
