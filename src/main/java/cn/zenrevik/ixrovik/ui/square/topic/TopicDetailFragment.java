/*
 * Builds the detail page for one topic inside the square detail page frame. The page has a title
 * bar, a header (cover, counts, host, expandable description, follow button) and a MomentFragment
 * listing the topic's moments. newInstance must be used so that topic and statContext are set
 * before the view hooks run. onViewCreated then fetches the topic, parseTopic fills the held
 * TopicModel, and bindTopic pushes it into the header and title bar. Follow state lives in topic
 * and is mirrored on the header and title-bar buttons, which toggleSubscribe keeps in step.
 * Expanding the description grows the header to screen height and pins the app bar, while
 * AppBarOffsetListener slides and fades the title bar as the app bar moves.
 */
package cn.zenrevik.ixrovik.ui.square.topic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.core.mod.manager.UserManager;
import app.user.social.ColorUtils;
import app.user.social.CountFormatter;
import cn.zenrevik.base.bean.DTypeConstant;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.album.tab.AppBarStateChangeListener2;
import cn.zenrevik.ixrovik.ui.square.SquareDetailPageFragment;
import cn.zenrevik.ixrovik.ui.square.moment.MomentFragment;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.ixrovik.ui.square.publish.PublishData;
import cn.zenrevik.ui.share.ShareUtils.OnShareEventListener;
import cn.zenrevik.ui.sharenew.Share;

import com.enrique.stackblur.NativeBlurProcess;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopicDetailFragment extends SquareDetailPageFragment
		implements View.OnClickListener, TopicExpandableTextView.OnExpandChangedListener {
	/**
	 * Statistics path for this page, built in newInstance from the caller's context plus the
	 * topic's own path. It is passed on to the moment list, login, publish and the stat reports.
	 */
	private PsrcInfo statContext;
	/**
	 * Topic shown by the page, supplied by newInstance and then filled in place by parseTopic. It
	 * must be non-null by the time loadTopic reads its id.
	 */
	private TopicModel topic;
	private SimpleDraweeView coverView;
	private TextView titleView;
	private TextView readNumView;
	private TextView hostView;
	private TopicExpandableTextView descView;
	private MomentFragment momentFragment;
	private TextView subscribeView;
	private View subscribeLayout;

	private TextView titleBarView;
	private View titleContainer;
	private View titleSubscribeLayout;
	private TextView titleSubscribeView;
	/**
	 * Header height before the first expand, captured once in onExpandChanged and reused as the
	 * target when collapsing.
	 */
	private int collapsedHeight;
	private boolean expanded;

	@Override
	protected View onCreateTitleView(LayoutInflater inflater, ViewGroup parent) {
		// Inflated straight into parent with attachToRoot true, so the returned view is parent
		// itself and the lookups below search the whole parent.
		View titleView = inflater.inflate(R.layout.include_square_detail_page_title, parent, true);
		titleView.findViewById(R.id.iv_back).setOnClickListener(this);
		View shareView = titleView.findViewById(R.id.iv_share);
		titleBarView = titleView.findViewById(R.id.tv_main_title);
		titleContainer = titleView.findViewById(R.id.ll_title_container);
		shareView.setVisibility(View.VISIBLE);
		shareView.setOnClickListener(this);
		titleSubscribeView = titleView.findViewById(R.id.tv_title_subscribe);
		titleSubscribeLayout = titleView.findViewById(R.id.ll_title_subscribe);
		// The container rather than the text takes the click, matching the ll_title_subscribe case
		// in onClick.
		titleSubscribeLayout.setOnClickListener(this);
		return titleView;
	}

	@Override
	protected View onCreateHeadView(LayoutInflater inflater, ViewGroup parent) {
		View v = inflater.inflate(R.layout.layout_topic_detail_head, parent, true);
		coverView = (SimpleDraweeView) v.findViewById(R.id.iv_cover);
		titleView = v.findViewById(R.id.tv_title);
		readNumView = v.findViewById(R.id.tv_read_num);
		hostView = v.findViewById(R.id.tv_host);
		subscribeLayout = v.findViewById(R.id.ll_subscribe);
		subscribeView = v.findViewById(R.id.tv_subscribe);
		descView = v.findViewById(R.id.richtext);
		// Expand and collapse of the description are routed to onExpandChanged, which resizes the
		// header.
		descView.setOnExpandChangedListener(this);
		subscribeLayout.setOnClickListener(this);
		return v;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
		// commitAllowingStateLoss avoids the exception a plain commit throws after state has been
		// saved. momentFragment is assigned inside the add call, so it is already non-null when
		// setTopic runs below.
		getChildFragmentManager().beginTransaction()
				.add(R.id.detail_page_content_root,
						momentFragment = MomentFragment.newInstance("TYPE_TOPIC", statContext, false))
				.commitAllowingStateLoss();
		momentFragment.setTopic(topic);
		// The moment list is placed in detail_page_content_root by the child transaction, so
		// parent itself is returned instead of a new view.
		return parent;
	}

	@Override
	protected void initView(View contentView) {
		// The publish button opens the composer with this topic preselected as the only topic.
		View fabView = contentView.findViewById(R.id.fab);
		fabView.setVisibility(View.VISIBLE);
		fabView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PublishData publishData = new PublishData();
				ArrayList<TopicModel> topics = new ArrayList<>();
				topics.add(topic);
				publishData.topics = topics;
				LoginHelper.openPublish(statContext, publishData);
			}
		});
		// Feeds app bar scroll changes to AppBarOffsetListener, which slides and fades the title
		// bar.
		appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
	}

	@Override
	protected int getHeadHeight() {
		// Header height is fixed at 177dp, converted to pixels for the current density.
		return DensityUtils.dip2px(177);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Full topic data is fetched every time the view is created; the topic handed to
		// newInstance only needs its id for the request.
		loadTopic();
	}

	private void bindTopic(final TopicModel topic) {
		ImageOptions2 coverOpt = ImageOptions.create(11);
		// The cover is loaded twice: once into coverView for display, and once as a Bitmap that
		// feeds both the palette tint and the blurred background behind the header.
		ImageLoader.getInstance().loadImage(coverView, topic.getTopicPic(), coverOpt);
		ImageLoader.getInstance().loadBitmap(topic.getTopicPic(), new BitmapLoadListener() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				super.onSuccess(bitmap);
				applyPaletteBackground(bitmap, TopicDetailFragment.this.headBackgroundView);
				setBlurredBackground(bitmap, TopicDetailFragment.this.blurBackgroundView);
			}
		});
		// Titles gain surrounding # marks unless they already start with one. For example, "music"
		// becomes "#music#", while "#music#" is shown unchanged.
		if (topic.getTitle().startsWith("#")) {
			titleView.setText(topic.getTitle());
			titleBarView.setText(topic.getTitle());
		} else {
			titleView.setText("#" + topic.getTitle() + "#");
			titleBarView.setText("#" + topic.getTitle() + "#");
		}
		// Page views and participant counts go through CountFormatter before being filled into the
		// head description template.
		readNumView.setText(String.format(getResources().getString(R.string.square_moment_topic_head_desc),
				CountFormatter.format(topic.getPageViews()), CountFormatter.format(topic.getPlayers())));
		hostView.setText(String.format(getResources().getString(R.string.square_moment_topic_head_host),
				topic.getLandlordName()));
		descView.setText(topic.getDiscussion());
		// Both follow buttons start from the same isFollowed value, so the header and the title
		// bar agree.
		updateSubscribeState(topic.isFollowed(), subscribeLayout, subscribeView);
		updateSubscribeState(topic.isFollowed(), titleSubscribeLayout, titleSubscribeView);
	}

	/**
	 * Extends the caller's stat path with the topic's own path. topic must be non-null, since its
	 * id is read here and again in loadTopic.
	 */
	public static TopicDetailFragment newInstance(TopicModel topic, PsrcInfo context) {
		TopicDetailFragment fragment = new TopicDetailFragment();
		context = PsrcUtils.append(context, DTypeConstant.getTopicPsrc(topic.getTopicId()));
		fragment.statContext = PsrcUtils.append(context, "");
		fragment.topic = topic;
		return fragment;
	}

	private TopicModel parseTopic(String json) throws Exception {
		// Reuses the held topic, so the fields parsed below update the same object that was handed
		// to momentFragment.setTopic.
		if (topic == null) {
			topic = new TopicModel();
		}
		JSONObject jsonObject = new JSONObject(json);
		// Every field is read from the data object. Missing keys fall back to the optString and
		// optInt defaults, and isFollow counts as followed only when it equals 1.
		JSONObject data = jsonObject.optJSONObject("data");
		topic.setTopicId(data.optString("topId"));
		topic.setTitle(data.optString("title"));
		topic.setPageViews(data.optInt("pagViews"));
		topic.setPlayers(data.optInt("players"));
		topic.setFollowed(data.optInt("isFollow") == 1);
		topic.setLandlordName(data.optString("landlordName"));
		topic.setDiscussion(data.optString("discussion"));
		topic.setTopicPic(data.optString("topicPic"));
		return topic;
	}

	private void loadTopic() {
		final String url = UrlManager.getTopicUrl(topic.getTopicId());
		DataLoader<TopicModel> loader = new DataLoader<>();
		loader.load(url, new JsonCallback<TopicModel>() {
			@Override
			public TopicModel onParse(String json) throws Exception {
				return parseTopic(json);
			}

			@Override
			public void onSuccess(TopicModel result) {
				// The callback can arrive after the page has left its activity, in which case the
				// result is dropped instead of bound to the views.
				if (!isFragmentAlive()) {
					return;
				}
				bindTopic(result);
			}
		});
	}

	/**
	 * 模糊化背景
	 *
	 * @param backgroundBitmap 背景图
	 * @param backgroundView   背景View
	 */
	private void setBlurredBackground(Bitmap backgroundBitmap, ImageView backgroundView) {
		// Null or recycled bitmaps are skipped, since scaling either would fail.
		if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
			// Scaling to the same size can hand back the source bitmap itself. The identity check
			// below therefore frees only a real copy and never the loader's bitmap.
			Bitmap scaledBackground = Bitmap.createScaledBitmap(backgroundBitmap, backgroundBitmap.getWidth(),
					backgroundBitmap.getHeight(), false);
			Bitmap blurred = NativeBlurProcess.blur(scaledBackground, 80);
			if (scaledBackground != backgroundBitmap) {
				scaledBackground.recycle();
			}
			backgroundView.setImageBitmap(blurred);
		}
	}

	/**
	 * 根据封面提取背景色
	 *
	 * @param albumBitmap    封面图
	 * @param backgroundView 背景View
	 */
	private void applyPaletteBackground(Bitmap albumBitmap, final ImageView backgroundView) {
		Palette.from(albumBitmap).generate(new Palette.PaletteAsyncListener() {
			@Override
			public void onGenerated(Palette palette) {
				// The swatch falls back in order: muted, then vibrant, then the first non-null
				// swatch. If none exists, the background is left untouched.
				Palette.Swatch swatch = palette.getMutedSwatch();
				if (swatch == null) {
					swatch = palette.getVibrantSwatch();
					if (swatch == null) {
						for (Palette.Swatch curSwatch : palette.getSwatches()) {
							if (curSwatch != null) {
								swatch = curSwatch;
								break;
							}
						}
					}
				}
				if (swatch != null) {
					// The swatch color is adjusted by ColorUtils, then given 0.8 alpha through
					// applyAlpha before it becomes the header background.
					int bgColor = applyAlpha(0.8f, ColorUtils.adjustColor(swatch.getRgb()));
					backgroundView.setBackground(new ColorDrawable(bgColor));
				}
			}
		});
	}

	/**
	 * 更新关注状态
	 *
	 * @param subscribed    <b>true</b> 已关注，反之未关注
	 * @param subscribeView 关注按钮的容器
	 * @param tvSubscribe   显示关注按钮文案的tv
	 */
	private void updateSubscribeState(boolean subscribed, View subscribeView, TextView tvSubscribe) {
		// Followed shows the cancel label in white with no icon on the subscribed background. The
		// WithIntrinsicBounds call in the other branch is needed because a drawable fresh from
		// getDrawable has no bounds and would not show through setCompoundDrawables.
		if (subscribed) {
			subscribeView.setBackgroundResource(R.drawable.bg_album_detail_subscribed);
			tvSubscribe.setText(R.string.cancel_attention);
			tvSubscribe.setTextColor(getResources().getColor(R.color.kw_common_cl_white));
			tvSubscribe.setCompoundDrawables(null, null, null, null);
		} else {
			subscribeView.setBackgroundResource(R.drawable.bg_album_detail_subscribe);
			tvSubscribe.setText(R.string.attention);
			tvSubscribe.setTextColor(getResources().getColor(R.color.album_detail_theme));
			Drawable normalIcon = getResources().getDrawable(R.drawable.icon_album_subscribe);
			tvSubscribe.setCompoundDrawablesWithIntrinsicBounds(normalIcon, null, null, null);
		}
	}

	public boolean isFragmentAlive() {
		// The load and follow callbacks check this before touching views or resources, which need
		// an attached activity.
		return isAdded() && getActivity() != null;
	}

	private void toggleSubscribe() {
		// Signed-out users get the login prompt and no request is sent.
		if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
			LoginHelper.showLogin(statContext);
			return;
		}
		String url;
		// The action follows the current state: a followed topic sends cancel_like, an unfollowed
		// one sends click_like.
		if (topic.isFollowed()) {
			url = UrlManager.getTopicLikeUrl("cancel_like", topic.getTopicId());
		} else {
			url = UrlManager.getTopicLikeUrl("click_like", topic.getTopicId());
		}
		DataLoader<String> loader = new DataLoader<>();
		loader.load(url, new JsonCallback<String>() {
			@Override
			public String onParse(String json) throws Exception {
				JSONObject jsonObject = new JSONObject(json);
				// Only the result field is kept; onSuccess decides from it whether to apply the
				// toggle.
				return jsonObject.optString("result");
			}

			@Override
			public void onSuccess(String result) {
				if (!isFragmentAlive()) {
					return;
				}
				if ("".equals(result)) {
					// State flips locally only inside this reply handler, and then both buttons
					// are redrawn to match.
					topic.setFollowed(!topic.isFollowed());
					updateSubscribeState(topic.isFollowed(), subscribeLayout, subscribeView);
					updateSubscribeState(topic.isFollowed(), titleSubscribeLayout, titleSubscribeView);
					StatReporter.Builder statBuilder = new StatReporter.Builder("").setType(3)
							.setItemId(topic.getTopicId()).setItemType(1).setItemName(topic.getTitle())
							.setPsrc(PsrcUtils.toStatInfo(statContext).getPath())
							.setPsrcInfo(PsrcUtils.toStatInfo(statContext).getInfo());
					// Read after the flip, so action 1 is reported for a new follow and action 2
					// for an unfollow.
					if (topic.isFollowed()) {
						ToastUtils.show("");
						statBuilder.setAction(1);
					} else {
						ToastUtils.show("取消关注成功");
						statBuilder.setAction(2);
					}
					StatReporter.report(statBuilder);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both follow buttons share one handler, so either one toggles the same topic state.
		switch (v.getId()) {
			case R.id.ll_subscribe:
			case R.id.ll_title_subscribe:
				toggleSubscribe();
				break;
			case R.id.iv_back:
				FragmentNavigator.getInstance().back();
				break;
			case R.id.iv_share:
				share();
				break;
		}
	}

	private void share() {
		// Sharing needs a numeric topic id. A missing topic, or an id that Long.parseLong rejects,
		// ends here without any message.
		if (topic == null) {
			return;
		}
		long id;
		try {
			id = Long.parseLong(topic.getTopicId());
		} catch (Exception e) {
			return;
		}
		String title = "#" + topic.getTitle() + "#";
		String subTitle = "小伙伴们都在讨论#" + topic.getTitle() + "#，快来加入吧";
		Share.shareMsgInfo(id, 10004, title, subTitle, topic.getTopicPic(),
				new OnShareEventListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onFinish(int platTypeCode) {
						int shareType;
						// Platform codes map to stat share types; for example, code 3 reports type
						// 5 and code 5 reports type 3. Any unlisted code gives -1, and nothing is
						// reported.
						switch (platTypeCode) {
							case 1:
								shareType = 1;
								break;
							case 2:
								shareType = 2;
								break;
							case 3:
								shareType = 5;
								break;
							case 5:
								shareType = 3;
								break;
							case 6:
								shareType = 4;
								break;
							default:
								shareType = -1;
								break;
						}
						if (shareType != -1) {
							StatReporter.report(new StatReporter.Builder("NTS_SHARE").setItemId(topic.getTopicId())
									.setType(shareType)
									.setFrom(82)
									.setPsrcInfo(PsrcUtils.toStatInfo(statContext).getInfo())
									.setPsrc(PsrcUtils.toStatInfo(statContext).getPath()));
						}
					}
				});
	}

	@Override
	public void onExpandChanged(boolean expanded) {
		this.expanded = expanded;
		ViewGroup.LayoutParams params = headContainer.getLayoutParams();
		AppBarLayout.LayoutParams collapsingLayoutParams =
				(AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
		// collapsedHeight is taken on the first call only, while the header still has its normal
		// height, so later calls never record an animated or expanded height.
		if (collapsedHeight <= 0) {
			collapsedHeight = params.height;
		}
		// Expanding animates from the current height to the screen height and clears the scroll
		// flags so the app bar stays put. Collapsing animates back and restores scroll with
		// exit-until-collapsed. For example, a 500 px header on a 1920 px screen goes 500 to 1920
		// and back to 500.
		if (expanded) {
			animateHeight(params.height, DisplayUtils.screenHeight);
			collapsingLayoutParams.setScrollFlags(0);
		} else {
			animateHeight(DisplayUtils.screenHeight, collapsedHeight);
			collapsingLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
					| AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
		}
	}

	/**
	 * Set header is expanded or not.
	 *
	 * @param headerExpanded if header expanded
	 */
	public void setHeaderExpanded(boolean headerExpanded) {
		// Guards the period before onCreateContentView has created the moment list.
		if (momentFragment != null) {
			momentFragment.setInterceptTouch(headerExpanded);
		}
	}

	private void animateHeight(int fromHeight, final int endHeight) {
		final ValueAnimator valueAnimator = ValueAnimator.ofInt(fromHeight, endHeight);
		// Each frame writes the animated value into headContainer's params and reapplies them,
		// because setLayoutParams is what triggers the relayout.
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams params = headContainer.getLayoutParams();
				params.height = value;
				headContainer.setLayoutParams(params);
			}
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// On end the exact endHeight is set, so the header settles on the target height.
				ViewGroup.LayoutParams params = headContainer.getLayoutParams();
				params.height = endHeight;
				headContainer.setLayoutParams(params);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		valueAnimator.setDuration(200);
		valueAnimator.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (momentFragment != null) {
			// Passes the stop on to the moment list through pauseAll.
			momentFragment.pauseAll();
		}
	}

	/**
	 * Acts only when currentState changes. The first callback just hides the title container.
	 * After that, state 1 slides it in, state 2 with a rising currentState fades it out, and state
	 * 0 hides it. Title selection and the moment list's touch interception follow whether state is
	 * 1.
	 */
	private class AppBarOffsetListener extends AppBarStateChangeListener2 {
		private ValueAnimator collapseAnimator, expandAnimator;

		/**
		 * -1 marks that no callback has arrived yet.
		 */
		private int previousState = -1;

		@Override
		public void onStateChanged(int state, int currentState, float offset) {
			if (this.previousState == currentState) {
				return;
			}
			if (this.previousState == -1) {
				titleContainer.setAlpha(0.0f);
				// Posted because the container's height is still zero before layout; scrolling by
				// minus its height then parks it fully out of view.
				titleContainer.post(new Runnable() {
					@Override
					public void run() {
						titleContainer.setScrollY(-titleContainer.getHeight());
					}
				});
			} else {
				if (state == 1) {
					// Starts only when no slide is running and the container is fully parked, so
					// repeated callbacks do not restart it. The slide scrolls from -height to 0
					// over 100 ms.
					if ((expandAnimator == null || !expandAnimator.isRunning()) &&
							titleContainer.getScrollY() == -titleContainer.getHeight()) {
						titleContainer.setAlpha(1.0f);
						expandAnimator = ValueAnimator.ofInt(-titleContainer.getHeight(), 0);
						expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								int value = (Integer) animation.getAnimatedValue();
								titleContainer.setScrollY(value);
							}
						});
						expandAnimator.setDuration(100);
						expandAnimator.start();
					}
				} else if (state == 2 && this.previousState < currentState) {
					// Fades only from the fully shown position. Once alpha reaches 0, the
					// container is parked at -height again, so the next slide-in condition holds.
					if ((collapseAnimator == null || !collapseAnimator.isRunning()) && titleContainer.getScrollY() == 0) {
						collapseAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
						collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float value = (float) animation.getAnimatedValue();
								titleContainer.setAlpha(value);
								if (value <= 0.0f) {
									titleContainer.setScrollY(-titleContainer.getHeight());
								}
							}
						});
						collapseAnimator.setDuration(100);
						collapseAnimator.start();
					}
				} else if (state == 0) {
					titleContainer.setAlpha(0.0f);
				}
				if (state == 1) {
					titleBarView.setSelected(true);
					setHeaderExpanded(true);
				} else {
					titleBarView.setSelected(false);
					setHeaderExpanded(false);
				}
			}
			// Saved after handling, so the equality check at the top skips repeated states.
			this.previousState = currentState;
		}
	}
}
