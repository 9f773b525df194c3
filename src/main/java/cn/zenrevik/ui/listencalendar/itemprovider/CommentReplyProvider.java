/*
 * Renders comment reply rows of view type 10011 by handing each item to a new
 * CommentReplyItemHelper with the current source info, then painting the row root #fafafa.
 */
package cn.zenrevik.ui.listencalendar.itemprovider;

import android.graphics.Color;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.adapter.CommentReplyItemHelper;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.provider.BaseItemProvider;

public class CommentReplyProvider extends BaseItemProvider<MultiItemEntity, BaseViewHolder> {

    private PsrcInfo mPsrcInfo;

    public PsrcInfo getPsrcInfo() {
        return mPsrcInfo;
    }

    public void setPsrcInfo(PsrcInfo mPsrcInfo) {
        this.mPsrcInfo = mPsrcInfo;
    }

    @Override
    public int layout() {
        return CommentReplyItemHelper.getLayoutId();
    }

    @Override
    public int viewType() {
        return 10011;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item, int position) {
        // The cast requires every item of this view type to be a CommentInfo; the source info is
        // read on each bind, so setPsrcInfo must be called before rows are bound.
        new CommentReplyItemHelper(mPsrcInfo).bind(helper, (CommentInfo) item);
        helper.setBackgroundColor(R.id.rl_comment_root, Color.parseColor("#fafafa"));
    }
}
