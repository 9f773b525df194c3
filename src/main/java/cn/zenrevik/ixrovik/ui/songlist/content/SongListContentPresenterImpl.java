/*
 * Connects a song-list page to the shared player. init registers an observer of play events, and
 * loadChapters fetches and parses the chapters and hands them to the view. Each play event and
 * each successful load works out the "play all" button again from the player's status and current
 * book. The view is held until release, which detaches the observer and drops the view, so replies
 * that arrive later do nothing. Call init before play events matter and release when the page goes
 * away, since the observer stays attached until then.
 */
package cn.zenrevik.ixrovik.ui.songlist.content;

import app.core.mod.manager.UserManager;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.songlist.SongListInfo2;
import cn.zenrevik.ixrovik.ui.songlist.SongListJsonParser;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;

import java.util.List;

/**
 * Presenter of a song list's chapters: loads them, plays one or all of them, and keeps the "play
 * all" button in step with the player (playing, paused).
 */
public class SongListContentPresenterImpl implements SongListContentContract.SongListContentPresenter {
    private SongListContentContract.SongListContentView view;
    private final SongListInfo2 songList;
    private final PsrcInfo psrcInfo;
    /**
     * Every play, pause, resume or stop event works out the button state again, whichever book it
     * concerns.
     */
    private final PlayControlObserver playObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_RealPlay() {
            updatePlayAll();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            updatePlayAll();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            updatePlayAll();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean endOfTrack) {
            updatePlayAll();
        }
    };

    public SongListContentPresenterImpl(SongListContentContract.SongListContentView view, SongListInfo2 songList,
                                        PsrcInfo psrcInfo) {
        this.view = view;
        this.songList = songList;
        this.psrcInfo = psrcInfo;
    }

    @Override
    public void init() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TINGSHUCONTROL, playObserver);
    }

    @Override
    public void prepare() {
        updatePlayAll();
    }

    @Override
    public void release() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TINGSHUCONTROL, playObserver);
        // Cleared so that late loader replies and updatePlayAll no longer touch the gone view.
        view = null;
    }

    @Override
    public void playChapter(BookBean bookBean, List<ChapterBean> chapterList, int index, int actionFrom) {
        // Ignores an out-of-range index or a missing book or list; for an empty list every index
        // is out of range.
        if (bookBean == null || chapterList == null || index < 0 || index >= chapterList.size()) {
            return;
        }
        UserManager.getPlayControl().play(bookBean, chapterList, index, 0, true);
    }

    @Override
    public void togglePlayAll(int playState, List<ChapterBean> chapterList) {
        IPlayControl player = UserManager.getPlayControl();
        // A paused state resumes only when the player's current book is still this list;
        // otherwise, as for state 0, the list plays from its first chapter.
        if (playState == SongListContentFragment.STATE_PLAYING) {
            player.pause("ZT");
        } else if (playState == SongListContentFragment.STATE_PAUSED && isThisListPlaying()) {
            player.continuePlay();
        } else {
            playChapter(songList.toBookBean(), chapterList, 0, 0);
        }
    }

    @Override
    public void loadChapters() {
        new DataLoader<List<ChapterBean>>().load(IxrovikUrls.getSongSheetList(songList.songListId),
                new JsonCallback<List<ChapterBean>>() {
                    @Override
                    public List<ChapterBean> onParse(String json) {
                        return SongListJsonParser.parseChapters(json);
                    }

                    @Override
                    public void onSuccess(List<ChapterBean> data) {
                        // Checked because the reply can arrive after release; the button is
                        // refreshed once chapters are shown.
                        if (view != null) {
                            view.showChapters(data);
                            updatePlayAll();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        if (view != null) {
                            // A failure is passed on as a null list.
                            view.showChapters(null);
                        }
                    }
                });
    }

    private boolean isThisListPlaying() {
        BookBean playing = UserManager.getPlayControl().getCurBook();
        // Matches the current book's id or bookId against the list id; for list 42, a current book
        // with bookId 42 counts as this list.
        return playing != null && (playing.id == songList.songListId || playing.bookId == songList.songListId);
    }

    private void updatePlayAll() {
        if (view == null) {
            return;
        }
        // A PLAYING or PAUSE status on another book still gives the plain "play all" state 0.
        PlayProxy.Status status = UserManager.getPlayControl().getStatus();
        boolean mine = isThisListPlaying();
        if (mine && status == PlayProxy.Status.PLAYING) {
            view.setPlayAllInfo("暂停播放", SongListContentFragment.STATE_PLAYING);
        } else if (mine && status == PlayProxy.Status.PAUSE) {
            view.setPlayAllInfo("继续播放", SongListContentFragment.STATE_PAUSED);
        } else {
            view.setPlayAllInfo("播放全部", 0);
        }
    }
}
