/*
 * Base ListView adapter for comment lists that builds rows through two helpers: comment rows via
 * initComment and section titles via initSection, with TYPE_REC_MORE declared as a third view
 * type. As written, getCount returns 0, getItem returns null and getView returns the recycled
 * view, so the helpers only fill rows when those methods are overridden. A comment row shows the
 * author, the formatted time, emoji-parsed text with an optional badge, and the like count and
 * state. It also shows an avatar, an optional picture sized from its URL, and a quoted reply whose
 * @name and picture link are clickable. Tapping an author closes the audio stream dialog and opens
 * that user's personal page.
 */
package cn.zenrevik.ui.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.ui.comment.commentUtils.CommentPicClickListener;
import cn.zenrevik.ui.comment.commentUtils.CommentThumbClickListener;
import cn.zenrevik.ui.utils.CustomImageSpan;
import cn.zenrevik.ui.widget.IconView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.AudioStreamObserver;
import app.user.social.SocialUtils;
import app.user.social.TimeFormatter;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import com.facebook.drawee.drawable.ScalingUtils;

public class CommentListBaseAdapter extends BaseAdapter {
	protected Context context;
	protected final View.OnClickListener likeBtnClickListener;
	protected LayoutInflater mLf;
	/**
	 * Row view type ids; getViewTypeCount returns 3 to match, and ListView requires every returned
	 * type to be below that count.
	 */
	protected final int TYPE_COMMENT = 1;
	protected final int TYPE_SECTION = 0;
	protected final int TYPE_REC_MORE = 2;
	protected CommentRoot mCommentLists;
	protected boolean isLoadFinish = false;
	protected boolean isSkin = true;
	private ImageOptions2 mCommentImgConfig;
	private ImageOptions2 mHeadConfig;
	protected int toFragmentType;
	protected boolean isFromKsing;
	protected String subTitle;
	private boolean isFromAudioStream;
	protected String digest;
	protected long sid;
	protected long toUid;
	protected String psrc;


	public CommentListBaseAdapter(Context context, View.OnClickListener likeBtnClickListener, int toFragmentType, boolean isFromKsing, String subTitle, String digest, long sid, long toUid, String psrc) {
		this.context = context;
		this.likeBtnClickListener = likeBtnClickListener;
		// Inflater obtained from the system service of the given context.
		this.mLf = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.toFragmentType = toFragmentType;
		this.isFromKsing = isFromKsing;
		this.subTitle = subTitle;
		this.digest = digest;
		this.sid = sid;
		this.toUid = toUid;
		this.psrc = psrc;
		//评论中的图片配置
		mCommentImgConfig = new ImageOptions2.ImageOptionsBuilder()
				.setScaleType(ScalingUtils.ScaleType.CENTER_CROP)

				.build();
		//头像配置
		mHeadConfig =ImageOptions.forType(2);



	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// BaseAdapter's default returns 0, which equals TYPE_SECTION.
		return super.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
	/**
	 * Reuses convertView through its tagged ViewHolder; isSkin picks the layout only when a row is
	 * first inflated, so a recycled row keeps the layout it was created with.
	 */
	protected View initComment(View convertView, final int position) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			if (isSkin) {
				convertView = mLf.inflate(R.layout.list_item_comment_new, null);
			} else {
				convertView = mLf.inflate(R.layout.list_item_comment_black, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.initView(convertView);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// Set on each bind; the like handler finds the comment through the tag that
		// updateContentView puts on this view.
		viewHolder.ll_like_layout.setOnClickListener(likeBtnClickListener);
		CommentInfo commentInfo = (CommentInfo) getItem(position);
		// A null item leaves whatever the row showed before.
		if (commentInfo != null) {
			viewHolder.updateContentView(commentInfo);
			viewHolder.updateReplyConView(commentInfo.getReplyComment());
		}
		return convertView;
	}

	private class UserClickListener extends ClickableSpan implements View.OnClickListener {
		private CommentInfo info;

		public UserClickListener(CommentInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View view) {				//关闭弹窗
			// Any open audio stream dialog is told to close before the personal page opens.
			ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_AUDIOSTREAM_DIALOG_CLOSE, new ObserverCenter.ObserverCallback<AudioStreamObserver>() {
				@Override
				public void call() {
					ob.onAudioStreamDialogClose();
				}
			});
			if (info != null) {
				PersonalIdInfo personalIdInfo = new PersonalIdInfo();
				personalIdInfo.setToUserId(info.getU_id());
				// Builds a psrc from the adapter's psrc, with -1 as the extra argument, and opens
				// the page of the comment's author.
				LoginHelper.openPersonal(PsrcUtils.createPsrc(null, psrc, -1), personalIdInfo);
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps the clickable @name free of the default link underline.
			ds.setUnderlineText(false);
		}
	}

	protected class ViewHolder {

		private SimpleDraweeView commentImg;
		private IconView likeFlagIV;
		private TextView tvLikeNum;
		private TextView tvTime;
		private TextView tvContent;
		private TextView tvReplyCon;
		private TextView tvUser;
		private SimpleDraweeView imgUserIcon;
		private View ll_like_layout;

		public void initView(View convertView) {
			imgUserIcon = (SimpleDraweeView) convertView.findViewById(R.id.item_comment_usericon);
			tvReplyCon = (TextView) convertView.findViewById(R.id.item_comment_replytv);
			tvUser = (TextView) convertView.findViewById(R.id.item_comment_user);
			tvContent = (TextView) convertView.findViewById(R.id.item_comment_content);
			tvTime = (TextView) convertView.findViewById(R.id.item_comment_time);
			tvLikeNum = (TextView) convertView.findViewById(R.id.item_comment_likeNum);
			commentImg = (SimpleDraweeView)convertView.findViewById(R.id.item_comment_img);
			likeFlagIV = (IconView) convertView.findViewById(R.id.iv_like_flag);
			ll_like_layout = convertView.findViewById(R.id.ll_like_layout);
		}

		public void updateContentView(CommentInfo commentInfo) {
			String formatTime = TimeFormatter.formatTime(commentInfo.getTime(), true);
			tvTime.setText(formatTime);
			// The comment is stored on the like button so likeBtnClickListener can read it.
			ll_like_layout.setTag(commentInfo);
			ll_like_layout.setEnabled(true);
			tvUser.setText(commentInfo.getU_name());
			SpannableStringBuilder spBuilder = new SpannableStringBuilder();
			// Emoji codes in the message become spans before any badge is added.
			spBuilder.append(EmojiParser.getInstance(MainActivity.getMainContext()).parse(commentInfo.getMsg()));
			// A badge is added by inserting one space at index 0 and covering it with an image
			// span; type 1 gets the hot badge only in audio stream mode, while type 2 always gets
			// its own badge.
			if (isFromAudioStream && commentInfo.getCommentType() == 1) {
				spBuilder.insert(0," ");
				CustomImageSpan customImageSpan1 = new CustomImageSpan(App.getInstance(), R.drawable.play_page_comment_hot, 2);
				spBuilder.setSpan(customImageSpan1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (commentInfo.getCommentType() == 2){
				spBuilder.insert(0," ");
				CustomImageSpan customImageSpan1 = new CustomImageSpan(App.getInstance(), R.drawable.music_phrase_god_comments,2);
				spBuilder.setSpan(customImageSpan1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			tvContent.setText(spBuilder);


			// Counts above zero are formatted; zero or less shows the placeholder text.
			if (commentInfo.getLikeNum() > 0) {
				tvLikeNum.setText(SocialUtils.formatCount(commentInfo.getLikeNum()));
			} else {
				tvLikeNum.setText("点赞");
			}
			// Liked comments use bold white text and the filled icon; the others use regular
			// weight, the outline icon and a translucent white.
			if (commentInfo.isIs_like()) {
				tvLikeNum.setTypeface(FontManager.getInstance().getBoldTypeface());
				likeFlagIV.setText(R.string.icon_comment_liked);
				tvLikeNum.setTextColor(Color.WHITE);
				likeFlagIV.setTextColor(Color.WHITE);
			} else {
				tvLikeNum.setTypeface(FontManager.getInstance().getRegularTypeface());
				likeFlagIV.setText(R.string.icon_comment_like);
				tvLikeNum.setTextColor(Color.parseColor("#96ffffff"));
				likeFlagIV.setTextColor(Color.parseColor("#96ffffff"));
			}

			imgUserIcon.setVisibility(View.VISIBLE);
			 //评论人的用户信息监听
			UserClickListener userClickListener = new UserClickListener(commentInfo);
			tvUser.setOnClickListener(userClickListener);
			imgUserIcon.setOnClickListener(userClickListener);
			// The click listener is set either way; for this source the avatar is only hidden and
			// not loaded.
			if (isFromKsing) {
				imgUserIcon.setVisibility(View.GONE);
			} else {
				imgUserIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imgUserIcon, commentInfo.getU_pic(), mHeadConfig);
			}
			// The picture view is shown only when a small image URL exists; its size is set from
			// that URL, and a tap opens the big URL.
			if (TextUtils.isEmpty(commentInfo.getCommentImgSmallUrl())){
				commentImg.setVisibility(View.GONE);
			}else {
				commentImg.setVisibility(View.VISIBLE);
				reCreateImgView( commentInfo.getCommentImgSmallUrl());
				commentImg.setOnClickListener(new CommentPicClickListener(commentInfo.getCommentImgBigUrl()));
				ImageLoader.getInstance().displayImage(commentImg,commentInfo.getCommentImgSmallUrl(), mCommentImgConfig);
			}

		}

		/**
		 * 根据图片的 URL 动态调整节点大小
		 * @param url 图片url
		 */
		private void reCreateImgView(String url) {
			if (TextUtils.isEmpty(url)){
				return;
			}
			// Expects the size as the last '_' segment, e.g. '..._300x200.png'.
			String[] splits = url.split("_");
			if (splits ==null || splits.length ==0){
				return;
			}
			String sizeWithPNG = splits[splits.length - 1];
			// Four characters are dropped from the end, assuming an extension such as '.png';
			// shorter segments leave the view's current size unchanged.
			if (sizeWithPNG == null||sizeWithPNG.length()<=4){
				return;
			}
			// For '300x200.png' this yields '300x200'.
			String substring = sizeWithPNG.substring(0,sizeWithPNG.length() - 4);

			String[] split = substring.split("x");
			if (split == null|| split.length ==0){
				return;
			}
			ViewGroup.LayoutParams layoutParams = commentImg.getLayoutParams();
			// Without an 'x' the view falls back to a 60dp square.
			if (split.length == 1){
				try {
					layoutParams.height = DensityUtils.dp2px(60);
					layoutParams.width = DensityUtils.dp2px(60);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				try {
					// Values are raw pixels, not dp: '300x200' sets width 300 and height 200. A
					// non-number is caught and logged, and if only the width fails, the new height
					// stays applied.
					layoutParams.height = Integer.parseInt(split[1]);
					layoutParams.width = Integer.parseInt(split[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		public void updateReplyConView(CommentInfo replyComment) {
			// No reply hides the quote line.
			if (replyComment == null) {
				tvReplyCon.setVisibility(View.GONE);
			} else {
				SpannableStringBuilder spBuilder = new SpannableStringBuilder();
				SpannableStringBuilder allcomment = new SpannableStringBuilder();
				// The '@name: ' prefix is built separately so that its length marks where the bold
				// style and the user click span end.
				spBuilder.append("@")
						.append(replyComment.getU_name())
						.append(": ");
				allcomment.append(spBuilder);

				allcomment.append(EmojiParser.getInstance(MainActivity.getMainContext()).parse(replyComment.getMsg()));
				allcomment.setSpan(new UserClickListener(replyComment), 0, spBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				allcomment.setSpan(new StyleSpan(Typeface.BOLD), 0, spBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				if (!TextUtils.isEmpty(replyComment.getCommentImgSmallUrl())){
					// The newline puts the picture link on its own line; the space after it is
					// replaced by the picture icon through the image span from start - 1.
					allcomment.append("\n ");
					int start = allcomment.length();
					Drawable drawable = context.getResources().getDrawable(R.drawable.comment_pic);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
					allcomment.setSpan(imageSpan, start - 1, allcomment.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// The label gets the link colour, and the thumb click span covers both icon
					// and label, opening the big image.
					allcomment.append("图片评论");
					allcomment.setSpan(new ForegroundColorSpan(Color.parseColor("#598ECD")), start, allcomment.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					allcomment.setSpan(new CommentThumbClickListener(replyComment.getCommentImgBigUrl()), start - 1, allcomment.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				}
				tvReplyCon.setText(allcomment);
				// LinkMovementMethod lets the clickable spans receive taps; setting it makes the
				// TextView focusable, so focusability is switched off only after this call.
				tvReplyCon.setMovementMethod(LinkMovementMethod.getInstance());
				tvReplyCon.setFocusable(false);
				tvReplyCon.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Reuses the tagged SectionViewHolder; for section rows getItem must return the title String.
	 */
	protected View initSection(View convertView, final int position) {
		SectionViewHolder sectionViewHolder;
		if (convertView == null) {
			convertView = mLf.inflate(R.layout.comment_list_head, null);
			sectionViewHolder = new SectionViewHolder();
			sectionViewHolder.sectionTv = ((TextView) convertView.findViewById(R.id.comment_list_header_text));
			convertView.setTag(sectionViewHolder);
		} else {
			sectionViewHolder = (SectionViewHolder) convertView.getTag();
		}
		String sectionStr = (String) getItem(position);
		sectionViewHolder.sectionTv.setText(sectionStr);
		return convertView;
	}

	private class SectionViewHolder {
		private TextView sectionTv;
	}

	/**
	 * The setters only store values and none calls notifyDataSetChanged, so callers refresh the
	 * list themselves.
	 */
	public void setCommentList(CommentRoot commentList) {
		mCommentLists = commentList;
	}

	public void setFromAudioStream(boolean fromAudioStream) {
		isFromAudioStream = fromAudioStream;
	}

	public void setIsSkin(boolean isSkin) {
		this.isSkin = isSkin;
	}

	public void setLoadFinish(boolean loadFinish) {
		isLoadFinish = loadFinish;
	}
}
