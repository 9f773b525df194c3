/*
 * Shows one book's chapter playlist: a ListView whose three header views carry the book info, the
 * subscribe/share/download buttons and the sort/ad banner, followed by chapter rows from the
 * adapter owned by the shared PlayListManager. onCreate reads the BookBean from arguments and
 * registers play-control and download observers, which onDestroy removes. onCreateView builds the
 * views and starts PlaylistLoader; its callback stores chapterList, updates book fields, feeds
 * PlayListManager and ends in bindPlaylist. Download and play-failure events patch single rows in
 * place, showState switches between loading, failed, empty and content panels, and clicks start
 * playback, flip sort order, open other fragments or queue downloads.
 */
package cn.zenrevik.ixrovik.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.base.fragment.FragmentOptions.FragmentOptionsBuilder;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.messages.EventDispatcher;
import cn.zenrevik.core.messages.ObserverId;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ad.AdManager;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterPlaylist;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.bean.SlideItemBean;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.ixrovik.common.PlayStatistics;
import cn.zenrevik.ixrovik.helper.SortUtils;
import cn.zenrevik.ixrovik.download.DownloadSource;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ixrovik.entity.PlaySource;
import cn.zenrevik.ixrovik.filter.ItemFilter;
import cn.zenrevik.ixrovik.listener.PlaylistCallback;
import cn.zenrevik.ixrovik.manager.FavoriteManager;
import cn.zenrevik.ixrovik.manager.PlaylistLoader;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import cn.zenrevik.ixrovik.observer.DownloadObserverAdapter;
import cn.zenrevik.ixrovik.player.BookPlayManager;
import cn.zenrevik.ixrovik.stats.IxrovikStats;
import cn.zenrevik.ixrovik.ui.adapter.ChapterAdapter;
import cn.zenrevik.ixrovik.ui.adapter.PlayListManager;
import cn.zenrevik.ixrovik.ui.dialog.ScoreDialog;
import cn.zenrevik.ixrovik.ui.dialog.ScoreManager;
import cn.zenrevik.ixrovik.ui.dialog.ShareManager;
import cn.zenrevik.ixrovik.ui.fragment.locallist.TSBookDloadlistTabFragment;
import cn.zenrevik.ixrovik.ui.fragment.locallist.TSDownBookListFragment;
import cn.zenrevik.ixrovik.ui.fragment.online.TSBookInfoFragment;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ixrovik.ui.utils.ListItemUtils;
import cn.zenrevik.ixrovik.user.data.UserDataManager;
import cn.zenrevik.ixrovik.util.ClickUtils;
import cn.zenrevik.ixrovik.util.ListUtils;
import cn.zenrevik.ixrovik.util.LogUtils;
import cn.zenrevik.ixrovik.util.NumberUtils;
import cn.zenrevik.ixrovik.util.PrefUtils;
import cn.zenrevik.ixrovik.util.ReportUtils;
import cn.zenrevik.ixrovik.util.TextConstants;
import cn.zenrevik.ixrovik.util.TipConstants;
import cn.zenrevik.tingshuweb.util.WebUrlUtils;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for header buttons, for their copies in the pinned panel and
 * for row buttons given to the adapter, and the item listener for chapter rows; both callbacks
 * branch on view id.
 */
public class BookPlaylistFrg extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String BOOK = "Book";
    private static final String CAT = "Cat";
    private static final String CHAPTER = "Chapter";
    private static final String INNER_LINK = "InnerLink";
    /**
     * Argument key under which newInstance stores the Parcelable book and onCreate reads it back.
     */
    public static final String KEY_BOOK = "mBook";
    /**
     * Load-state codes for showState; some call sites and showState itself use the raw values 1
     * and 3 instead of the names.
     */
    protected static final int STATE_CONTENT = 2;
    protected static final int STATE_EMPTY = 4;
    protected static final int STATE_FAILED = 3;
    protected static final int STATE_LOADING = 1;
    public static final String TAB_DOWNLOADLIST = "downloadlist";
    public static final String TAB_PLAYLIST = "playlist";
    public static final String TAB_RELATED_BOOK = "relatedBook";
    public static final String TAB_SUMMARY = "summary";
    private static final String TAG = "BookPlaylistFrg";
    private View adDivider;
    private RelativeLayout adPanel;
    private SimpleDraweeView bannerView;
    /**
     * Button panel outside the list, shown by the scroll listener once the info header has
     * scrolled away, so the buttons stay reachable.
     */
    private View btnGroupPanel;
    private SimpleDraweeView coverView;
    private View emptyDataLayout;
    private View loadFailedLayout;
    private View loadingLayout;
    private View loadStatePanel;
    private View rootView;
    private TextView userCountView;
    /**
     * Spacer found in onCreateView and passed to addViewPaddingTop in onViewCreated, but only on
     * KitKat and later.
     */
    View statusBarHeightView;

    //播放控制
    private ImageButton playButton;
    /**
     * Shared singleton; loadSuccess pushes the playlist and book into it, onItemClick plays from
     * its playlist, and getCurrentBook prefers its book over the local one.
     */
    private PlayListManager playlistManager = PlayListManager.getInstance();
    /**
     * The adapter is not created here; it is fetched once from the shared PlayListManager when the
     * fragment object is constructed.
     */
    private ChapterAdapter chapterAdapter = PlayListManager.getInstance().getAdapter();
    private ListView chapterListView = null;

    /**
     * Book shown on screen: taken from arguments, then replaced in loadSuccess by the playlist's
     * book and filled with summary, cover URL, type and score.
     */
    private BookBean book;
    /**
     * Last playlist that loaded with at least one chapter, kept in display order; null until then,
     * which blocks the play button and sort button.
     */
    private ChapterPlaylist chapterList;
    /**
     * Handed to PlaylistLoader on the next load and cleared right after that call, so only the
     * load started by retryLoad passes true.
     */
    private boolean forceReload = false;

    /**
     * Registered with ScoreManager when the score row is tapped; it updates the header after a
     * rating, or for book type 2 only refreshes the adapter.
     */
    private ScoreManager.ScoreListener scoreListener = new ScoreManager.ScoreListener() {
        @Override
        public void onScoreChanged(int userCount, float score) {
            if (book == null) {
                return;
            }
            int bookType = NumberUtils.getBookType(book.bookType);
            if (bookType == 2) {
                chapterAdapter.refresh();
            } else {
                // A zero score or count is treated as no new value, so the book keeps its old one.
                if (score != 0) {
                    book.score = score;
                }
                if (userCount != 0) {
                    book.userCount = userCount;
                }
                // With 20 raters or fewer the score saved in preferences under bScore_<id> is
                // shown and the count label is left as it was; e.g. userCount 15 shows the stored
                // score, 21 shows the new score and the formatted count in parentheses.
                if (userCount <= 20) {
                    String scoreStr = PrefUtils.getString("bScore_" + book.id, "");
                    float score2 = NumberUtils.parseScore(scoreStr);
                    String scoreText = score2 + "分";
                    scoreView.setText(scoreText);
                } else {
                    String scoreStr = score + "分";
                    scoreView.setText(scoreStr);
                    userCountView.setText("(" + NumberUtils.formatCount(userCount) + "人)");
                }
            }
        }
    };

    /**
     * Gets download events from EventDispatcher between onCreate and onDestroy.
     */
    private DownloadObserver downloadListener = new DownloadObserverAdapter() {
        @Override
        public void onReport_State(DownloadTask task, DownloadState state) {
            BookPlaylistFrg.this.onDownloadStateChanged(task, state);
        }

        @Override
        public void onReport_Delete(int bookId, final int chapterId) {
            // A chapterId of -1 is handled as a whole-book delete and reloads when the book id is
            // -1 or matches the current book; any other id resets only that chapter's row.
            if (chapterId == -1) {
                if (bookId == -1 || bookId == getCurrentBook().id) {
                    reloadIfNeeded();
                }
            } else {
                int index = ListUtils.indexOf(chapterAdapter.getItems(), new ItemFilter() {
                    @Override
                    public boolean isOk(Object item) {
                        return ((ChapterBean) item).id == chapterId;
                    }
                });
                // Sets the row back to state 0, apart from the 1 and 2 that onDownloadStateChanged
                // sets for PREPARING and COMPLETED, and redraws only that row instead of the whole
                // list.
                if (index != -1) {
                    ChapterBean item = chapterAdapter.getItem(index);
                    item.downloadState = 0;
                    ListItemUtils.refreshItem(chapterListView, chapterAdapter, index);
                }
            }
        }
    };

    /**
     * Acts on player events only while the book shown here is the one BookPlayManager reports as
     * playing.
     */
    private PlayControlObserver playControlListener = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play() {
            if (isCurrentBookPlaying()) {
                if (playlistManager != null) {
                    playlistManager.refreshPlayState();
                }
            }
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            if (!isCurrentBookPlaying()) {
                return;
            }
            // Starts from the player's position in chapterList; a position outside the list or no
            // current chapter ends the handling with nothing marked.
            int pos = ChapterDataManager.getPlayer().getCurrentPos();
            ChapterBean chapter = ChapterDataManager.getPlayer().getCurChapter();
            if (pos < 0 || pos >= chapterList.size() || chapter == null) {
                return;
            }
            ChapterBean item = chapterList.get(pos);
            // If the entry at that position is the playing chapter it is flagged as failed
            // directly; otherwise the whole list is scanned and each entry with the same id is
            // flagged, refreshing play state on each match.
            if (item.id == chapter.id) {
                item.failed = true;
                playlistManager.refreshPlayState();
            } else {
                for (Object obj : chapterList) {
                    ChapterBean chapterBean = (ChapterBean) obj;
                    if (chapterBean.id == chapter.id) {
                        chapterBean.failed = true;
                        playlistManager.refreshPlayState();
                    }
                }
                return;
            }
        }

        // Needs both a book and a loaded playlist here, so events that arrive before the first
        // successful load are ignored.
        private boolean isCurrentBookPlaying() {
            return !(book == null || chapterList == null) && BookPlayManager.getInstance().isPlaying(book.id);
        }
    };
    /**
     * Set in onCreateView; getInflater falls back to MainActivity's inflater while it is still
     * null.
     */
    private LayoutInflater layoutInflater = null;

    private TextView favButton;
    private TextView favButtonAlt;

    private View checkScoreLayout;
    private TextView scoreView;

    private TextView summaryView;
    private TextView titleView;

    private TextView sortButton;

    /**
     * Without the KEY_BOOK argument, book stays null and initViews only shows a toast instead of
     * building the list.
     */
    public static BookPlaylistFrg newInstance(BookBean book) {
        BookPlaylistFrg f = new BookPlaylistFrg();
        Bundle args = new Bundle();
        args.putParcelable(KEY_BOOK, book);
        f.setArguments(args);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added here and removed in onDestroy, so both listeners also get events while the
        // fragment has no view.
        EventDispatcher.getInstance().addObserver(ObserverId.OBSERVER_TINGSHUCONTROL, this.playControlListener);
        EventDispatcher.getInstance().addObserver(ObserverId.OBSERVER_TS_DOWNLOAD, this.downloadListener);

        Bundle args = getArguments();
        if (args != null) {
            book = args.getParcelable(KEY_BOOK);
        }
    }

    public final void onDestroy() {
        super.onDestroy();

        EventDispatcher.getInstance().removeObserver(ObserverId.OBSERVER_TINGSHUCONTROL, this.playControlListener);
        EventDispatcher.getInstance().removeObserver(ObserverId.OBSERVER_TS_DOWNLOAD, this.downloadListener);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;

        // Inflated with no parent; rootView must be set before initViews, since initLoadStateViews
        // looks its views up through rootView.
        rootView = inflater.inflate(R.layout.ixrovik_bookplay_frgment, null);
        initViews(rootView);

        statusBarHeightView = rootView.findViewById(R.id.status_bar_height);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (statusBarHeightView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            addViewPaddingTop(statusBarHeightView);
        }
    }

    /**
     * Load-state views are wired first so showState works even with no book; the list, headers and
     * first load are set up only when a book was supplied.
     */
    private final void initViews(View view) {
        initLoadStateViews();

        if (book != null) {
            chapterListView = (ListView) view.findViewById(R.id.book_play_list);
            if (chapterAdapter != null) {
                chapterAdapter.setClickListener(this);
            }

            view.findViewById(R.id.iv_left_btn).setOnClickListener(this);

            btnGroupPanel = view.findViewById(R.id.btngroup_panel);
            favButtonAlt = (TextView) view.findViewById(R.id.book_fav_btn1);
            favButtonAlt.setOnClickListener(this);
            view.findViewById(R.id.book_share_btn1).setOnClickListener(this);
            view.findViewById(R.id.btn_batch_download1).setOnClickListener(this);

            initHeaderViews();
            // The first load starts only after the headers exist, because loadSuccess ends in
            // bindPlaylist, which writes into header views.
            reloadIfNeeded();
        } else {
            FormatUtils.showToast("暂时无法加载此书回,请稍后重试~");
        }
    }

    private void initLoadStateViews() {
        loadStatePanel = rootView.findViewById(R.id.load_state_panel);
        loadFailedLayout = rootView.findViewById(R.id.load_failed_layout);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        emptyDataLayout = rootView.findViewById(R.id.empty_data_layout);

        rootView.findViewById(R.id.iv_left_btn1).setOnClickListener(this);
        rootView.findViewById(R.id.iv_right_btn1).setOnClickListener(this);
    }

    private void initHeaderViews() {
        // Headers are added in the order info, buttons, banner, so they hold list positions 0, 1
        // and 2 ahead of every chapter row.
        View baseInfoView = getInflater().inflate(R.layout.ixrovik_bookplay_baseinfo_view, null);

        this.titleView = (TextView) baseInfoView.findViewById(R.id.tv_fragment_title);
        String bookTitle = TextConstants.EMPTY;
        if (book != null) {
            bookTitle = book.name;
        }
        titleView.setText(bookTitle);

        baseInfoView.findViewById(R.id.iv_right_btn).setOnClickListener(this);
        coverView = (SimpleDraweeView) baseInfoView.findViewById(R.id.book_cover);

        baseInfoView.findViewById(R.id.go_bookinfo_btn).setOnClickListener(this);

        checkScoreLayout = baseInfoView.findViewById(R.id.check_score_ll);
        checkScoreLayout.setOnClickListener(this);
        scoreView = (TextView) baseInfoView.findViewById(R.id.bookinfo_score);
        userCountView = (TextView) baseInfoView.findViewById(R.id.bookinfo_user_count);
        playButton = (ImageButton) baseInfoView.findViewById(R.id.book_play_ib);
        playButton.setOnClickListener(this);

        // book is used without a null check here; initViews calls this method only when book is
        // non-null.
        if (!TextUtils.isEmpty(book.coverUrl)) {
            ImageLoader.display(book.coverUrl, coverView);
        }

        summaryView = (TextView) baseInfoView.findViewById(R.id.book_summary);
        chapterListView.addHeaderView(baseInfoView);

        //btngroup view
        View btnGroupView = getInflater().inflate(R.layout.ixrovik_bookplay_btngroup_view, null);
        this.favButton = (TextView) btnGroupView.findViewById(R.id.book_fav_btn);
        if (this.favButton != null) {
            updateFavState(FavoriteManager.getInstance().isSubscribed(book.id));
            this.favButton.setOnClickListener(this);
        }

        btnGroupView.findViewById(R.id.btn_batch_download).setOnClickListener(this);

        TextView shareButton = (TextView) btnGroupView.findViewById(R.id.book_share_btn);
        if (shareButton != null) {
            // Sharing is hidden for books that disable it, but the listener is still attached.
            if (this.book == null || this.book.isShareDisabled()) {
                shareButton.setVisibility(View.GONE);
            }

            shareButton.setOnClickListener(this);
        }

        chapterListView.addHeaderView(btnGroupView);

        View bannerLayout = getInflater().inflate(R.layout.ixrovik_bookplay_banner_view, null);
        this.sortButton = (TextView) bannerLayout.findViewById(R.id.sort_btn);
        this.sortButton.setOnClickListener(this);
        this.bannerView = (SimpleDraweeView) bannerLayout.findViewById(R.id.bannerIv);
        this.adPanel = (RelativeLayout) bannerLayout.findViewById(R.id.ad_panel);
        this.adDivider = bannerLayout.findViewById(R.id.ad_divide);

        // Non-VIP users see the ad panel, with the divider hidden, until bindPlaylist decides what
        // to put in it or hides it again.
        if (!UserDataManager.getInstance().isVip()) {
            this.adPanel.setVisibility(View.VISIBLE);
            this.adDivider.setVisibility(View.GONE);
        }

        chapterListView.addHeaderView(bannerLayout);
        // setAdapter follows every addHeaderView call, so positions passed to onItemClick count
        // the three headers, and onItemClick maps them through chapterAdapter.getChapterIndex.
        chapterListView.setAdapter(chapterAdapter);
        chapterListView.setOnItemClickListener(this);

        if (chapterListView != null) {
            chapterListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (BookPlaylistFrg.this.btnGroupPanel != null) {
                        // A first visible item above 0 means the info header has left the screen,
                        // so the pinned panel takes the place of the in-list button group.
                        if (firstVisibleItem > 0) {
                            BookPlaylistFrg.this.btnGroupPanel.setVisibility(View.VISIBLE);
                        } else {
                            BookPlaylistFrg.this.btnGroupPanel.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps the header subscribe button and its copy in the pinned panel showing the same text and
     * accessibility description.
     */
    private void updateFavState(boolean isFav) {
        if (this.favButton != null) {
            if (isFav) {
                this.favButton.setText("已订阅");
                this.favButton.setContentDescription("取消订阅本节目");
            } else {
                this.favButton.setText("订阅");
                this.favButton.setContentDescription("订阅本节目");
            }
        }

        if (this.favButtonAlt != null) {
            if (isFav) {
                this.favButtonAlt.setText("已订阅");
                this.favButtonAlt.setContentDescription("取消订阅本节目");
            } else {
                this.favButtonAlt.setText("订阅");
                this.favButtonAlt.setContentDescription("订阅本节目");
            }
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.book_play_list) {
            // If ClickUtils.isAllowed rejects this screen's key, the tap is ignored.
            if (ClickUtils.isAllowed("BookPlaylistFrg")) {
                FormatUtils.cancelToast();

                int chapterIndex = chapterAdapter.getChapterIndex(position);
                // Plays the book from getCurrentBook with PlayListManager's playlist at the mapped
                // chapter index, then logs the play.
                ChapterDataManager.getPlayer().play(getCurrentBook(), playlistManager.getPlaylist(), chapterIndex, 0);
                PlayStatistics.logPlay(getCurrentBook());
                // Source and category come from the parent BaseFragment; with no parent both are
                // set to the fixed value "00".
                BaseFragment fragment = (BaseFragment) getParentFragment();
                if (fragment != null) {
                    PlaySource.source = fragment.mSource;
                    PlaySource.category = fragment.mCategory;
                    ReportUtils.setSource(fragment.mSource, fragment.mCategory);

                } else {
                    PlaySource.source = "00";
                    PlaySource.category = "00";
                }
                PlaySource.type = 1;

            }
        }
    }

    /**
     * Prefers PlayListManager's book over this fragment's, and writes tag and source onto
     * whichever object it returns, so the shared book changes too. One of the two must be set,
     * since the result is used at once.
     */
    protected BookBean getCurrentBook() {
        BookBean b = PlayListManager.getInstance().getCurrentBook();
        if (b == null) {
            b = book;
        }
        b.tag = "播放队列";
        // The source is a chain such as "Home->BookName" when mSource is "Home".
        b.source = mSource + "->" + b.name;
        return b;
    }

    /**
     * Loads when nothing has loaded yet or the stored list is non-empty; only a stored list of
     * size zero stops it. Neither cache saving nor cache priority is requested.
     */
    private void reloadIfNeeded() {
        if (chapterList == null || chapterList.size() != 0) {
            loadPlaylist(false, false);
        }
    }

    /**
     * Refreshes the header and banner from the current book and the newly loaded playlist, then
     * passes the playlist to the adapter.
     */
    private void bindPlaylist(ChapterPlaylist playlist) {
        int sortIcon;

        // Hidden while this book is playing or buffering; any other player status, paused
        // included, shows it.
        if (getCurrentBook().id == BookPlayManager.getInstance().getPlayingBookId() && (ChapterDataManager.getPlayer().getStatus() == PlayProxy.Status.PLAYING || ChapterDataManager.getPlayer().getStatus() == PlayProxy.Status.BUFFERING)) {
            playButton.setVisibility(View.INVISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }

        // Label and arrow match onClick's sort branch: descending lists get the up arrow and the
        // label that branch switches away from descending, ascending lists the down-arrow label it
        // compares against.
        if (SortUtils.isDescending(playlist.sortOrder)) {
            sortButton.setText("正序播放");
            sortIcon = R.drawable.ixrovik_sort_arrow_blue_up;
        } else {
            sortIcon = R.drawable.ixrovik_sort_arrow_blue_down;
            sortButton.setText("倒序播放");
        }

        // The drawable is sized to its minimum bounds because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws nothing without bounds; it is applied only while
        // attached.
        if (isAdded()) {
            Drawable rightDrawable = App.getInstance().getResources().getDrawable(sortIcon);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            sortButton.setCompoundDrawables(null, null, rightDrawable, null);
        }

        checkScoreLayout.setVisibility(View.VISIBLE);
        // The average and count are shown only with a nonzero score and at least 20 raters.
        // Otherwise a locally saved score from bScore_<id> is shown without the count if one
        // exists, and the whole score row is hidden if not; e.g. score 4.5 with 12 raters uses the
        // local branch.
        if (book.score == 0 || book.userCount < 20) {
            if (NumberUtils.hasLocalScore(book.id)) {
                float score = book.score;
                String scoreStr = PrefUtils.getString("bScore_" + book.id, "");
                float score2 = NumberUtils.parseScore(scoreStr);
                String scoreStr2 = score2 + "分";
                scoreView.setText(scoreStr2);
                userCountView.setVisibility(View.GONE);
            } else {
                checkScoreLayout.setVisibility(View.GONE);
            }
        } else {
            String scoreStr = book.score + "分";
            scoreView.setText(scoreStr);
            userCountView.setText("(" + NumberUtils.formatCount(book.userCount) + "人)");
        }

        if (titleView != null && book.name != null) {
            titleView.setText(book.name);
        }

        summaryView.setText(book.summary);
        if (!TextUtils.isEmpty(book.coverUrl)) {
            ImageLoader.display(book.coverUrl, coverView);
        }

        //广告
        if (!UserDataManager.getInstance().isVip()) {
            // Ad order for non-VIP users: the playlist's own banner if the package named in its
            // JSON is not installed, else an AdManager ad for the BookPlayList slot, else the
            // panel is hidden and the divider shown.
            if (playlist != null && playlist.getAds() != null && playlist.getAds().size() > 0) {

                SlideItemBean bannerAd = (SlideItemBean) playlist.getAds().get(0);

                String packageName = "";
                try {
                    // A parse error is only logged, and the installed-app check below still runs
                    // with whatever packageName holds.
                    JSONObject json = new JSONObject(bannerAd.json);
                    packageName = json.optString("package");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (bannerAd != null && !FormatUtils.isAppInstalled(packageName)) {
                    ReportUtils.report("BookPlayListPageAD", "show");
                    this.adPanel.setVisibility(View.VISIBLE);
                    adDivider.setVisibility(View.GONE);
                    ImageLoader.display(WebUrlUtils.buildImageUrl(bannerAd.getImageUrl()), this.bannerView, ImageLoader.getOptions(2));
                    this.bannerView.setOnClickListener(this);
                    // The ad bean is stored as the view tag so onClick's banner case can read its
                    // link and ids.
                    this.bannerView.setTag(bannerAd);
                    return;
                }
                // An AdManager ad needs a positive count for the BookPlayList slot and an attached
                // activity; either branch that shows one returns at once.
                if (AdManager.getInstance().getAdCount("BookPlayList").intValue() > 0 && getActivity() != null) {
                    AdManager.getInstance().showAd(getActivity(), this.adPanel, 4);
                    return;
                }
            } else if (AdManager.getInstance().getAdCount("BookPlayList").intValue() > 0 && getActivity() != null) {
                AdManager.getInstance().showAd(getActivity(), this.adPanel, 4);
                return;
            }
            this.adPanel.setVisibility(View.GONE);
            adDivider.setVisibility(View.VISIBLE);
        }

        chapterAdapter.setPlaylist(playlist);
    }

    /**
     * Shows the loading state and asks PlaylistLoader for this book's chapters, passing
     * cachePriority and the current forceReload; saveToCache only decides whether loadSuccess also
     * stores the playlist in BookPlayManager, and both callers here pass false.
     */
    private final void loadPlaylist(final boolean saveToCache, boolean cachePriority) {
        if (book == null) {
            return;
        }
        showState(1);
        PlaylistLoader.getInstance().load(this.book, new PlaylistCallback() {
            public void complete(Object data) {
                loadSuccess((ChapterPlaylist) data);
            }

            public void onError(String msg) {
                LogUtils.log("ts_debug", "Error:" + msg);
                // An already loaded list is kept: PlayListManager is cleared only when nothing
                // loaded, the "failed" toast appears only if chapterList is null, and a list
                // shorter than book.chapterCount gets an update-failed toast. The failed state is
                // shown in every case.
                if (chapterList == null || chapterList.size() == 0) {
                    if (chapterList == null) {
                        FormatUtils.showToast("获取列表失败");
                    }
                    playlistManager.setPlaylist((ChapterPlaylist) null);
                } else if (chapterList.size() < book.chapterCount) {
                    FormatUtils.showToast("更新列表失败");
                }
                showState(BookPlaylistFrg.STATE_FAILED);
            }

            public void loadSuccess(ChapterPlaylist list) {
                // A null or empty result shows the empty state and leaves chapterList, the book
                // and the adapter untouched.
                if (list == null || list.size() == 0) {
                    showState(BookPlaylistFrg.STATE_EMPTY);
                    return;
                }

                chapterList = list;
                // book is replaced by the playlist's book after attachBook, so the summary, cover,
                // type and score writes below go to that object.
                chapterList.attachBook(book);
                book = chapterList.getBook();
                if (saveToCache) {
                    BookPlayManager.getInstance().setPlaylist(book, chapterList);
                }

                playlistManager.setPlaylist(chapterList);
                book.summary = chapterList.getSummary();
                // The cover URL is rebuilt from the playlist's sortOrder and coverId rather than
                // kept from the argument book.
                book.coverUrl = WebUrlUtils.buildCoverUrl(chapterList.sortOrder, chapterList.coverId);

                if (chapterList.bookType != 0) {
                    book.bookType = chapterList.bookType;
                }
                // Takes the playlist's count and score when it has more raters or the book has no
                // score yet; e.g. book at 10 raters, playlist at 35, gives 35 and the playlist's
                // score.
                if (chapterList.userCount > book.userCount || book.score == 0) {
                    book.userCount = chapterList.userCount;
                    book.score = chapterList.score;
                }
                // The stored list is reversed into display order when sortOrder is descending;
                // bindPlaylist then labels the sort button to match.
                if (SortUtils.isDescending(list.sortOrder)) {
                    Collections.reverse(BookPlaylistFrg.this.chapterList);
                }
                playlistManager.setBook(book);

                // The content state is shown before bindPlaylist fills the headers and the
                // adapter.
                showState(BookPlaylistFrg.STATE_CONTENT);
                bindPlaylist(list);
            }
        }, cachePriority, forceReload);
        // Cleared as soon as the flag is passed to the loader, without waiting for its callback.
        forceReload = false;
    }

    private void openDownloadList() {
        TSDownBookListFragment downBookListFrg = new TSDownBookListFragment();
        // The download list's source chain continues this screen's, ending in this book's name.
        downBookListFrg.mSource = mSource + "->" + this.book.name;
        FragmentController.getInstance().show(downBookListFrg, new FragmentOptionsBuilder().setTag(downBookListFrg.toString()).build());
    }

    /**
     * Only PREPARING and COMPLETED events from sources other than Cache touch a row, found by
     * chapter id among the adapter's items: preparing sets 1, completed sets 2, and only that row
     * is redrawn.
     */
    public void onDownloadStateChanged(DownloadTask task, DownloadState state) {
        if (task == null || playlistManager == null) {
            return;
        }

        if ((state == DownloadState.COMPLETED || state == DownloadState.PREPARING) && task.source != DownloadSource.Cache) {
            final int chapterId = task.chapterId;
            int index = ListUtils.indexOf(chapterAdapter.getItems(), new ItemFilter() {
                @Override
                public boolean isOk(Object item) {
                    return ((ChapterBean) item).id == chapterId;
                }
            });

            if (index != -1) {
                ChapterBean chapter = chapterAdapter.getItem(index);
                if (state == DownloadState.COMPLETED) {
                    chapter.downloadState = 2;
                } else if (state == DownloadState.PREPARING) {
                    chapter.downloadState = 1;
                }

                ListItemUtils.refreshItem(chapterListView, chapterAdapter, index);
            }

        }
    }

    /**
     * Used by the failed-state reload buttons; the forced flag is cleared inside loadPlaylist, and
     * this load asks for cache priority.
     */
    public void retryLoad() {
        forceReload = true;
        loadPlaylist(false, true);
    }

    /**
     * Branches on view id; ids ending in 1 are the pinned panel's copies and share their header
     * twins' handling.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_btn:
            case R.id.iv_left_btn1:
                FragmentController.getInstance().back();
                break;
            case R.id.iv_right_btn:
            case R.id.iv_right_btn1:
                openDownloadList();
                break;
            case R.id.book_share_btn:
                ShareManager.getInstance().share(book);
                break;
            case R.id.book_share_btn1:
                ShareManager.getInstance().share(book);
                break;
            case R.id.book_play_ib:
                // Play needs a loaded list; before the first successful load only a toast is
                // shown.
                if (chapterList == null) {
                    FormatUtils.showToast("正在获取列表...");
                    return;
                }
                if (ClickUtils.isAllowed("BookPlaylistFrg")) {
                    FormatUtils.cancelToast();
                    // Hands the loaded list and current book to BookPlayManager and hides the play
                    // button at once, without waiting for a player event.
                    BookPlayManager.getInstance().setPlaylist(getCurrentBook(), BookPlaylistFrg.this.chapterList);
                    playButton.setVisibility(View.INVISIBLE);
                    PlayStatistics.logPlay(getCurrentBook());

                    BaseFragment fragment = (BaseFragment) getParentFragment();
                    if (fragment != null) {
                        PlaySource.source = fragment.mSource;
                        PlaySource.category = fragment.mCategory;
                        ReportUtils.setSource(fragment.mSource, fragment.mCategory);
                    } else {
                        PlaySource.source = "00";
                        PlaySource.category = "00";
                    }
                    PlaySource.type = 1;
                    // Unlike the PlaySource fields above, this event uses this fragment's own
                    // source and category.
                    ReportUtils.logPlayEvent(mSource, mCategory, book.id);
                }
                break;
            case R.id.check_score_ll:
                // The listener is registered before the dialog opens so the rating result can
                // update this header.
                ScoreManager.getInstance().addScoreListener(this.scoreListener);
                ScoreDialog.getInstance().show(MainActivity.getInstance().getContentView(), book);
                break;
            case R.id.bannerIv:
                if (!ClickUtils.isAllowed("BookPlaylistFrgAD")) {
                    return;
                }
                SlideItemBean slideItemBean = (SlideItemBean) v.getTag();
                // With an empty link the method returns before logging anything; only a non-empty
                // link logs the click and the stats event.
                String url = slideItemBean.getLink();
                if (!TextUtils.isEmpty(url)) {
                    PlayStatistics.logAdClick(slideItemBean.getId(), url, 4, "bookList详情");
                    try {
                        Map map = new HashMap<String, String>();
                        // The uid falls back to the user info's uid when the current id string is
                        // empty; any exception while building the stats event is only logged.
                        String uid = String.valueOf(app.core.mod.manager.UserManager.getUserInfoMgr().getCurrentUserId());
                        if (TextUtils.isEmpty(uid)) {
                            uid = String.valueOf(app.core.mod.manager.UserManager.getUserInfoMgr().getUserInfo().getUid());
                        }
                        map.put("uid", uid);
                        map.put("fid", slideItemBean.getFocusId());
                        IxrovikStats.logEvent("focusimg", new JSONObject(map).toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                return;
            case R.id.chapter_load_btn:
                // The row position is read from the view tag, which must be an Integer; with no
                // network only a toast is shown.
                int pos = ((Integer) v.getTag()).intValue();
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    FormatUtils.showToast(TipConstants.NO_NETWORK);
                } else {
                    loadChapters(null, chapterAdapter.getItem(pos), pos);
                }
                break;
            case R.id.go_bookinfo_btn:
                FragmentNavigator.open(TSBookInfoFragment.newInstance(book, mSource + "->" + book.name));
                ReportUtils.report("BookDetailCommentPage", "home");
                break;
            case R.id.book_fav_btn:
            case R.id.book_fav_btn1:
                // Toggles subscription; the buttons and toast change only when FavoriteManager
                // returns true.
                if (FavoriteManager.getInstance().isSubscribed(this.book.id)) {
                    if (FavoriteManager.getInstance().unsubscribe(this.book.id)) {
                        updateFavState(false);
                        FormatUtils.showToast("已取消订阅");
                    }
                } else if (FavoriteManager.getInstance().subscribe(this.book)) {
                    updateFavState(true);
                    FormatUtils.showToast("已订阅");
                }
                break;
            case R.id.btn_batch_download:
            case R.id.btn_batch_download1:
                // The batch download screen gets only this fragment's source key, and only when
                // ClickUtils allows the tap.
                if (ClickUtils.isAllowed("go_download")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sourceKey", mSource);

                    FragmentNavigator.open(new TSBookDloadlistTabFragment(), bundle);
                    break;
                }
                break;
            case R.id.sort_btn:
                // Needs a loaded list and adapter items; it reverses chapterList in place, sets it
                // on PlayListManager again and refreshes before flipping the stored order flag.
                if (chapterList == null || chapterAdapter == null || chapterAdapter.getItems() == null) {
                    return;
                }

                Collections.reverse(chapterList);
                PlayListManager.getInstance().setPlaylist(this.chapterList);
                chapterAdapter.refresh();
                sortButton.getText();

                int icon;
                // The current label picks the new order: the label shown for ascending lists
                // switches to descending with the up arrow, and any other label switches back to
                // ascending with the down arrow.
                if ("倒序播放".equals(sortButton.getText().toString())) {
                    SortUtils.setDescending(chapterList.sortOrder, true);
                    sortButton.setText("正序播放");
                    icon = R.drawable.ixrovik_sort_arrow_blue_up;
                } else {
                    SortUtils.setDescending(chapterList.sortOrder, false);
                    icon = R.drawable.ixrovik_sort_arrow_blue_down;
                    sortButton.setText("倒序播放");
                }

                Drawable rightDrawable = App.getInstance().getResources().getDrawable(icon);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                sortButton.setCompoundDrawables(null, null, rightDrawable, null);
                break;
        }
    }

    /**
     * With no single chapter, each item in chapters is marked 1, the whole adapter is redrawn and
     * a batch task is queued. With a chapter, only its row at position is redrawn and one task is
     * queued. Both paths then toast and report the source.
     */
    protected void loadChapters(List<ChapterBean> chapters, ChapterBean chapter, int position) {
        FormatUtils.cancelToast();
        if (chapter == null) {
            if (chapters != null && chapters.size() > 0) {
                for (ChapterBean item : chapters) {
                    item.downloadState = 1;
                }
            }

            chapterAdapter.notifyDataSetChanged();
            ChapterDataManager.getDownloadManager().addDownloadTasks(getCurrentBook(), chapters);
        } else {
            chapter.downloadState = 1;
            ListItemUtils.refreshItem(chapterListView, chapterAdapter, position);
            ChapterDataManager.getDownloadManager().addDownloadTask(getCurrentBook(), chapter, null);

        }

        FormatUtils.showToast(TipConstants.DOWNLOAD_ADDED);
        reportDownloadSource();
    }

    /**
     * Reports only when a parent BaseFragment exists, using its source and category rather than
     * this fragment's.
     */
    private void reportDownloadSource() {
        BookBean book = getCurrentBook();
        BaseFragment fragment = (BaseFragment) getParentFragment();
        if (fragment != null && book != null) {
            ReportUtils.report("DownloadSrc", fragment.mSource);
            ReportUtils.report("CategorySrc", fragment.mCategory);

            IxrovikStats.logEvent("download", fragment.mCategory, book.id, fragment.mSource);
        }
    }

    /**
     * Visibility uses the Android values 0 (VISIBLE) and 8 (GONE): loading layout for state 1,
     * state panel for every state but content, failed layout for 3, empty layout for 4. E.g. state
     * 3 shows the panel and failed layout and hides loading and empty.
     */
    protected void showState(int state) {
        int i = 8;
        if (loadingLayout != null) {
            View view = loadingLayout;
            if (state == 1) {
                i = 0;
            }
            view.setVisibility(i);
        }
        if (loadStatePanel != null) {
            loadStatePanel.setVisibility(state == STATE_CONTENT ? 8 : 0);
        }
        if (loadFailedLayout != null) {
            // The failed layout's text and reload handler are rebuilt on every call, whatever the
            // state, following the current Wi-Fi-only setting.
            View view = loadFailedLayout.findViewById(R.id.load_failed_tv);
            if (view != null && (view instanceof TextView)) {
                Button reloadBtn = (Button) loadFailedLayout.findViewById(R.id.btn_reload);
                // In Wi-Fi-only mode, a reload with network available still goes through
                // OnlineUtils' dialog while the setting stays on, and retries only from its
                // connect callback.
                if (NetworkStateUtil.isWifiOnly()) {
                    ((TextView) view).setText(R.string.list_onlywifi);
                    reloadBtn.setText(R.string.set_net_connection);

                    reloadBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkStateUtil.isNetworkAvailable()) {
                                if (NetworkStateUtil.isWifiOnly()) {
                                    OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {
                                        @Override
                                        public void onClickConnect() {
                                            BookPlaylistFrg.this.retryLoad();
                                        }
                                    });
                                } else {
                                    BookPlaylistFrg.this.retryLoad();
                                }
                            } else {
                                ToastUtils.show(getString(R.string.network_no_available));
                            }
                        }
                    });
                } else {
                    ((TextView) view).setText(R.string.net_unavailable);
                    reloadBtn.setText(R.string.set_net_connection);
                    reloadBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NetworkStateUtil.isNetworkAvailable()) {
                                ToastUtils.show(getString(R.string.network_no_available));
                            } else {
                                BookPlaylistFrg.this.retryLoad();
                            }
                        }
                    });
                }

            }
            loadFailedLayout.setVisibility(state == 3 ? 0 : 8);
        }
        if (emptyDataLayout != null) {
            emptyDataLayout.setVisibility(state == STATE_EMPTY ? 0 : 8);
        }
    }

    /**
     * Linear search by id that skips null entries; with no match it returns the first element, so
     * the list must not be empty.
     */
    private ChapterBean findChapterById(List<ChapterBean> chapters, int chapterId) {
        for (int i = 0; i < chapters.size(); i++) {
            ChapterBean chapter = chapters.get(i);
            if (chapter != null && chapterId == chapter.id) {
                return chapter;
            }
        }
        return chapters.get(0);
    }

    /**
     * Falls back to MainActivity's inflater when called before onCreateView has stored one.
     */
    protected LayoutInflater getInflater() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(MainActivity.getInstance());
        }
        return layoutInflater;
    }

    interface Callback {
        void invoke();
    }
}
