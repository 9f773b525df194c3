/*
 * Shows the first few comments of one MV inside a list and lets the user post new ones. The list
 * content arrives as an encrypted string, which is decrypted and parsed into a CommentRoot. That
 * result is turned into up to three sections: a count button, the comment items and an "all
 * comments" button. The sections are collected in an OnlineRootInfo and handed to the
 * OnlineListView. Comment events and MV updates come in through ObserverCenter; the listeners are
 * attached in onCreate and detached in onDestroy. A posted comment travels from CommentInputView
 * through a login check, sendMsg and the comment manager, and its success callback updates the
 * sections in place.
 */
package cn.zenrevik.ui.nowplay.mv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.OnlineButton;
import cn.zenrevik.base.bean.online.OnlineComment;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.OnlineCommentInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.emoji.CommentInputView;
import cn.zenrevik.base.uilib.emoji.InputParams;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.json.CommentParser;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.user.social.SocialUtils;
import app.core.mod.iface.IFeedCommentNumObserver;
import core.app.messager.observers.IMvUpdateObserver;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

public class MvCommentFragment extends ListViewFragment implements IDragCallBack {

	/**
	 * uid and sessionId are filled from the current user inside getUrl and keep their defaults
	 * when no user info is available.
	 */
	private int uid = -1;
	private String sessionId = "";
	/**
	 * Stays null until content is parsed, and the comment callbacks skip their work while it is
	 * null.
	 */
	private CommentRoot listInfo = null;
	private OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
	private OnlineButton commentCountSection = new OnlineButton();
	private OnlineComment commentSection = new OnlineComment();
	private OnlineButton commentAllSection = new OnlineButton();
	private String fromStr;
	/**
	 * Used both as the number of comments requested in getUrl and as the cap on the comment
	 * section after a new comment is inserted.
	 */
	private static final int COMMENT_SHOW_COUNT = 5;
	private CommentInputView mInputControllder;
	private boolean mFromFeedList;
	/**
	 * Digest used for the list and for posting when the fragment is not opened from the feed.
	 */
	private static String MV_DIGEST = "7" ;
	
	/**
	 * On an MV update the digest and id are recomputed. From the feed the id is the item id;
	 * otherwise the item is cast to MvInfo and its music rid is used. getUrl is called for its
	 * side effect of refreshing uid and sessionId, and its return value is dropped before the
	 * forced reload.
	 */
	private IMvUpdateObserver mvUpdateObserver = new IMvUpdateObserver() {
		@Override
		public void IUpdate(BaseQukuItem item, boolean isUsingCache) {
			if (item != null) {
				 mDigest = DiscoverUtils.getDigest(item);
				mId = mFromFeedList ? item.getId() : ((MvInfo) item).getMusic().rid;
				getUrl();
				doForceRefresh();
			}
		}
	};
	
	/**
	 * Copies the current title, id, from string, psrc and digest into the button, so it must run
	 * after those fields are set.
	 */
	private void initCommentBtnSection(OnlineButton bs, String name, int type) {
        bs.setButtonType(type);
        bs.setButtonText(name);
        bs.setButtonTitle(mTitle);
        bs.setButtonId(mId);
        bs.setButtonFrom(fromStr);
        bs.setButtonPsrc(mPsrc);
        bs.setButtonDigest(mDigest);
    }
	
	/**
	 * The item is always cast to MvInfo, even for feed items. The title falls back to the feed
	 * title when the music name is empty. mFromFeedList is set on the instance directly rather
	 * than through the arguments bundle.
	 */
	public static MvCommentFragment newInstance(String from, BaseQukuItem boutique, String psrcInfo, boolean isFromFeed) {
		MvCommentFragment commentFragment = new MvCommentFragment();
		Bundle args = new Bundle();
		Music music = ((MvInfo) boutique).getMusic();
		args.putLong("", isFromFeed ? boutique.getId() : music.rid);
		args.putString("", from);
		String title = TextUtils.isEmpty(music.getName()) ? boutique.getFeedTitle() : music.getName() ;
		args.putString("title", title);
		args.putString("digest",isFromFeed ? DiscoverUtils.getDigest(boutique) : MV_DIGEST);
		args.putBoolean("innerFragment", true);
		args.putString("fromStr", psrcInfo);
		commentFragment.setArguments(args);
		commentFragment.mFromFeedList = isFromFeed;
		return commentFragment;
	}

    private CommentListenerAdapter commentObserver = new CommentListenerAdapter() {

        @Override
        public void onSendCommentSuccess(String digest, long mvid, long sid, CommentInfo newInfo) {

            // Reacts only to a comment for this MV (same digest and id) once a list is loaded; the
            // superclass callback runs either way.
            if (listInfo != null && mDigest != null && mDigest.equals(digest) && (mvid ==mId)) 
            {
                setSendBtnEnable(true);
                if (mInputControllder!=null) {
                    mInputControllder.setInputText("");				
				}
                 
                ToastUtils.showToast("评论发表成功");
                listInfo.addNewInfo(newInfo);
                // The total is bumped locally instead of refetching the list.
                listInfo.setNew_total(listInfo.getNew_total() + 1);
                commentCountSection.setButtonText(SocialUtils.formatCount(listInfo.getNew_total()) + "");
                OnlineCommentInfo commentInfo = new OnlineCommentInfo();
                commentInfo.setCommentInfo(newInfo);
                commentInfo.setName(mTitle);
                commentInfo.setId(mId);
                commentInfo.setCommentFrom(fromStr);
                commentInfo.setDigest(mDigest);
                // The new comment is put first and the section is trimmed back to
                // COMMENT_SHOW_COUNT. Example: with five shown, the insert makes six and the item
                // at index 5 is removed, so the newest five remain.
                commentSection.insertItem(0, commentInfo);
                if (commentSection.getItems().size() > COMMENT_SHOW_COUNT) {
                    commentSection.getItems().remove(COMMENT_SHOW_COUNT);
                }
                updateRootInfo();
            }
            super.onSendCommentSuccess(digest, mvid, sid, newInfo);

        }

        @Override
        public void onSendCommentError(String digest, long songId, long sid, int flag, String msg) {
            setSendBtnEnable(true);
            ToastUtils.showToast(msg);
            ActivityHelper.handleSendCommentError(getActivity(), flag + "");
        }

        @Override
        public void onDeleteCommentSuccess(long uid, long id, String digest, long sid) {
            if (listInfo == null) {
                return;
            }
            // A deletion triggers a full reload only when the deleted id is among the loaded
            // comments; other deletions are ignored.
            boolean exists = false;
            int size = listInfo.infoSize();
            for (int i = 0; i < size; i++) {
                CommentInfo it = listInfo.getInfoComment(i);
                if (it.getId() == id) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                return;
            }
            doForceRefresh();
        }

        @Override
        public void onLikeClickSuccess(long id, int pos, boolean isLike) {
            if (listInfo == null || mOnlineListView == null) {
                return;
            }
            // Updates the like state of the cached comment and redraws; a like error only redraws,
            // so the row shows the unchanged data again.
            listInfo.changeCommentLike(id, isLike, pos);
            mOnlineListView.notifyDataSetChanged();
            super.onLikeClickSuccess(id, pos, isLike);
        }

        @Override
        public void onLikeClickError(long id, int position, String errorMsg) {
            if (mOnlineListView == null) {
                return;
            }
            mOnlineListView.notifyDataSetChanged();
            super.onLikeClickError(id, position, errorMsg);
        }
    };

	@Override
	protected OnlineType getOnlineType() {
		return OnlineType.MV_COMMENT_INFO;
	}

	@Override
	protected String getUrl() {
		// With no id yet, a fixed marker string is returned instead of a request URL.
		if (mId == 0) {
			return "INVALIDURL";
		}

		// User info is read on every call, so the URL reflects the latest login; without user info
		// the previous uid and sessionId are reused.
		UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
		if (info != null) {
			uid = info.getUid();
			sessionId = info.getSessionId();
		}

		return UrlManager.getCommentListUrl2(2, sessionId, uid, mDigest, mId, 0, COMMENT_SHOW_COUNT);
	}

	/**
	 * 重新设置2级标题
	 */
	private void setCommentAllSectionStr() {
		// The "all comments" label with type 2 is used when any comment is shown; otherwise the
		// "no comments" label with type 3 is used.
		if (commentSection.getItemCount() > 0) {
			initCommentBtnSection(commentAllSection, getActivity().getResources().getString(R.string.songlist_all_comments), 2);
		} else {
			initCommentBtnSection(commentAllSection, getActivity().getResources().getString(R.string.songlist_no_comments), 3);
		}
	}

	/**
	 * Rebuilds the comment items from listInfo, which must be non-null here. Only the final item
	 * is flagged as last.
	 */
	private void initCommentSection() {
		commentSection.clearItems();
		int tmp = listInfo.getInfo().size();
		OnlineCommentInfo tInfo = null;
		for (int i = 0; i < tmp; i++) {
			tInfo = new OnlineCommentInfo();
			tInfo.setCommentInfo(listInfo.getInfo().get(i));
			tInfo.setName(mTitle);
			tInfo.setId(mId);
			tInfo.setCommentFrom(fromStr);
			tInfo.setDigest(mDigest);
			commentSection.addItem(tInfo);
			if(i == tmp-1){
                tInfo.setLastItem(true);
            }
		}
	}

	private void initCommentCountSection() {
		int cnt = listInfo.getNew_total();
		OnlineButton bs = commentCountSection;
		initCommentBtnSection(bs, SocialUtils.formatCount(cnt) + "", 4);
	}

	/**
	 * Sections are appended in the order count, comments, then "all comments". The last one is
	 * left out when one to three comments are shown. Example: 0 comments adds it with the
	 * no-comments label, 2 comments omits it, and 5 comments adds it. Because addSection appends,
	 * this needs a fresh OnlineRootInfo, which onCreateContentView creates first.
	 */
	private void initRootInfo() {
		initCommentCountSection();
		initCommentSection();
		setCommentAllSectionStr();
		onlineRootInfo.addSection(commentCountSection);
		onlineRootInfo.addSection(commentSection);
		
		if (commentSection.getItemCount() > 0 && commentSection.getItemCount() <= 3) {

		} else {
			onlineRootInfo.addSection(commentAllSection);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Both observers stay attached until onDestroy.
	    ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
	    ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_MV_UPDATE, mvUpdateObserver);
	}

	@Override
	protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, String albumContent) {
		View view = inflater.inflate(R.layout.mv_list_comment_fragment_v3, getContentContainer(), false);
		if (mOnlineListView == null) {
			ListView lv = (ListView) view.findViewById(R.id.online_content_listview_v3);
			mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), lv);
		}
		
		// A failed decrypt leaves jString null, which leads to the empty state.
		String jString = null;
		try {
			jString = SocialUtils.decryptString(albumContent);
		} catch (Exception e) {
		}

		try {
			if (jString == null) {
				showOnlineView(OnlineFragmentState.EMPTY);
			} else {
				listInfo = CommentParser.parserListJson(jString,mDigest, String.valueOf(mId));    
                // Tells feed observers the total comment count of this MV.
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_FEED_COMMENT_NUM, new ObserverCenter.Caller<IFeedCommentNumObserver>() {
                    @Override
                    public void call() {
                       ob.onCommentNumGet(listInfo.getNew_total());
                    }
                });
                mOnlineListView.setAdapter(inflater);
				// A new root is built on each content load so the sections are not appended twice.
				onlineRootInfo = null;
				onlineRootInfo = new OnlineRootInfo();
				initRootInfo();
				mOnlineListView.resetRootInfo(onlineRootInfo);
				mOnlineListView.notifyDataSetChanged();
				display(inflater, mOnlineListView);
			}
		} catch (Exception e) {
			// On a parse or display failure the list view is dropped and the cached response for
			// the current URL is deleted so the next load fetches again. The view is returned as
			// null, which skips the input setup below.
			mOnlineListView = null;
			AppLogger.logException(e);
			dealExceptionOnCreateContentView();
			CacheManager.getInstance().deleteCache("", getUrl());
			view = null;
		}
		if (view != null) {
			// The input view is created once per fragment, but the send listener is set again on
			// every content load.
			if(mInputControllder == null){
				InputParams params = new InputParams();
				params.setInputDigest(mDigest);
				params.setDragCallBack(this);
				PsrcInfo mPsrcInfo = PsrcUtils.makePsrcInfo(PsrcUtils.parsePsrc(mPsrc, -1), "");
				mInputControllder = new CommentInputView(getActivity(), view, params, mPsrcInfo);
			}
			mInputControllder.setSendListener(new CommentInputView.OnSendBtnClickListener() {
				
				@Override
				public void onSendBtnClick(View v) {
					UserInfo info = null;
					// Only a logged-in user with a positive uid sends; everyone else is sent to
					// the login flow.
					if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
						info = UserManager.getUserInfoMgr().getUserInfo();
					}
					if (info != null && info.getUid() > 0) {
			            sendMsg();
					}else{
						PsrcInfo mPsrcInfo =  PsrcUtils.makePsrcInfo(PsrcUtils.parsePsrc(mPsrc, -1), "");
				        LoginHelper.jumpToLogin(UserInfo.LOGIN_JUMP_TYPE, mPsrcInfo);
						hideSoft();
						ToastUtils.showToast("请登陆后评论");
					}
				}
			});
		}
		return view;
	}
	
	
	public void hideSoft(){
	}

	@Override
	public boolean isFirstItem() {
        // Reports the list as at its top while the list view is not ready, so dragging is allowed.
        if(mOnlineListView == null || mOnlineListView.getListView() == null)
            return true;
        return KwFirstItemUtils.isFirstItem(mOnlineListView.getListView());
    }
	
	@Override
	protected int getFrom() {
		return 146;
	}
	
	protected void sendMsg() {
		// The checks run in order: network available, non-empty input, then user info present.
		// Each failure shows a toast and stops.
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils.showToast("请联网后再发表评论");
    		return;
    	}

		String content = null;
		if (mInputControllder != null) {
			content = mInputControllder.getInputText();
		}
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast("");
			return;
		}

		UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
		if (info == null) {
			ToastUtils.showToast("");
			return;
		}

		final String sessionId = info.getSessionId();
		// The uid comes from getCurrentUserId, not from the info object read above.
		final int uid = UserManager.getUserInfoMgr().getCurrentUserId();
		final String contentStr = content;
		// When the Wi-Fi-only limit is on, the comment is sent only after the user confirms in the
		// dialog.
		if (NetworkStateUtil.isWifiOnlyLimited()) {
			showWifiOnlyDialog(new OnClickConnectListener() {
				@Override
				public void onClickConnect() {
					setSendBtnEnable(false);
					innerSendComment(sessionId, uid, contentStr);
				}
			});
		} else {
			setSendBtnEnable(false);
			innerSendComment(sessionId, uid, content);
		}

	}

	private void innerSendComment(String sessionId, int uid, String content) {
		// Posts a comment on this MV with a zero cId and no picture; the result arrives through
		// commentObserver.
		String digest = mDigest;
		long cId = 0;
		String picPath = null;
		UserManager.getCommentMgr().sendComment(sessionId, uid, digest, mId, cId, content, picPath);
		hideSoft();
	}

	public void showWifiOnlyDialog(final OnClickConnectListener listener){
		UIUtils.showWifiLimitDialog(getActivity(), new UIUtils.WifiLimitDialogListener() {
			@Override
			public void WifiLimitDialogListener_OnClick(int nType) {
				// Type 0 continues with the pending action, type 1 opens the Mine page, and any
				// other type does nothing.
				switch(nType){
					case 0:{
						if(listener != null){
							listener.onClickConnect();
						}
						break;
					}
					case 1:{
						JumperUtils.JumpToMine();
						break;
					}
				}
			}
		});
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
		ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_MV_UPDATE, mvUpdateObserver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the send listener before releasing the input view so no send is dispatched to a
		// detached fragment.
		if(mInputControllder!=null){
			mInputControllder.setSendListener(null);
			mInputControllder.release();
		} 
	}
	
	/**
	 * Refreshes the "all comments" label and pushes the same root again. The section list itself
	 * is not rebuilt, so the one-to-three rule from initRootInfo is not applied again.
	 */
	protected void updateRootInfo(){
        setCommentAllSectionStr();
        if(mOnlineListView!=null){
            mOnlineListView.resetRootInfo(onlineRootInfo);
            mOnlineListView.notifyDataSetChanged();
        }
    }
	
	private void setSendBtnEnable(boolean enable){
		
	}

	
}
