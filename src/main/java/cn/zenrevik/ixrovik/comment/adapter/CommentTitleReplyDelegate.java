/*
 * Binds a reply section title row by writing the item's title into tv_title with no count added;
 * getLayoutId names the layout this delegate expects.
 */
package cn.zenrevik.ixrovik.comment.adapter;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentSectionItem;

import com.chad.library.adapter.base.BaseViewHolder;

public class CommentTitleReplyDelegate implements CommentItemDelegate<CommentSectionItem>  {



    @Override
    public void convert(BaseViewHolder helper, CommentSectionItem item) {
        helper.setText(R.id.tv_title,item.getTitle());
    }

    public static int getLayoutId() {
        return R.layout.item_comment_title_reply;
    }


}
