package cn.zenrevik.ui.mine.motor.adapter;

import android.view.View;
import android.widget.ViewSwitcher;

import java.util.List;

/**
 * Supplies the views of an AutoViewSwitcher: it makes the two views the switcher flips between
 * and fills the next one with the item at a position.
 */
public abstract class AutoViewSwitcherAdapter<T> implements ViewSwitcher.ViewFactory {
    protected List<T> mDatas;

    public AutoViewSwitcherAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas;
    }

    /** Fills the view the switcher shows next with the item at the position. */
    public abstract void updateView(int position, View view, ViewSwitcher switcher);

    /** Whether showing an item records its show statistic. */
    public abstract void setSendVisiableLog(boolean send);
}
