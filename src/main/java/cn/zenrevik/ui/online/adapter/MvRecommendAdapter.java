/*
 * Shows one recommended MV card per list row and sends it to MV-update observers when the row is
 * tapped. getView reuses or inflates the row, then fills the cover image, the title (falling back
 * to the feed title when the name is empty), the artist and a shortened play count from item 0,
 * and sets a click handler. A tap does nothing but show a toast while the current list video
 * player is in state 1. Otherwise doUpdate asynchronously notifies MV-update observers, checking
 * the network both before posting and when the callback runs. The mViewHolder field is shared:
 * getView assigns it before inflaterNewView fills it, so that order must be kept.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayer;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayerManager;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import core.app.messager.observers.IMvUpdateObserver;

import java.math.BigDecimal;

public class MvRecommendAdapter extends ListAdapter<BaseQukuItem> {

    private ViewHolder mViewHolder;

    public MvRecommendAdapter(Context context, BaseQukuItem bundle, String psrc,
                              OnlineExtra extra, MultiTypeClickListenerV3 multiTypeClickListener,
                              MultiTypeAdapterV3 mMultiTypeAdapter) {
        super(context, bundle, psrc, extra, multiTypeClickListener,
                mMultiTypeAdapter);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // A recycled row already carries its ViewHolder as its tag, so lookups are done only when
        // the row is inflated.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflaterNewView(parent, mViewHolder,
                    R.layout.online_recommend_mv);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The row always binds item 0 and ignores position. The cast to MvInfo fails with a
        // ClassCastException if that item is any other BaseQukuItem subtype.
        final BaseQukuItem baseQukuItem = getItem(0);
        MvInfo mvInfo = (MvInfo) baseQukuItem;
        if (mvInfo != null) {
            ImageLoader.getInstance().display(mViewHolder.icon, mvInfo.getImageUrl());
            String name = mvInfo.getName();
            if (TextUtils.isEmpty(name)) {
                name = baseQukuItem.getFeedTitle();
            }
            mViewHolder.title.setText(name);
            mViewHolder.author.setText(mvInfo.getArtist());
            long listenCnt = mvInfo.getListenCnt();
            // When the count is zero or less, the num view's text is not set here.
            if (listenCnt > 0) {
                mViewHolder.num.setText(getListenCnt((int) listenCnt));
            }
        }
        convertView.setOnClickListener(new SimpleOnClickListener() {

            @Override
            protected void onSimpleClick(View v) {
                // While isVideoPreparing reports true, the tap is consumed after its toast and no
                // observer is notified.
                if (isVideoPreparing()) {
                    return;
                }
                doUpdate(baseQukuItem);
            }

            @Override
            protected void onQuickClick(View v) {
            }
        });
        return convertView;
    }

    protected View inflaterNewView(ViewGroup parent, MvRecommendAdapter.ViewHolder holder, int itemLayoutId) {
        View view = getLayoutInflater().inflate(itemLayoutId, parent, false);

        // These writes go to the mViewHolder field, not the holder parameter. They reach the
        // tagged holder only because getView assigns the same object to mViewHolder before calling
        // this.
        mViewHolder.icon = (SimpleDraweeView) view.findViewById(R.id.iv_recommend_mv_icon);
        mViewHolder.title = (TextView) view.findViewById(R.id.tv_recommend_title);
        mViewHolder.author = (TextView) view.findViewById(R.id.tv_recommend_author);
        mViewHolder.num = (TextView) view.findViewById(R.id.iv_recommend_play_num);

        view.setTag(holder);
        return view;
    }

    /**
     * Counts below 10000 are shown as they are; larger ones are divided by 10000 and rounded
     * half-up to one decimal. For example, 9999 gives "9999", 12345 gives 1.2345 and then "1.2万",
     * 12550 gives "1.3万", and 20000 gives "2.0万" because a double's string form keeps the ".0".
     */
    private String getListenCnt(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        double cnt = count / 10000.0;
        // 小数点后保留 1 位有效数字
        BigDecimal b = new BigDecimal(String.valueOf(cnt));
        cnt = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        String str = cnt + "万";
        return str;
    }

    /**
     * The network is checked before posting and again inside the callback, because asyncNotify
     * runs the callback later and the connection may drop in between.
     */
    private void doUpdate(final BaseQukuItem baseQukuItem) {
        if(NetworkStateUtil.isAvailable()) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MV_UPDATE, new ObserverCenter.ObserverCallback<IMvUpdateObserver>() {
                @Override
                public void call() {
                    if(NetworkStateUtil.isAvailable()) {
                        // The item is flagged as a similar-feed MV before it is passed to IUpdate
                        // with true.
                        baseQukuItem.isSimilarFeedMv = true;
                        ob.IUpdate(baseQukuItem, true);
                    }else {
                        ToastUtils.show(getContext().getResources().getString(R.string.skin_download_unavailable));
                    }
                }
            });
        }else {
            ToastUtils.show("没有联网，暂时不能用哦");
        }

    }

    private boolean isVideoPreparing() {
        JCVideoPlayer jcPlayer = JCVideoPlayerManager.getCurrentPlayer();
        if (jcPlayer != null) {
            // The player check only looks at a currentState equal to 1. A null current player or
            // any other state lets the tap through.
            if (jcPlayer.currentState == 1) {
                ToastUtils.show(getContext().getResources().getString(R.string.mv_is_loading));
                return true;
            }
        }
        return false;
    }

    /**
     * The text, image and shade hooks have no work here, because getView does all binding.
     */
    @Override
    public void onTextChange() {

    }

    @Override
    public void onImageChange() {

    }

    @Override
    public void onShadeChange() {

    }


    /**
     * Stored as the row view's tag so a recycled row can find its four views again.
     */
    private class ViewHolder {

        private SimpleDraweeView icon;
        private TextView title;
        private TextView author;
        private TextView num;

    }

}
