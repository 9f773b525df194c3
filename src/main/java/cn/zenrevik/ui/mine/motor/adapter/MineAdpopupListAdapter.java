/*
 * Binds each Anchor to a popup list row: avatar loaded with rounded-image options, name and song
 * text, and a click handler on the row container. A row click only shows a fixed toast and asks
 * the dismiss listener to close the popup; it opens no content.
 */
package cn.zenrevik.ui.mine.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.adapter.CommonAdapter;
import cn.zenrevik.ui.adapter.ViewHolder;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.mine.motor.MineAdPopupWinDismissListener;
import cn.zenrevik.ui.mine.motor.bean.Anchor;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;

import java.util.List;

public class MineAdpopupListAdapter extends CommonAdapter<Anchor> {
    /**
     * Called on every row click without a null check, so it must be supplied.
     */
    private MineAdPopupWinDismissListener mListener;

    private ImageOptions2 mConfig = ImageOptions.create(5);

    public MineAdpopupListAdapter(Context context, LayoutInflater inflater, int layoutId, List<Anchor> datas,
                                  MineAdPopupWinDismissListener listener) {
        super(context, inflater, layoutId, datas);
        this.mListener = listener;
    }

    @Override
    protected void convert(ViewHolder viewHolder, Anchor item, int position) {
        //设置图片
        SimpleDraweeView headerPic = (SimpleDraweeView) viewHolder.getView(R.id.singerHeader);
        ImageLoader.getInstance().display(headerPic, item.getIcon(), mConfig);
        viewHolder.setText(R.id.singerName, item.getName());
        viewHolder.setText(R.id.singerSing, item.getSong());
        // The row click is debounced through SimpleOnClickListener with a 100L argument before
        // onSimpleClick runs.
        viewHolder.setOnClickListener(R.id.singerParent, new SimpleOnClickListener(100L) {
            @Override
            protected void onSimpleClick(View v) {
                ToastUtils.show("请下载声波播放器观看");
                // Dismissal happens after the toast, so the message still appears once the popup
                // closes.
                mListener.dismissPopWin();
            }
        });
    }
}
