/*
 * Presents one pictorial day at a time and turns view requests into calls on the pictorial
 * manager, favorites, comments, image, share and playback helpers. Results from the manager do not
 * come back as return values. They arrive through the pictorial observer, which listens only
 * between start and stop. Each day's isToday flag carries its favorite state. The list callback
 * sets it and the like toggle updates it, so a day shown again keeps the state set during this
 * session. Callbacks that report to the view use mView without a null check, so a view must be
 * supplied whenever callbacks can fire.
 */
package cn.zenrevik.ui.pictorial.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.pictorial.PictorialDay;
import cn.zenrevik.base.bean.pictorial.PictorialRoot;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.pictorial.IPictorialDetailContract;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observers.types.PictorialObserver;
import app.vip.charge.MusicChargeManager;

import java.util.List;

public class PictorialDetailPresenter implements IPictorialDetailContract.Presenter {

	private final IPictorialDetailContract.View mView;
	/**
	 * Receives list and comment-count results that the pictorial manager posts through
	 * ObserverCenter; it only receives them while registered by start.
	 */
	private PictorialObserver pictorialObserver = new PictorialObserver(){

		@Override
		public void onListSuccess(PictorialRoot pictorials) {
			// Before the list reaches the view, each day's isToday flag is set from whether its
			// music is in the user's favorites list, so the like button starts in the right state.
			List<PictorialDay> list = pictorials.getAllDays();

			for(int i= 0;i<list.size();i++){
				PictorialDay p=list.get(i);
				p.isToday=UserManager.getListManager().isFavoriteMusic(p.getMusic(false));
			}

			AppLogger.logToDebugFile("Pictorial","detail.loadMore-->"+list.size());
			// The same list is handed on after the loop has changed each entry in place.
			mView.loadPictorialListSuccess(list);
		}

		@Override
		public void onListError(int errorCode, String errorMsg) {
			AppLogger.logToDebugFile("Pictorial","detail.loadMore-error->"+errorCode);
			mView.loadPictorialListError(errorCode, errorMsg);
		}

		@Override
		public void onPictorialCommentSuccess(long songRid, int commentCnt) {
			// Caps the comment count for the button title. For example, 42 shows "42", 1500 shows
			// "999+", and 0 or a negative count shows an empty title.
			if(commentCnt<1000){
				if(commentCnt>0){
					mView.setCommentNumTitle(""+commentCnt);
				}else {
					mView.setCommentNumTitle("");
				}
			}else {
				mView.setCommentNumTitle("999+");
			}
		}

		@Override
		public void onPictorialCommentError(int errorCode, String errorMsg) {
			// A failed count request clears the title rather than keeping a stale number.
			mView.setCommentNumTitle("");
		}
	};

	/**
	 * Links itself back to the view so the view can call into it. A null view skips only this
	 * step.
	 */
	public PictorialDetailPresenter(IPictorialDetailContract.View view){
		this.mView = view;
		if(mView!=null){
			mView.setPresenter(this);
		}
	}

	@Override
	public void start() {
		// Must be paired with stop on the same instance; registering twice without stop may
		// deliver each result twice, depending on ObserverCenter.
		ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_PICTORIAL, pictorialObserver);
	}

	@Override
	public void stop() {
		ObserverCenter.getInstance().unregisterObserver(ObserverType.OBSERVER_PICTORIAL, pictorialObserver);
	}

	@Override
	public void requestPictorialList(int pos) {
		// The page at pos is delivered later through onListSuccess or onListError, not returned
		// here.
		UserManager.getPictorialManager().requestPictorialList(pos);
	}



	@Override
	public void changeMusicLike( final Music mMusic,final PictorialDay mPictorialDay) {

		// A favorite result of -1 or -2 means failure and any other value means success. An
		// unfavorite result means success only when it is 1. The day's isToday flag changes only
		// on success, so the day and the button agree.
		MineUtility.favoriteMusic(mMusic, new MineUtility.OnFavoriteMusicListener() {

			@Override
			public void onFavoritedEvent(int result) {
				if (-1 == result) {
					ToastUtils.show("喜欢失败");
					mView.setLikeBtnState(false);
				} else if (-2 == result) {
					ToastUtils.show("喜欢失败，列表已达到上限");
					mView.setLikeBtnState(false);
				} else {
					ToastUtils.show("歌曲成功添加至我喜欢听列表");
					mPictorialDay.isToday=true;
					mView.setLikeBtnState(true);
				}
			}

			@Override
			public void onUnfavoritedEvent(int result) {
				if (1 == result) {
					ToastUtils.show("已取消喜欢");
					mPictorialDay.isToday=false;
					mView.setLikeBtnState(false);
				}else{
					ToastUtils.show("取消喜欢失败");
					mView.setLikeBtnState(true);
				}
			}
		}, false);
	}

	@Override
	public void openCommentList(Music music) {
		if (music != null) {
			// A null music opens nothing.
			JumperUtils.jumpToCommentListFragment(
					102, music.name, music.rid,
					"15", "单曲", "音乐画报->");
		}
	}

	@Override
	public void savePictureToAlbum(final Context context,PictorialDay mPictorialDay) {
		// The day's dayTitle is used as the image source, fetched at full screen size. The view
		// hears true only when a bitmap was saved and the album returned a Uri. When the bitmap or
		// context is null, no result is reported at all.
		ImageLoader.getInstance().downloadImage(mPictorialDay.dayTitle, DisplayUtils.screenWidth, DisplayUtils.screenHeight, new BitmapLoadListener() {
			@Override
			public void onSuccess(Bitmap arg0) {
				if (arg0 != null && context != null) {
					Uri lastPhotoURI = DensityUtils.saveToAlbum(context, arg0);
					if (lastPhotoURI != null) {
						mView.savePictureToAlbumResult(true);
					}
					else {
						mView.savePictureToAlbumResult(false);
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				mView.savePictureToAlbumResult(false);
			}
		});
	}

	@Override
	public void sharePicture(Context context, PictorialDay mPictorialDay,Bitmap bitmap) {
		// Requires a non-null context and day, and a day whose music is not null. The song name
		// and artist fill both the share title and the share text template.
		Resources res = context.getResources();
		Music music = mPictorialDay.getMusic(false);
		ShareMsgInfo shareMsgInfo = new ShareMsgInfo(music.name,music.artist,null,null);
		shareMsgInfo.setShareText(res.getString(R.string.pictorial_share_content_templete, music.name, music.artist));
		shareMsgInfo.setDefaultText(res.getString(R.string.songlist_card_share_default));
		shareMsgInfo.setFrom("来自示例应用");

		// Any finish, whatever its id, is reported as success; only a cancel reports false.
		ShareUtils.getInstance().shareImg(bitmap, false, -1, context, shareMsgInfo, new ShareUtils.OnShareEventListener() {
			@Override
			public void onFinish(int id) {
				AppLogger.logToDebugFile("ShareListener", id + "->onFinish");
				mView.sharePictureResult(true);
			}

			@Override
			public void onCancel() {
				AppLogger.logToDebugFile("ShareListener", "onCancel");
				mView.sharePictureResult(false);
			}
		});
	}

	@Override
	public void requestCommentBtnTitleNum(Music music) {
		// The count comes back through onPictorialCommentSuccess or onPictorialCommentError; music
		// must not be null here.
		UserManager.getPictorialManager().requestPictorialCommentInfos(music.rid,music.name);
	}

	@Override
	public void playMusic(Music music) {
		// A null music is ignored; otherwise playback goes through the charge manager.
		if (music != null)
			MusicChargeManager.getInstance().playMusic(music, true);
	}
}
