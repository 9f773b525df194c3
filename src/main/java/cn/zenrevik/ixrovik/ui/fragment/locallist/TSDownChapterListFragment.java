/*
 * Lists the downloaded chapters of one book, passed in as a Parcelable argument, and lets the user
 * play, pause, resume or delete them. onCreate reads the book and registers a download observer
 * that reloads on this book's changes and a playback observer that redraws the playing marker, and
 * onDestroy removes both. loadItems fetches the chapters in the background and reverses them when
 * the book's stored order is reversed. The header's sort button flips that setting and saves it.
 * Tapping a completed chapter copies the book's author and announcer into the stored chapter and
 * then starts, pauses or resumes playback.
 */
package cn.zenrevik.ixrovik.ui.fragment.locallist;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.core.messages.EventDispatcher;
import cn.zenrevik.core.messages.ObserverId;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.storage.DownloadStore;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import cn.zenrevik.ixrovik.observer.DownloadObserverAdapter;
import cn.zenrevik.ixrovik.playback.PlaybackManager;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.ixrovik.helper.SortUtils;
import cn.zenrevik.ixrovik.ui.adapter.batch.BatchAdapter;
import cn.zenrevik.ixrovik.ui.adapter.list.ChapterListAdapter;
import cn.zenrevik.ixrovik.ui.fragment.batch.TSDownChapterBatchFragment;
import cn.zenrevik.ixrovik.ui.utils.BookPageFactory;
import cn.zenrevik.ixrovik.ui.utils.PageNavigator;
import cn.zenrevik.ixrovik.util.ClickThrottle;
import cn.zenrevik.ixrovik.util.IxrovikStrings;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.SimpleOnClickListener;

import com.kuwo.skin.loader.SkinManager;

import java.util.Collections;
import java.util.List;

public class TSDownChapterListFragment extends TSBaseLocalListFragment {
	/**
	 * Also used as the throttle key that limits chapter clicks.
	 */
	private static final String TAG = "TSDownChapterListFragme";
	public static final String ARG_BOOK = "mBook";

	private BookBean book;
	private DownloadObserver downloadObserver;
	private PlayControlObserver playControlObserver;
	private boolean isDeleting;

	/**
	 * The book travels in the arguments and is read back in onCreate. Without arguments book stays
	 * null, and loadItems then reports empty data.
	 */
	public static TSDownChapterListFragment newInstance(BookBean book) {
		TSDownChapterListFragment fragment = new TSDownChapterListFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_BOOK, book);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	protected Object executeInBackground() throws Exception {
		return loadItems();
	}
	
	@Override
	protected BatchAdapter createAdapter() {
		return createAdapter3();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        if (args != null) {
        	this.book = (BookBean) args.getParcelable(ARG_BOOK);
        }
        
        EventDispatcher.getInstance().addObserver(ObserverId.OBSERVER_TS_DOWNLOAD, downloadObserver = new DownloadObserverAdapter() {
			@Override
			public void onReport_DataChanged(int book_id) {
				if (null == book) {
					return;
				}
				// Ignores -1 and any other book's id, so only changes to this book reload the
				// list.
				if (book_id == -1 || book_id != book.id) {
					return;
				}
				loadData();
			}
			
			@Override
			public void onReport_Delete(int bookId, int chapterId) {
				// The first delete report schedules one reload 500 ms later, and reports that
				// arrive before it runs are dropped.
				if (isDeleting) {
					return;
				}
				isDeleting = true;
				if (isDeleting) {
					EventDispatcher.getInstance().postDelayed(500, new EventDispatcher.TaskCallback() {
						@Override	
						public void call() {
							loadData();
							isDeleting = false;
						}
					});
				}
			}
		});
        
        EventDispatcher.getInstance().addObserver(ObserverId.OBSERVER_TINGSHUCONTROL, playControlObserver = new PlayControlObserver() {
        	
        	@Override
        	public void IPlayControlObserver_RealPlay() {
        		// Each play callback redraws rows only when PlaybackManager says this book is
        		// playing, so events for other books leave the list alone.
        		if (!isCurrentBookPlaying()) {
        			return;
        		}
    			if (adapter != null) {
    				((ChapterListAdapter) adapter).refreshPlayingState();
    			}
    		}
        	
        	@Override
        	public void IPlayControlObserver_Pause() {
    			if (!isCurrentBookPlaying()) {
        			return;
        		}
    			if (adapter != null) {
    				((ChapterListAdapter) adapter).refreshPlayingState();
    			}
    		}
        	
        	@Override
        	public void IPlayControlObserver_Continue() {
        		if (!isCurrentBookPlaying()) {
        			return;
        		}
    			if (adapter != null) {
    				((ChapterListAdapter) adapter).refreshPlayingState();
    			}
    		}
        	
			private boolean isCurrentBookPlaying() {
        		return book != null && PlaybackManager.getInstance().isPlayingBook(book.id);
			}
		});
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	EventDispatcher.getInstance().removeObserver(ObserverId.OBSERVER_TS_DOWNLOAD, downloadObserver);
    	EventDispatcher.getInstance().removeObserver(ObserverId.OBSERVER_TINGSHUCONTROL, playControlObserver);
    }

	@Override
	protected void onRightIconClick() {
		TSDownChapterBatchFragment fragment = TSDownChapterBatchFragment.newInstance(book);
		FragmentNavigator.getInstance().showFragment(fragment);
	}
	
	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup container) {
		// The theme color is applied to the header buttons' text.
		int skinColor = SkinManager.getInstance().getThemeColor();
		
		View headerView = inflater.inflate(R.layout.ixrovik_down_chapter_list_header, container, false);
		
        Button btnMore = (Button) headerView.findViewById(R.id.download_btn_more);
        btnMore.setTextColor(skinColor);
        btnMore.setVisibility(View.VISIBLE);
        btnMore.setOnClickListener(new SimpleOnClickListener(300L) {
			@Override
			protected void onSimpleClick(View v) {
				// Opens the book's chapter page with a source trail that adds this screen to the
				// book's sourcePath, or starts a new trail when sourcePath is empty.
				PageNavigator.openPage(BookPageFactory.createChapterPage(book, TextUtils.isEmpty(book.sourcePath) ? "我的下载"
						: book.sourcePath + "->我的下载", IxrovikStrings.DEFAULT_TITLE));
			}
		});
        btnMore.setText("下载更多章节");
        setCompoundDrawable(R.drawable.ixrovik_download_more_selector, btnMore, 0);
        
        final Button sortButton = (Button) headerView.findViewById(R.id.download_sort_btn);
        sortButton.setTextColor(skinColor);
        sortButton.setVisibility(View.VISIBLE);
        int resId;
    	// Reads the stored order and copies it into book.sortReversed, so the click handler flips
    	// from the real state. The label names the order a click switches to, and a reversed book
    	// shows the up arrow.
    	if (SortUtils.isReversed(book.id)) {
        	book.sortReversed = true;
    		sortButton.setText("正序播放");
    		resId = R.drawable.ixrovik_sort_arrow_blue_up;
    	} else {
    		book.sortReversed = false;
    		resId = R.drawable.ixrovik_sort_arrow_blue_down;
    		sortButton.setText("倒序播放");
    	}
        setCompoundDrawable(resId, sortButton, 2);
        sortButton.setOnClickListener(new SimpleOnClickListener(300L) {
			@Override
			protected void onSimpleClick(View v) {
				((ChapterListAdapter) adapter).notifyOrderChanged();
				int resId;
				// Flips the stored order, label and arrow together, then toggles the field and
				// also saves it through DownloadStore. For example, false becomes true in
				// SortUtils, shows the up arrow and saves true.
				if (!book.sortReversed) {
					SortUtils.setReversed(book.id, true);
					sortButton.setText("正序播放");
					resId = R.drawable.ixrovik_sort_arrow_blue_up;
				} else {
					SortUtils.setReversed(book.id, false);
					sortButton.setText("倒序播放");
					resId = R.drawable.ixrovik_sort_arrow_blue_down;
				}
				book.sortReversed = !book.sortReversed;
				setCompoundDrawable(resId, sortButton, 2);
				DownloadStore.getInstance().saveSortOrder(book.id, book.sortReversed);
			}
		});
        
        Button allOpenBtn = (Button) headerView.findViewById(R.id.download_btn_all_operate);
        allOpenBtn.setTextColor(skinColor);
        // The all-operate button is hidden on this screen.
        allOpenBtn.setVisibility(View.GONE);
		return headerView;
	}

	@Override
	protected List<DownloadTask> loadItems() throws Exception {
		// EmptyDataException covers both a missing book and a book with no chapters.
		if (book == null) {
			throw new KSingBaseFragment.EmptyDataException();
		}
		List<DownloadTask> chapters = ChapterDataManager.getInstance().getChapters(book.id);
		if (chapters == null || chapters.size() == 0) {
			throw new KSingBaseFragment.EmptyDataException();
		}
		// Reverses the returned list in place, so rows and the play list built from them follow
		// the chosen order.
		if (SortUtils.isReversed(book.id)) {
			Collections.reverse(chapters);
		}
		return chapters;
	}

	@Override
	protected String getTitleName() {
		// Falls back to the default title when no book was passed.
		return book != null ? book.name : IxrovikStrings.DEFAULT_TITLE;
	}

	protected ChapterListAdapter createAdapter3() {
		return new ChapterListAdapter();
	}

	@Override
	protected void onItemClick2(final View view, int position) {
		// Positions past the end of the item list are ignored, and the position indexes the items
		// directly.
		if (adapter == null || ((ChapterListAdapter) adapter).getItems() == null || ((ChapterListAdapter) adapter).getItems().size() == 0) {
			return;
		}
		List<DownloadTask> tasks = ((ChapterListAdapter) adapter).getItems();
		if (tasks.size() <= position) {
			return;
		}
		DownloadTask task = tasks.get(position);
		
		DownloadState state = task.state;
		// Clicks within 1000 ms of an allowed one are ignored, and only COMPLETED chapters react.
		if (ClickThrottle.isAllowed(TAG, 1000L)) {
			switch (state) {
			case COMPLETED: {
				// Fetches the stored chapter by taskId and sets the row's title and count text
				// back to the normal style.
				DownloadTask t = ChapterDataManager.getInstance().getChapter(task.taskId);
				
				((TextView) view.findViewById(R.id.item_title_tv)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				((TextView) view.findViewById(R.id.item_count_tv)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				
				if (t != null && book != null) {
				    boolean save = false;
				    // The author and announcer are copied from the book only when the book's value
				    // is non-empty and differs, infoSynced is set once, and the chapter is saved
				    // only if something changed.
				    if (!TextUtils.isEmpty(book.author) && !book.author.equals(t.author)) {
                        t.author = book.author;
                        save = true;
				    }
				    if (!TextUtils.isEmpty(book.announcer) && !book.announcer.equals(t.announcer)) {
				        t.announcer = book.announcer;
				        save = true;
                    }
				    if (!t.infoSynced) {
				    	t.infoSynced = true;
				        save = true;
				    }
				    if (save) {
                        DownloadStore.getInstance().updateChapter(t);
                    }
                    // Tapping the chapter already playing resumes it unless it is PLAYING or
                    // BUFFERING, in which case it pauses. Any other chapter starts the whole
                    // displayed list at the tapped position.
                    if (task.taskId == PlaybackManager.getInstance().getPlayingChapterId()) {
                        if (ChapterDataManager.getPlayControl().getStatus() != PlayProxy.Status.PLAYING
                                && ChapterDataManager.getPlayControl().getStatus() != PlayProxy.Status.BUFFERING) {
                        	ChapterDataManager.getPlayControl().ixrovikContinuePlay();
                        } else {
                            ChapterDataManager.getPlayControl().pause();
                        }
                    } else {
                        ChapterDataManager.getPlayControl().play(book, FormatUtils.toPlayList(tasks), position, 0);
                    }
                    
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	protected void onItemLongClick2(int position) {
		final KwDialog dialog = new KwDialog(getActivity(), -1);
		dialog.setTitle("提示");
		// Unlike the book list, no header count is subtracted from this position.
		final DownloadTask task = ((ChapterListAdapter<DownloadTask>) adapter).getItem(position);
		if (task == null) {
			return;
		}
		dialog.setMessage("真的要删除'" + task.name + "'吗？");
		dialog.setPushType(1);
		dialog.setOkBtn("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the chapter by taskId, then reloads the list.
				ChapterDataManager.getInstance().removeChapter(task.taskId);
				loadData();
			}
		});
		dialog.setCancelBtn("取消", null);
		dialog.show();
	}
}
