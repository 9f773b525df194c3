/*
 * Shows the downloaded books as a list, with a header above it that summarizes the first download
 * task from ChapterDataManager. Data loads through executeInBackground into loadItems, which
 * returns the books and posts a main-thread refresh of the header. The two observers registered in
 * onCreate then keep the rows and the header in step with playlist and download events until
 * onDestroy removes them. The header's text fields are filled only in updateHeader, which does
 * nothing until createListHeaderView has bound the holder views. Tapping a book opens its chapter
 * list, and a long press on a book or on the header asks before deleting.
 */
package cn.zenrevik.ixrovik.ui.fragment.locallist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.core.messages.EventDispatcher;
import cn.zenrevik.core.messages.ObserverId;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.filter.ItemFilter;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ixrovik.download.StorageType;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import cn.zenrevik.ixrovik.observer.DownloadObserverAdapter;
import cn.zenrevik.ixrovik.observer.PlaylistObserver;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.ixrovik.ui.adapter.batch.BatchAdapter;
import cn.zenrevik.ixrovik.ui.adapter.book.BookListAdapter;
import cn.zenrevik.ixrovik.ui.fragment.batch.TSDownBookBatchFragment;
import cn.zenrevik.ixrovik.ui.utils.ListViewUtils;
import cn.zenrevik.ixrovik.ui.utils.PageNavigator;
import cn.zenrevik.ixrovik.util.ListUtils;
import cn.zenrevik.ui.common.KwDialog;

import java.util.List;

public class TSDownBookListFragment extends TSBaseLocalListFragment {
	/**
	 * Labels for the header's status text, picked from task.state in updateHeader.
	 */
	public static final String STATUS_WAITING = "等待";
	public static final String STATUS_DOWNLOADING = "正在下载";
	public static final String STATUS_PAUSED = "暂停";
	public static final String STATUS_FAILED = "下载失败";

	@Override
	protected Object executeInBackground() throws Exception {
		// Runs off the main thread, and any exception thrown by loadItems goes to the caller,
		// including EmptyDataException when there are no books and no tasks.
		return loadItems();
	}
	
	@Override
	protected BatchAdapter createAdapter() {
		return createAdapter2();
	}
	
	/**
	 *  状态：正在下载，等待下载，暂停
	 */
	private static class DownloadHeaderHolder {
		/**
		 * All fields stay null until createListHeaderView binds them, so a null headerView is the
		 * test used to skip header work before inflation.
		 */
		private View headerView;
		private TextView stateText; // 正在下载/当前下载
		private TextView nameText; // 名称
		private ProgressBar progressBar; // 进度条
		private TextView percentText; //进度
		private TextView statusText; // 下载状态，如暂停
	}
	/**
	 * One holder per fragment, shared by the download observer, the callback posted from loadItems
	 * and createListHeaderView.
	 */
	private DownloadHeaderHolder headerHolder = new DownloadHeaderHolder();
	protected PlaylistObserver playlistObserver;
	private DownloadObserver downloadObserver;
	/**
	 * Set by the first delete report and cleared once the delayed reload has run, so reports
	 * arriving in between are dropped.
	 */
	private boolean isDeleting;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ChapterDataManager.getInstance();
        
        EventDispatcher.getInstance().addObserver(ObserverId.OBSERVER_PLAYLIST, playlistObserver = new PlaylistObserver() {

			@Override
			public void onPlaylistEvent(int reason) {
				// Only reason 2 reloads the list, and every other playlist reason is ignored.
				switch (reason) {
				case 2:
					loadData();
					break;
				default:
					break;
				}
			}
		});
        

        EventDispatcher.getInstance().addObserver(ObserverId.OBSERVER_TS_DOWNLOAD, downloadObserver = new DownloadObserverAdapter() {
			
			@Override
			public void onReport_State(final DownloadTask task, DownloadState state) {
				if (null == task || null == adapter) {
					return;
				}
				// A completed task that is not stored as Cache refreshes just the matching book
				// row. Cache completions skip the row refresh but still reach the header update
				// below.
				if (state == DownloadState.COMPLETED && task.storageType != StorageType.Cache ) {
					// Finds the row whose DirBean id equals task.bookId, and gives -1 when no row
					// matches, for example when the book is not listed yet.
					int pos = ListUtils.indexOf(((BookListAdapter) adapter).getItems(), new ItemFilter() {
						public boolean matchesBook(DirBean item) {
							if (null != item) {
								return task.bookId == item.id;
							}
							return false;
						}
						@Override
						public boolean isOk(Object item) {
							return matchesBook((DirBean) item);
						}
					});
					if (pos != -1) {
						ListViewUtils.refreshItem(listView, adapter, pos);
					}
				} else if (state == DownloadState.PREPARING) {
					
				}
				if (headerHolder.headerView == null) {
				    return;
				}
				// The state is written onto the task first because updateHeader reads task.state
				// for its labels and colors. The bar is redrawn from the task's stored progress.
				task.state = state;
				updateHeader(task, task.progress);
			}
			
			@Override
			public void onReport_Progress(final DownloadTask task, int progress) {
				if (null == task || null == adapter) {
					return;
				}
				if (headerHolder.headerView == null) {
                    return;
                }
				// The progress is passed separately and is not stored on the task here, so only
				// the header reflects this value.
				updateHeader(task, progress);
			}
			
			@Override
			public void onReport_DataChanged(int bookId) {
				// Reloads for any book id, since the list covers every downloaded book.
				loadData();
			}
			
			@Override
			public void onReport_Delete(int bookId, int chapterId) {
				// The first delete report schedules one reload 500 ms later. Reports that arrive
				// before it runs return here, so deleting many chapters costs a single reload.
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
        
        
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Both observers are removed so the dispatcher stops calling into a destroyed fragment.
    	EventDispatcher.getInstance().removeObserver(ObserverId.OBSERVER_PLAYLIST, playlistObserver);
		EventDispatcher.getInstance().removeObserver(ObserverId.OBSERVER_TS_DOWNLOAD, downloadObserver);
    }
    
    @Override
    protected String getTitleName() {
    	return "我的下载";
    }
    
    @Override
    protected void onRightIconClick() {
    	TSDownBookBatchFragment fragment = new TSDownBookBatchFragment();
		FragmentNavigator.getInstance().showFragment(fragment);
    }

	protected BookListAdapter createAdapter2() {
		return new BookListAdapter();
	}

	@Override
	protected List<DirBean> loadItems() throws Exception {
		List<DirBean> books = ChapterDataManager.getInstance().getBooks();
		List<DownloadTask> tasks = ChapterDataManager.getInstance().getTasks();
		// Throws only when both sources are empty, so pending tasks with no finished books still
		// show the header over an empty list.
		if ((books == null || books.size() == 0) && (tasks == null || tasks.size() == 0)) {
			throw new KSingBaseFragment.EmptyDataException();
		}
		
		// The header always reflects tasks.get(0). With no tasks it is hidden, and updateHeader
		// makes it visible again. loadItems also runs on a worker thread (executeInBackground),
		// so the header is changed on the main thread.
		EventDispatcher.getInstance().post(new EventDispatcher.TaskCallback() {
			@Override
			public void call() {
				if (headerHolder.headerView != null) {
					if (tasks == null || tasks.size() == 0) {
						headerHolder.headerView.setVisibility(View.GONE);
					}
					
					if (tasks != null && tasks.size() != 0) {
					    DownloadTask task = tasks.get(0);
						updateHeader(task, task.progress);
					}
				}
			}
		});
		
		// Only the books fill the list, and the tasks are used only for the header.
		return books;
	}

	@Override
	protected void onItemLongClick2(int position) {
		final KwDialog dialog = new KwDialog(getActivity(), -1);
		dialog.setTitle("提示");
		// The list position counts header views, so the header count is subtracted to get the
		// adapter index.
		final DirBean book = (DirBean) ((BookListAdapter) adapter).getItem(position - listView.getHeaderViewsCount());
		if (book == null) {
			return;
		}
		dialog.setMessage("真的要删除'" + book.name + "'的全部下载任务吗？");
		dialog.setPushType(1);
		dialog.setOkBtn("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes every download of the book, then reloads the list.
				ChapterDataManager.getInstance().removeBook(book.id);
				loadData();
			}
		});
		dialog.setCancelBtn("取消", null);
		dialog.show();
	}
	
	private void showClearAllDialog() {
		final KwDialog dialog = new KwDialog(getActivity(), -1);
		dialog.setTitle("提示");
		dialog.setMessage("真的要删除全部正在下载的任务吗？");
		dialog.setPushType(1);
		dialog.setOkBtn("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both downloading and waiting tasks before reloading, and the reload hides
				// the header if no tasks are left.
				ChapterDataManager.getInstance().clearDownloading();
				ChapterDataManager.getInstance().clearWaiting();
				loadData();
			}
		});
		dialog.setCancelBtn("取消", null);
		dialog.show();
	}
	
	@Override
	protected View createListHeaderView(LayoutInflater inflater) {
		// Inflated with a null parent and returned to the caller, which attaches it to the list.
		View v = inflater.inflate(R.layout.ixrovik_download_manage_header, null);
		headerHolder.headerView = v.findViewById(R.id.down_header_view);
		headerHolder.stateText = (TextView) v.findViewById(R.id.download_state);
		headerHolder.nameText = (TextView) v.findViewById(R.id.download_name);
		headerHolder.progressBar = (ProgressBar) v.findViewById(R.id.download_progress);
		headerHolder.percentText = (TextView) v.findViewById(R.id.download_percent);
		headerHolder.statusText = (TextView) v.findViewById(R.id.download_status_text);
		// Uses the same visibility rule as loadItems, applied at inflation so the header is right
		// before the first load completes.
		List<DownloadTask> tasks = ChapterDataManager.getInstance().getTasks();
		if (tasks == null || tasks.size() == 0) {
			headerHolder.headerView.setVisibility(View.GONE);
		}
		
		if (tasks != null && tasks.size() != 0) {
	        DownloadTask task = tasks.get(0);
	        updateHeader(task, task.progress);
	    }
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDownloadingList();
			}
		});
		// Returning true consumes the long press, so it does not also fire the click that opens
		// the downloading list.
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showClearAllDialog();
				return true;
			}
		});
		return v;
	}

	@Override
	protected void onItemClick2(View view, int position) {
		BookListAdapter adapter = (BookListAdapter)this.adapter;
		DirBean item = (DirBean) adapter.getItem(position - listView.getHeaderViewsCount());
		if (item == null) {
			return;
		}
		// Tags the book before opening its chapters; sourcePath adds this screen to the trail
		// carried in mSource.
		item.category = "我的下载";
		item.sourcePath = mSource + "->我的下载->" + item.name;
		PageNavigator.openPage(TSDownChapterListFragment.newInstance(item));
	}

	private void openDownloadingList() {
		TSDownDoingChapterListFragment fragment = new TSDownDoingChapterListFragment();
		FragmentNavigator.getInstance().pushFragment(fragment);
	}
	
	/**
	 * Makes the header visible again if a load with no tasks had hidden it. Its first label reads
	 * "downloading" only while task.isDownloading() is true.
	 */
	private void updateHeader(DownloadTask task, int progress) {
		if (headerHolder.headerView != null) {
			if (headerHolder.headerView.getVisibility() != View.VISIBLE) {
		    	headerHolder.headerView.setVisibility(View.VISIBLE);
		    }
		    
			if (task.isDownloading()) {
				headerHolder.stateText.setText("正在下载");
			} else {
				headerHolder.stateText.setText("当前下载");
			}
		    
		    headerHolder.progressBar.setProgress(progress);
	        headerHolder.nameText.setText(task.name);
			
	        // A size of 0 shows a fixed zero line, a negative size shows an unknown-size label,
	        // and a positive size is formatted. A completed task shows only its total, while
	        // others show formatSizeProgress(size, progress) plus the percent, so progress 40 ends
	        // in "(40%)".
	        if (task.size != 0) {
				if (task.size > 0) {
			        final StringBuilder sb = new StringBuilder();
					if (task.state == DownloadState.COMPLETED) {
					    sb.append(FormatUtils.formatSize(task.size));
					} else {
                        sb.append(FormatUtils.formatSizeProgress(task.size, progress)).append("(")
					        .append(progress).append("%)");
					}
					headerHolder.percentText.setText(sb.toString());
				} else {
				    headerHolder.percentText.setText("未知大小");
				}
			} else {
			    headerHolder.percentText.setText("0.00M/0.00M(0%)");
			}
			
		    String statusString = null;
		    // Each listed state picks a label and a percent color and shows the progress bar.
		    // Other states, such as COMPLETED, leave statusString null, which clears the status
		    // text.
		    switch (task.state) {
                case FAILED:
                {
                    statusString = STATUS_FAILED;
                    headerHolder.progressBar.setVisibility(View.VISIBLE);
                    headerHolder.percentText.setTextColor(Color.parseColor("#666666"));
                    break;
                }
                case PAUSE:
                {
                    statusString = STATUS_PAUSED;
                    headerHolder.progressBar.setVisibility(View.VISIBLE);
                    headerHolder.percentText.setTextColor(Color.parseColor("#F3711B"));
                    break;
                }
                case WAITING:
                {
                    statusString = STATUS_WAITING;
                    headerHolder.progressBar.setVisibility(View.VISIBLE);
                    headerHolder.percentText.setTextColor(Color.parseColor("#666666"));
                    break;
                }
                case PREPARING:
                case DOWNLODING:
                {
                    statusString = STATUS_DOWNLOADING;
                    headerHolder.progressBar.setVisibility(View.VISIBLE);
                    headerHolder.percentText.setTextColor(Color.parseColor("#0caee7"));
                    break;
                }
                default:
                    break;
		    }
			headerHolder.statusText.setText(statusString);
		}
	}

}
