/*
 * Builds styled comment text for TextViews. Both methods run the message through the shared
 * EmojiParser with MainActivity's instance as its context, so that activity must exist when they
 * are called. bindCommentText puts the author's name first, in bold and a theme color. When the
 * comment has a small image URL, it appends a tinted picture icon carrying a click span built from
 * the large image URL.
 */
package cn.zenrevik.ixrovik.ui.album.comment.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.comment.commentUtils.CommentThumbClickListener;

import com.airbnb.lottie.SimpleColorFilter;

public class CommentTextFormatter {
    private CommentTextFormatter() {}

    public static SpannableStringBuilder buildEmojiText(String content){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(EmojiParser.getInstance(MainActivity.getInstance()).parseEmoji(content));
        return builder;
    }

    public static void bindCommentText(TextView tv, CommentInfo info, boolean isNeedColor) {
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        if (info.isMusician()) {
            builder1.append(info.getU_name()).append("").append(": ");
        } else {
            builder1.append(info.getU_name()).append(": ");
        }
        builder2.append(builder1);
        builder2.append(EmojiParser.getInstance(MainActivity.getInstance()).parseEmoji(info.getMsg()));
        int color = App.getInstance().getResources().getColor(R.color.ts_color_c2);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(color);
        // Both spans cover only the name prefix. For the name Ann, builder1 is "Ann: " with length
        // 5, so characters 0 to 4 get the color and bold while the message stays plain.
        builder2.setSpan(nameSpan, 0, builder1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder2.setSpan(new StyleSpan(Typeface.BOLD), 0, builder1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(info.getCommentImgSmallUrl())) {
            // The space is the character the icon replaces. startIndex is the length after the
            // space, so startIndex - 1 points at the space, and the icon and click spans both
            // start there.
            builder2.append(" ");
            int startIndex = builder2.length();

            int colorUrl = App.getInstance().getResources().getColor(R.color.kw_common_cl_black_alpha_40);
            Drawable drawable = MainActivity.getInstance().getResources().getDrawable(R.drawable.comment_pic_new);
            // ImageSpan sizes and draws the drawable from its bounds, so without setBounds the
            // icon would have no size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.setColorFilter(new SimpleColorFilter(colorUrl));
            ImageSpan iconSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            //img means a img icon
            builder2.setSpan(iconSpan,startIndex -1,builder2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder2.append("");
            ForegroundColorSpan urlSpan = new ForegroundColorSpan(colorUrl);
            builder2.setSpan(urlSpan,startIndex, builder2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //img click
            builder2.setSpan(new CommentThumbClickListener(info.getCommentImgBigUrl()),startIndex -1,builder2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod routes touches in the text to its click spans; without it, a span
            // set on the text could not receive taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        tv.setText(builder2);
    }
}
