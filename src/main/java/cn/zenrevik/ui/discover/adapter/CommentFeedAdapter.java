/*
 * Backs a list of comments on a feed item, one row per CommentInfo. The constructor takes the
 * comment title, digest and name from the BaseQukuItem through DiscoverUtils and keeps the target
 * uid and source info. getView reuses rows through ViewHolder, then fills in author, time,
 * emoji-parsed message, like state and any quoted reply. It then binds a row click that opens
 * Utils.showActionDialog. Rows whose digest is "tt" hide the like area and offer no reply action.
 * setData swaps in a new list and refreshes the view.
 */
package cn.zenrevik.ui.discover.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.emoji.EmojiManager;
import cn.zenrevik.mod.comment.Utils;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import app.core.base.image.option.ImageOptions2;
import app.core.base.image.option.ImageOptions2.ImageOptionsBuilder;
import app.core.base.image.loader.cache.ImageCacheManager;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.user.social.SocialUtils;
import app.user.social.TimeFormatter;

import com.kuwo.skin.loader.SkinManager;
import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.util.List;

/**
 * 评论信息
 */
public class CommentFeedAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommentInfo> data;
	/**
	 * Target uid passed to every action dialog opened from a row.
	 */
	private long toUid;
	/**
	 * Overwritten in the constructor from DiscoverUtils.getDigest; passed on when jumping to the
	 * full comment list.
	 */
	private String mDigest = "1234";
	/**
	 * Overwritten in the constructor from DiscoverUtils.getCommentTitle; passed on to the comment
	 * list jump as well.
	 */
	private String fromStr = "2345";
	private PsrcInfo mPsrcInfo;
	private long mId;
	private boolean mLastItem;
	private String mTitle;

    /**
     * Returning false leaves long presses unconsumed, so they fall through to default handling.
     */
    private View.OnLongClickListener convertLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };

    /**
     * Circular avatar options with a default circle drawable, built once and shared by all rows.
     */
    private ImageOptions2 defOptions;

    public CommentFeedAdapter(Context context, List<CommentInfo> _data, BaseQukuItem baseQukuItem,
                              String psrc, OnlineExtra extra, MultiTypeClickListenerV3 listener, long to_uid, PsrcInfo psrcInfo) {
        this.mContext = context;
        this.data = _data;
		// Three values are read from baseQukuItem here, so it must not be null.
		this.fromStr = DiscoverUtils.getCommentTitle(baseQukuItem);;
		this.mDigest = DiscoverUtils.getDigest(baseQukuItem);
		this.mTitle = baseQukuItem.getName();
        defOptions = new ImageOptionsBuilder().failure(R.drawable.default_circle)
                .placeholder(R.drawable.default_circle)
                .circle().build();

        this.mPsrcInfo = psrcInfo;
		this.toUid = to_uid;
    }
    
    @Override
    public int getCount() {
        // data must not be null; a null list from the constructor or setData makes this throw.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its holder attached only when convertView is null; otherwise the
        // tagged holder is reused, so every field must be rebound for each item.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feed_comment, parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentInfo info = (CommentInfo) getItem(position);
        // A null entry skips binding, so a recycled row keeps showing its previous content.
        if(info != null){
            holder.updateContentView(info);
            holder.updateReplyConView(info.getReplyComment());
			// The "tt" digest hides the like area; any other digest makes it visible again, which
			// matters for recycled rows.
			if("tt".equals(((CommentInfo) getItem(position)).getDigest())) {
				holder.likeView.setVisibility(View.GONE);
			} else {
				holder.likeView.setVisibility(View.VISIBLE);
			}
        }
		// The item is looked up by position when the tap happens, not captured at bind time, and a
		// new listener is set on every bind.
		convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	final CommentInfo item = (CommentInfo) getItem(position);

				Utils.OnReplyListener replyListener = null;
				// Only comments whose digest isn't "tt" get a reply listener that opens the full
				// comment list for that item; otherwise null is passed to the dialog.
				if(!"tt".equals(((CommentInfo) getItem(position)).getDigest())) {
					replyListener = new Utils.OnReplyListener() {
						@Override
						public void onReply() {
							JumperUtils.jumpToCommentListFragment(item, mTitle, Long.valueOf(item.getSid()), mDigest,  fromStr, "");
						}
					};
				}
				Utils.showActionDialog(mContext, item, toUid, Long.valueOf(item.getSid()), item.getDigest(), replyListener, mPsrcInfo);
            }
        });
        convertView.setOnLongClickListener(convertLongClickListener);
        return convertView;
    }

    /**
     * Inner class, so it can reach the adapter's defOptions and create UserClickListener
     * instances.
     */
    private class ViewHolder {
        private SimpleDraweeView imgUserIcon;
        private TextView tvReplyCon;
        private TextView tvUser;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvLikeNum;
        private ImageView likeBtn;
        private View likeView;
        public View divideLine;

        private ImageView isVipImg;
        public void initView(View convertView) {
            imgUserIcon = (SimpleDraweeView) convertView.findViewById(R.id.item_comment_usericon);
            tvReplyCon = (TextView) convertView.findViewById(R.id.item_comment_replytv);
            tvUser = (TextView) convertView.findViewById(R.id.item_comment_user);
            tvContent = (TextView) convertView.findViewById(R.id.item_comment_content);
            tvTime = (TextView) convertView.findViewById(R.id.item_comment_time);
            tvLikeNum = (TextView) convertView.findViewById(R.id.item_comment_likeNum);
            likeBtn = (ImageView) convertView.findViewById(R.id.item_comment_likebtn);
            likeView = convertView.findViewById(R.id.layout_comment_like);
            divideLine = convertView.findViewById(R.id.comment_line);
            isVipImg = (ImageView) convertView.findViewById(R.id.img_user_isvip);
        }
        
        /**
         * Rebinds every visible field for one comment, including the like tint and count text,
         * because recycled rows would otherwise keep old values.
         */
        public void updateContentView(CommentInfo commentItem) {
            SpannableStringBuilder sBuff = new SpannableStringBuilder();
            tvTime.setText(TimeFormatter.formatTime(commentItem.getTime(), true));

            // The like area carries the comment as its tag and is re-enabled on every bind.
            likeView.setTag(commentItem);
            likeView.setEnabled(true);

            tvUser.setText(commentItem.getU_name());

            sBuff.append(EmojiManager.getInstance(MainActivity.getInstance()).parse(commentItem.getMsg()));
            tvContent.setText(sBuff);

            // Counts of zero or less show empty text instead of 0.
            if(commentItem.getLikeNum() > 0) {
                tvLikeNum.setText(SocialUtils.formatCount(commentItem.getLikeNum()));
            }else{
                tvLikeNum.setText("");
            }

            // Liked comments tint the icon and count with the skin theme color; otherwise the
            // filter is cleared and the tip color restored, so no stale tint survives recycling.
            if(commentItem.isIs_like()) {
                SkinManager.getInstance().tintImage(likeBtn);
                tvLikeNum.setTextColor(SkinManager.getInstance().getThemeColor());
            }else{
                likeBtn.setColorFilter(null);
                DrawableUtils.setTextColorRes(tvLikeNum, R.color.skin_tip_color);
            }
            likeBtn.setVisibility(View.VISIBLE);

            // Giving the avatar a click listener makes it consume its own taps, so they don't
            // reach the row's click listener.
            UserClickListener nameClickListener = new UserClickListener(commentItem);
            imgUserIcon.setOnClickListener(nameClickListener);
            ImageCacheManager.getInstance().displayImage(imgUserIcon, commentItem.getU_pic(), defOptions);
            UIUtils.setVipIcon(isVipImg,commentItem.getVipType());
        }
        
        public void updateReplyConView(CommentInfo replyInfo) {
            SpannableStringBuilder sBuff = new SpannableStringBuilder();
            SpannableStringBuilder sName = new SpannableStringBuilder();
            // A null reply only hides the view; its old text is left in place.
            if(replyInfo == null){
                tvReplyCon.setVisibility(View.GONE);
            }else{
                sName.append("@").append(replyInfo.getU_name()).append(": ");
                sBuff.append(sName);
                sBuff.append(EmojiManager.getInstance(MainActivity.getInstance()).parse(replyInfo.getMsg()));

                UserClickListener nameClickListener = new UserClickListener(replyInfo);
                // 用户名可点击并着色
                sBuff.setSpan(nameClickListener, 0, sName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sBuff.setSpan(new ForegroundColorSpan(Color.parseColor("#1da0ef")), 0, sName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvReplyCon.setText(sBuff);
                // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
                tvReplyCon.setMovementMethod(LinkMovementMethod.getInstance());
                tvReplyCon.setVisibility(View.VISIBLE);
            }
        }
    }

	/**
	 * 用户名、头像的点击监听，点击时不做处理，文字不带下划线
	 */
	private class UserClickListener extends ClickableSpan implements View.OnClickListener {
        private CommentInfo info;
        /**
         * One instance serves both as the avatar's View.OnClickListener and as the reply name's
         * ClickableSpan, since onClick(View) satisfies both.
         */
        public UserClickListener(CommentInfo info) {
            super();
            this.info = info;
        }
		@Override
		public void onClick(View v) {
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
		    ds.setUnderlineText(false); //去掉下划线
		}
	}

	/**
	 * Keeps the given list reference and redraws; passing null makes getCount throw.
	 */
	public void setData(List<CommentInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
