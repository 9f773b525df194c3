/*
 * Binds a section title row, appending the item's span size in parentheses when it is positive.
 */
package cn.zenrevik.ixrovik.comment.adapter;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentSectionItem;

import com.chad.library.adapter.base.BaseViewHolder;

public class CommentTitleDelegate implements CommentItemDelegate<CommentSectionItem>  {



    @Override
    public void convert(BaseViewHolder helper, CommentSectionItem item) {
        String title = item.getTitle();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(title);
        // For example, title "Hot" with span size 12 gives "Hot (12)", while a span size of 0 or
        // less leaves just "Hot".
        if (item.getSpanSize() > 0) {
            sb.append(" ").append("(").append(String.valueOf(item.getSpanSize())).append(")");
        }
        ((TextView)helper.getView(R.id.tv_title)).setText(sb);
    }

    public static int getLayoutId() {
        return R.layout.item_comment_title;
    }

}
