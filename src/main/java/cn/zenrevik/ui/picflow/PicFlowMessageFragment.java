/*
 * Shows the detail page of one picture post: its linked song, picture, text, read count, like
 * count and a paged list of comments under it. setPicFlowInfoMessage must run before the views are
 * built, since onCreateTitleView, onCreateContentView, getRequestUrl and onBackgroundParser all
 * read the post it stores. The first comment page is requested with offset 0 and parsed into a
 * CommentRoot. That object is then kept in mCommentRoot and changed in place by inserts, deletions
 * and load-more pages. After each change refreshCommentAdapter rebuilds the list sections and the
 * adapter is reset. Results of likes, deletions and comment posts arrive through the two observers
 * registered in onCreate and removed in onDestroy.
 */
package cn.zenrevik.ui.picflow;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.OnlineButton;
import cn.zenrevik.base.bean.online.OnlineComment;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.bean.picflow.PicFlowInfoMessage;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;
import cn.zenrevik.base.bean.quku.OnlineCommentInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.image.DoubleClickImageView;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.json.CommentParser;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.nowplay.NowPlayPicFlowMenuUtils;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.picbrower.PicInfo;
import cn.zenrevik.ui.quku.NoScrollListView;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.media.image.impl.ImageLoaderImpl;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.listener.BitmapLoadListener;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.CommentListener;
import cn.zenrevik.core.observers.adapters.PicFlowObserver;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import app.core.mod.observer.adapter.PicFlowObserverAdapter;
import app.user.social.SocialUtils;
import app.user.social.TimeFormatter;
import app.vip.charge.MusicChargeManager;
import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every tappable view on the page and as the picture's single and
 * double tap listener.
 */
public class PicFlowMessageFragment extends KSingOnlineFragment<CommentRoot> implements View.OnClickListener,
		DoubleClickImageView.DoubleClickListener {
	private View vEmpty;
	private KwTipView ktvEmpty;

	private View rlMusic;
	private View vItemPicFlow;
	private View vPrise;

	private Button btnLike;
	private TextView tvLike;

	private MultiTypeAdapterV3 mAdapter;
	private OnlineExtra mExtra;
	// online评论
	private OnlineButton commentCountSection = new OnlineButton();
	private OnlineComment commentSection = new OnlineComment();
	/**
	 * Recreated by every initRootInfo call, but it always wraps the same two section objects.
	 */
	private OnlineRootInfo onlineRootInfo;
	private Button btnComment;
	private TextView tvComment;
	private NoScrollListView lvComment;
	private TextView tvCommentMore;
	private View vCommentEmpty;

	private PicFlowCommentHelper mPicFlowCommentHelper;

	private CommentRoot mCommentRoot;
	private NowPlayPicFlowMenuUtils picFlowMenuUtils;

	private PicFlowInfoMessage mPicFlowInfoMessage;
	private UserInfo mUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once here, so the avatar, name and ids used for later requests belong to
		// whoever was logged in when the fragment was created.
		mUserInfo = UserManager.getUserInfoSource().getUserInfo();
		setCacheMinutes(0);// 不缓存

		mPicFlowCommentHelper = PicFlowCommentHelper.getInstance();
		// Both registrations are undone in onDestroy with the same listener objects, so the pair
		// must stay in sync.
		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_PICFLOW, picFlowObserver);
	}

	@Override
	protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
		KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
		titleBar.setMainTitle("图贴详情").setBackListener(new KwTitleBar.OnBackClickListener() {

			@Override
			public void onBackStack() {
				FragmentNavigator.getInstance().popBackStack();
			}
		});
		// Sends the click statistic only when a post is already set, so setPicFlowInfoMessage has
		// to run before the title view is built for it to be counted.
		if (mPicFlowInfoMessage != null) {
			UserManager.getPicFlowManager().sendClickStatic("picdetails", mPicFlowInfoMessage.id);
		}
		return titleBar;
	}

	public void setPicFlowInfoMessage(PicFlowInfoMessage picFlowInfoMessage) {
		mPicFlowInfoMessage = picFlowInfoMessage;
		// Long.parseLong throws NumberFormatException if the post id is not a plain decimal
		// number, and getRequestUrl and doLoadMore parse it the same way. The extra built here is
		// later given to every comment adapter that refreshView creates.
		mExtra = OnlineExtra.createOnlineExtra(Long.parseLong(picFlowInfoMessage.id), "tt",
				OnlineType.Songlist_comment_info);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, CommentRoot commentRoot) {
		View contentView = inflater.inflate(R.layout.fragment_picflow_message, container, false);

		vEmpty = contentView.findViewById(R.id.msgdetaillist_emptyview);
		ktvEmpty = (KwTipView) contentView.findViewById(R.id.kw_tip_view);

		rlMusic = contentView.findViewById(R.id.rlMusic);
		rlMusic.setOnClickListener(this);
		SimpleDraweeView ivMusic = (SimpleDraweeView) contentView.findViewById(R.id.ivMusic);
		// mPicFlowInfoMessage is used here without a null check, so the post must be set before
		// this view is built.
		ImageLoader.getInstance().displayImage(ivMusic, mPicFlowInfoMessage.worksImgUrl);
		TextView tvMusic = (TextView) contentView.findViewById(R.id.tvMusic);
		tvMusic.setText(mPicFlowInfoMessage.getMusicName());
		TextView tvMusicDetail = (TextView) contentView.findViewById(R.id.tvMusicDetail);
		tvMusicDetail.setText(mPicFlowInfoMessage.getArtistAlbum());

		vItemPicFlow = contentView.findViewById(R.id.vItemPicFlow);
		// 头像
		SimpleDraweeView userIconIm = (SimpleDraweeView) contentView.findViewById(R.id.item_picflow_usericon);
		userIconIm.setOnClickListener(this);

		((ImageLoaderImpl) ImageLoader.getInstance()).displayAvatar(userIconIm, mUserInfo.getHeadUrl(),
				ImageOptions.createOptions(1));
		// 名字
		TextView usernameTv = (TextView) contentView.findViewById(R.id.item_picflow_username);
		String userName = mUserInfo.getDisplayName();
		// Falls back to the nickname when the display name is null or empty.
		userName = TextUtils.isEmpty(userName) ? mUserInfo.getNickname() : userName;
		usernameTv.setText(userName);
		// 发布时间
		TextView publishTimeTv = (TextView) contentView.findViewById(R.id.item_picflow_publishtime);
		publishTimeTv.setText(TimeFormatter.format(mPicFlowInfoMessage.publishTime, false));
		// 更多按钮
		Button moreBtn = (Button) contentView.findViewById(R.id.item_picflow_morebtn);
		moreBtn.setOnClickListener(this);

		DoubleClickImageView picIv = (DoubleClickImageView) contentView.findViewById(R.id.item_picflow_pic);
		picIv.setDoubleClickListener(this);
		picIv.setImageUri(mPicFlowInfoMessage.picUrl);

		vPrise = contentView.findViewById(R.id.item_picflow_zananim);

		TextView descTv = (TextView) contentView.findViewById(R.id.item_picflow_desc);
		if (TextUtils.isEmpty(mPicFlowInfoMessage.content)) {
			descTv.setText("");
			descTv.setVisibility(View.GONE);
		} else {
			descTv.setText(mPicFlowInfoMessage.content);
			descTv.setVisibility(View.VISIBLE);
		}

		// 阅读数
		TextView readCountTv = (TextView) contentView.findViewById(R.id.item_picflow_readNo);
		readCountTv.setText(Integer.toString(mPicFlowInfoMessage.readCount));

		// The delete button is always shown here; it opens the same menu as the more button, with
		// a different flag.
		Button delBtn = (Button) contentView.findViewById(R.id.item_picflow_delBtn);
		delBtn.setVisibility(View.VISIBLE);
		delBtn.setOnClickListener(this);

		btnLike = (Button) contentView.findViewById(R.id.item_picflow_likeBtn);
		// The like button is dimmed to half opacity, is made unclickable and gets no click
		// listener here.
		btnLike.setAlpha(0.5f);
		btnLike.setClickable(false);
		tvLike = (TextView) contentView.findViewById(R.id.item_picflow_likeNo);
		DrawableUtils.setTextColorRes(tvLike, R.color.skin_picflow_disable_color);
		// 评论
		mCommentRoot = commentRoot;
		lvComment = (NoScrollListView) contentView.findViewById(R.id.lvComment);
		btnComment = (Button) contentView.findViewById(R.id.item_picflow_comment);
		btnComment.setOnClickListener(this);
		tvComment = (TextView) contentView.findViewById(R.id.item_picflow_commentNo);
		tvComment.setOnClickListener(this);
		tvCommentMore = (TextView) contentView.findViewById(R.id.tvCommentMore);
		tvCommentMore.setOnClickListener(this);
		vCommentEmpty = contentView.findViewById(R.id.vCommentEmpty);

		refreshView();
		return contentView;
	}

	@Override
	public void OnSingleClick(View v) {
		// Opens the picture browser with a one-item list that holds just this post's picture;
		// nothing happens if there is no post or no picture URL.
		if (mPicFlowInfoMessage != null && !TextUtils.isEmpty(mPicFlowInfoMessage.picUrl)) {
			PicInfo picInfo = new PicInfo();
			picInfo.setPicUrl(mPicFlowInfoMessage.picUrl);
			List<PicInfo> picList = new ArrayList<PicInfo>(1);
			picList.add(picInfo);
			JumperUtils.JumpToPictureBrowse(picList);
		}
	}

	@Override
	public boolean OnDoubleClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlMusic:
			// Playback runs only in the callback given to WifiLimitHelper.showLimitDialog, not
			// directly on tap. It plays the post's song as a one-song list and then opens the
			// now-playing page.
			WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

				@Override
				public void onClickConnnet() {
					List<Music> list = new ArrayList<Music>(1);
					list.add(mPicFlowInfoMessage.music);
					MusicChargeManager.getInstance().playSingle(mPicFlowInfoMessage.music, list);
					MiniPlayController.openPlayingFragment();
				}
			});
			break;
		case R.id.item_picflow_usericon:
			JumperUtils.jumpToPicFlowInfoDetail(getActivity(), mUserInfo.getUserId(), mUserInfo.getNickname(),
					mUserInfo.getHeadUrl());
			break;
		case R.id.item_picflow_likeBtn:
			// 图贴点赞
			if (!mPicFlowInfoMessage.isLiked) {
				mPicFlowInfoMessage.likeCount++;
				// Clears any running animation so repeated taps restart the shake instead of
				// stacking.
				if (v.getAnimation() != null) {
					v.clearAnimation();
				}
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_shake);
				anim.setRepeatCount(2);
				anim.setRepeatMode(Animation.REVERSE);
				v.startAnimation(anim);
			} else {
				mPicFlowInfoMessage.likeCount--;
			}
			mPicFlowInfoMessage.isLiked = !mPicFlowInfoMessage.isLiked;
			refreshView();
			// 先更新页面，再发送请求
			UserManager.getPicFlowManager().requestLike(UserManager.getUserInfoSource().getCurrentUserId(),
					mPicFlowInfoMessage.music.rid, mPicFlowInfoMessage.id, mPicFlowInfoMessage.isLiked);
			break;
		case R.id.item_picflow_comment:
		case R.id.item_picflow_commentNo:
			// 评论功能
			mPicFlowCommentHelper.showCommentNoPicDialog(getActivity(), mPicFlowInfoMessage, 3, true);
			break;
		case R.id.item_picflow_delBtn:
			// 删除
			if (picFlowMenuUtils == null) {
				picFlowMenuUtils = new NowPlayPicFlowMenuUtils(this, picFlowMenuItemClickListener, null, true);
			}
			picFlowMenuUtils.showDeleteMenu(MainActivity.getMainActivity().getMenuContainer(), false);// 显示菜单
			break;
		case R.id.item_picflow_morebtn:
			if (picFlowMenuUtils == null) {
				picFlowMenuUtils = new NowPlayPicFlowMenuUtils(this, picFlowMenuItemClickListener, null, true);
			}
			picFlowMenuUtils.showDeleteMenu(MainActivity.getMainActivity().getMenuContainer(), true);// 显示菜单
			break;
		case R.id.tvCommentMore:
			// 获取更多评论
			tvCommentMore.setText("加载中...");
			tvCommentMore.setClickable(false);
			doLoadMore();
			break;
		default:
			break;
		}
	}

	@Override
	protected String getRequestUrl() {
		// Requests the first page: offset 0, page size 10. doLoadMore uses the same builder with
		// the current offset.
		String requestUrl = UrlManager.getCommentListUrl2(2, mUserInfo.getSid(), mUserInfo.getUserId(), "tt",
				Long.parseLong(mPicFlowInfoMessage.id), 0, 10);
		return requestUrl;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_PICFLOW, picFlowObserver);
		// When a post with a song is still set, sends a fire-and-forget GET to the post-look URL
		// on a network thread. Nothing is sent after a delete, because onDeleteSuccess clears the
		// post.
		if (mPicFlowInfoMessage != null && mPicFlowInfoMessage.music != null) {
			String url = UrlManager.getPostLookUrl(mUserInfo.getUserId(), mPicFlowInfoMessage.music.rid,
					mPicFlowInfoMessage.id);
			ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {

				@Override
				public void run() {
					new HttpRequest().get(url);
				}
			});
		}
	}

	@Override
	protected CommentRoot onBackgroundParser(String[] params) throws Exception {
		// With no parameters it returns null, otherwise it parses only the first element as the
		// comment list for this post.
		if (params == null || params.length == 0) {
			return null;
		}
		return CommentParser.parserListJson(params[0], "tt", mPicFlowInfoMessage.id);
	}

	/**
	 * 菜单点击事件
	 */
	private View.OnClickListener picFlowMenuItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_picflow_del_delbtn:
				deleteItem();
				break;
			case R.id.menu_picflow_del_savebtn:
				// 下载保存图贴到本地
				ImageLoader.getInstance().loadBitmap(mPicFlowInfoMessage.picUrl, DisplayUtils.screenWidth,
						DisplayUtils.screenHeight, new BitmapLoadListener() {

							@Override
							public void onSuccess(Bitmap result) {
								if (result != null) {
									// The fragment may be detached by the time the bitmap arrives,
									// so saving is skipped without an activity. A null bitmap is
									// also ignored without a toast.
									if (getActivity() == null) {
										return;
									}
									if (DensityUtils.saveToAlbum(getActivity(), result) != null)
										ToastUtils.show("图片已保存到手机相册");
									else {
										ToastUtils.show("图片保存到相册失败！");
									}
								}
							}

							@Override
							public void onFailure(Throwable error) {
								ToastUtils.show("图片保存到相册失败！");
							}
						});
				break;
			default:
				break;
			}
			picFlowMenuUtils.hideDeleteMenu();
		}
	};

	/**
	 * 删除自己的图贴
	 */
	private void deleteItem() {
		KwDialog dialog = new KwDialog(getActivity(), -1);
		dialog.setTitle("确定删除该图贴吗？");
		dialog.setMessage("删除后听友们就看不到了T T");
		dialog.setOkBtn("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only sends the request. The page changes when picFlowObserver gets
				// onDeleteSuccess, which clears the post and comments and shows the empty tip.
				UserManager.getPicFlowManager().requestDelete(UserManager.getUserInfoSource().getCurrentUserId(),
						mPicFlowInfoMessage.id, mPicFlowInfoMessage.music.rid);
			}
		});
		dialog.setCancelBtn("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				picFlowMenuUtils.hideDeleteMenu();
			}
		});
		// Touching outside does not dismiss the dialog, so only the two buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 提示网络设置
	 */
	public void showWifiOnlyDialog(final OnClickConnectListener listener) {
		UIUtils.WifiLimitDialogListener wifiDialogListener = new UIUtils.WifiLimitDialogListener() {

			@Override
			public void WifiLimitDialogListener_OnClick(int which) {
				// Choice 0 runs the caller's connect callback, if one was given, and choice 1
				// opens the mine page. Other values do nothing.
				switch (which) {
				case 0:
					if (listener != null) {
						listener.onClickConnect();
					}
					break;
				case 1:
					// 去设置
					JumperUtils.JumpToMine();
					break;
				default:
					break;
				}
			}
		};
		UIUtils.showWifiLimitDialog(getActivity(), wifiDialogListener);
	}

	private CommentListener commentObserver = new CommentListenerAdapter() {
		/* 点赞响应结果 */
		@Override
		public void onLikeClickSuccess(long info_id, int likeCount, boolean liked) {
			super.onLikeClickSuccess(info_id, likeCount, liked);
			// Ignored once the post or comments have been cleared, for example after the post is
			// deleted.
			if (mPicFlowInfoMessage == null || mCommentRoot == null) {
				return;
			}
			mCommentRoot.changeCommentLike(info_id, liked, likeCount);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onLikeClickError(long info_id, int error_code, String msg) {
			super.onLikeClickError(info_id, error_code, msg);
		}

		/* 发表评论响应 */
		@Override
		public void onSendCommentSuccess(String digest, long rid, long drid, CommentInfo info) {
			// Only handles results when the helper's current comment type is 3, the type passed
			// when the dialog was opened from this page.
			if (mPicFlowCommentHelper.getCurrentCommentType() == 3) {
				mPicFlowCommentHelper.hideCommentNoPicDialog(true);
				// 评论成功，动态插入实体数据
				addCommentInfo(0, info);
				refreshCommentAdapter();
				mAdapter.initOrResetAdapter();
				mAdapter.notifyDataSetChanged();
				tvComment.setText(Integer.toString(mCommentRoot.getNew_total()));
			}
		}

		/* 发表评论错误 */
		@Override
		public void onSendCommentError(String digest, long rid, long drid, int error_code, String msg) {
			if (mPicFlowCommentHelper.getCurrentCommentType() == 3) {
				mPicFlowCommentHelper.hideCommentNoPicDialog(false);
				ToastUtils.show(msg);
			}
		}

		/* 删除评论响应 */
		@Override
		public void onDeleteCommentSuccess(long rid, long dig, String type, long fromUid) {
			// Only handles deletions whose type matches "tt", ignoring case; the dig value is used
			// as the comment id.
			if ("tt".equalsIgnoreCase(type)) {
				/* 从本地缓存移除该条评论 */
				if (deleteCommentInfo(dig)) {
					refreshCommentAdapter();
					mAdapter.initOrResetAdapter();
					mAdapter.notifyDataSetChanged();
					tvComment.setText(Integer.toString(mCommentRoot.getNew_total()));
				}
			}
		}

		/* 删除评论错误响应 */
		@Override
		public void onDeleteCommentError(long pid, int error_code, String msg) {
			super.onDeleteCommentError(pid, error_code, msg);
		}
	};

	/**
	 * 增加评论信息
	 */
	private void addCommentInfo(int position, CommentInfo commentInfo) {
		if (mCommentRoot == null) {
			return;
		}
		// Total and offset both grow by one. The gap that decides whether the load-more link shows
		// stays the same, and the next doLoadMore request starts one position further along. For
		// example, offset 10 and total 25 become 11 and 26.
		mCommentRoot.setNew_total(mCommentRoot.getNew_total() + 1);
		mCommentRoot.setOffset(mCommentRoot.getOffset() + 1);
		mCommentRoot.getInfo().add(position, commentInfo);
	}

	/**
	 * 增加评论
	 * 
	 */
	private void addCommentInfos(CommentRoot commentRoot) {
		// Replaces total and offset with the new page's values rather than adding to them, then
		// appends each of its comments through addNewInfo.
		if (commentRoot == null || mCommentRoot == null) {
			return;
		}
		mCommentRoot.setNew_total(commentRoot.getNew_total());
		mCommentRoot.setOffset(commentRoot.getOffset());
		int size = commentRoot.getInfo().size();
		for (int i = 0; i < size; i++) {
			CommentInfo commentInfo = commentRoot.getInfo().get(i);
			mCommentRoot.addNewInfo(commentInfo);
		}
	}

	/**
	 * 删除这条评论
	 * 
	 * @param id
	 */
	private boolean deleteCommentInfo(long id) {
		if (mCommentRoot == null) {
			return false;
		}
		// Ids of zero or below never match. Only the first comment with the id is removed, and
		// total and offset each drop by one, so the next load-more starts one position earlier.
		if (id > 0) {
			int size = mCommentRoot.getInfo().size();
			CommentInfo info = null;
			for (int i = 0; i < size; i++) {
				info = mCommentRoot.getInfo().get(i);
				if (id == info.getId()) {
					mCommentRoot.getInfo().remove(i);
					mCommentRoot.setOffset(mCommentRoot.getOffset() - 1);
					mCommentRoot.setNew_total(mCommentRoot.getNew_total() - 1);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取更多评论
	 */
	private void doLoadMore() {
		// The request, decryption, parsing and merge into mCommentRoot all run on a network
		// thread, while view updates are posted through ObserverCenter. The page starts at the
		// current offset and holds up to 10 comments.
		ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {

			@Override
			public void run() {
				String loadMoreCommentUrl = UrlManager.getCommentListUrl2(2, mUserInfo.getSid(), mUserInfo.getUserId(),
						"tt", Long.parseLong(mPicFlowInfoMessage.id), mCommentRoot.getOffset(), 10);
				HttpRequest request = new HttpRequest();
				HttpResult result = request.get(loadMoreCommentUrl);
				if (result != null && result.isSuccess() && result.getContent() != null) {
					String content = SocialUtils.decryptString(result.getContent());
					try {
						CommentRoot root = CommentParser.parserListJson(content, "tt", mPicFlowInfoMessage.id);
						addCommentInfos(root);
						ObserverCenter.getInstance().post(new ObserverCenter.Task2() {

							@Override
							public void call() {
								refreshCommentAdapter();
								mAdapter.initOrResetAdapter();
								mAdapter.notifyDataSetChanged();
							}
						});
					} catch (Exception e) {
						ToastUtils.show("获取更多评论失败");
					}
				} else {
					ToastUtils.show("获取更多评论失败");
				}
				// Posted whether the load succeeded or failed, so the link is always clickable
				// again afterwards.
				ObserverCenter.getInstance().post(new ObserverCenter.Task2() {

					@Override
					public void call() {
						tvCommentMore.setClickable(true);
						tvCommentMore.setText("点击加载更多评论");
					}
				});
			};
		});
	}

	/**
	 * 初始化评论列表数据
	 */
	private void initRootInfo() {
		// Fills the reused sections first, then wraps them in a new root: the count section before
		// the comment section.
		refreshCommentAdapter();
		onlineRootInfo = new OnlineRootInfo();
		onlineRootInfo.addSection(commentCountSection);
		onlineRootInfo.addSection(commentSection);
	}

	/**
	 * 刷新评论
	 */
	private void refreshCommentAdapter() {
		if (mCommentRoot == null) {
			return;
		}
		commentSection.clear();
		int commentCount = mCommentRoot.getInfo().size();
		// The title counts only the comments loaded so far, not the server total. With 10 of 25
		// loaded it shows 10, while tvComment shows 25.
		commentCountSection.setButtonType(4);
		commentCountSection.setTitle(commentCount + "条评论");
		if (commentCount > 0) {
			vCommentEmpty.setVisibility(View.GONE);
		} else {
			vCommentEmpty.setVisibility(View.VISIBLE);
		}
		OnlineCommentInfo onlineCommentInfo = null;
		for (int i = 0; i < commentCount; i++) {
			CommentInfo commentInfo = mCommentRoot.getInfo().get(i);
			onlineCommentInfo = new OnlineCommentInfo();
			onlineCommentInfo.setCommentInfo(commentInfo);
			onlineCommentInfo.setName(getTitleName());
			onlineCommentInfo.setId(commentInfo.getId());
			onlineCommentInfo.setSubtitle("");
			onlineCommentInfo.setDigest("tt");
			onlineCommentInfo.setUserId(commentInfo.getU_id());
			commentSection.addItem(onlineCommentInfo);
		}
		if (commentCount > 0) {
			// Marks the last item so the list can treat it differently from the others.
			onlineCommentInfo = (OnlineCommentInfo) commentSection.getItems().get(commentSection.getItemCount() - 1);
			onlineCommentInfo.setLastItem(true);
		}
		// For example, with total 25 and offset 10 the link shows. Once the offset reaches 25 it
		// hides.
		if (mCommentRoot.getNew_total() > mCommentRoot.getOffset()) {// 还有更多评论
			tvCommentMore.setVisibility(View.VISIBLE);
			tvCommentMore.setText("点击加载更多评论");
		} else {
			tvCommentMore.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新信息
	 */
	private void refreshView() {
		if (mPicFlowInfoMessage != null) {
			vEmpty.setVisibility(View.GONE);
			rlMusic.setVisibility(View.VISIBLE);
			vItemPicFlow.setVisibility(View.VISIBLE);
			// 填入赞与评论
			btnLike.setSelected(false);
			int likeCount = mPicFlowInfoMessage.likeCount;
			if (likeCount > 0) {
				tvLike.setText(Integer.toString(likeCount));
			} else {
				tvLike.setText("赞");
			}
			// 显示评论信息
			if (mCommentRoot != null) {
				btnComment.setVisibility(View.VISIBLE);
				tvComment.setVisibility(View.VISIBLE);
				List<CommentInfo> infos = mCommentRoot.getInfo();
				if (infos == null || infos.size() == 0) {
					tvComment.setText("评论");
				} else {
					tvComment.setText(Integer.toString(mCommentRoot.getNew_total()));
					lvComment.setVisibility(View.VISIBLE);
				}
				// Each call builds a new adapter and sets it on the list, so this method also
				// resets the comment list.
				initRootInfo();
				mAdapter = new MultiTypeAdapterV3(getActivity(), mExtra, new MultiTypeClickListenerV3());
				mAdapter.setRootInfo(onlineRootInfo);
				mAdapter.initOrResetAdapter();
				lvComment.setAdapter(mAdapter);
			} else {
				btnComment.setVisibility(View.GONE);
				tvComment.setVisibility(View.GONE);
				lvComment.setVisibility(View.GONE);
				tvCommentMore.setVisibility(View.GONE);
			}
		} else {
			vEmpty.setVisibility(View.VISIBLE);
			ktvEmpty.showTip(R.drawable.msgcenter_empty, R.string.msgcenter_list_empty_hint, -1, -1, -1);
			rlMusic.setVisibility(View.GONE);
			vItemPicFlow.setVisibility(View.GONE);
			lvComment.setVisibility(View.GONE);
			tvCommentMore.setVisibility(View.GONE);
		}
	}

	private PicFlowObserver picFlowObserver = new PicFlowObserverAdapter() {

		/* 删除图贴成功 */
		@Override
		public void onDeleteSuccess(String info_id) {
			// Clearing both fields makes refreshView switch to the empty tip. It also makes
			// onDestroy skip the post-look request and the comment observer ignore later like
			// results.
			mPicFlowInfoMessage = null;
			mCommentRoot = null;
			refreshView();
		}

		/* 删除图贴失败 */
		@Override
		public void onDeleteError(int error_code) {
			ToastUtils.show("删除图贴失败");
		}

		/* 加载歌曲图贴分享列表失败 */
		@Override
		public void onLoadMusicPicFlowListError(int error_code) {
		}

		/* 加载歌曲图贴分享列表成功 */
		@Override
		public void onLoadMusicPicFlowListSuccess(PicFlowRoot root) {
		}

		/* 图贴赞操作成功 */
		@Override
		public void onLikeSuccess(String info_id, boolean isLike) {
		}

		/* 图贴赞操作失败 */
		@Override
		public void onLikeError(int error_code) {
			// Nothing is restored once the post has been cleared by a delete.
			if (mPicFlowInfoMessage == null) {
				return;
			}
			// Reverts the toggle and count change made in onClick before the request.
			if (mPicFlowInfoMessage.isLiked) {
				mPicFlowInfoMessage.likeCount--;
			} else {
				mPicFlowInfoMessage.likeCount++;
			}
			mPicFlowInfoMessage.isLiked = !mPicFlowInfoMessage.isLiked;
			refreshView();
			ToastUtils.show("图贴点赞失败");

		}

		/* 添加正在发送图贴 */
		@Override
		public void onAddPublishingItem(PicFlowInfo item) {
		}

		/* 发布中的图贴发布失败 */
		@Override
		public void onPublishingItemFaild(PicFlowInfo item, int error_code) {

		}

		/* 更新发布失败的图贴 */
		@Override
		public void onUpdatePublishItem(PicFlowInfo item) {
		}

		/* 本地相册图片加载完成 */
		@Override
		public void onLocalAlbumLoaded(List<String> localPicList) {
		}

		/* 举报成功 */
		@Override
		public void onReportSuccess(String info_id) {
		};

		/* 举报失败 */
		@Override
		public void onReportError(int error_code) {
		}
	};
}
