/*
 * Loads the people who collected the item identified by sid and shows them as a header above the
 * inherited comment list. onCreate starts a background request and registers
 * collectorsListObserver. A successful response is broadcast through ObserverCenter and parsed
 * into collectors and mTotal. initHeader then inflates the header, either as a list header or,
 * when there are no comments, inside allPanel. The header shows up to six avatars in a horizontal
 * RecyclerView plus a count label, which opens the full collector page once mItem exists; the
 * observer is removed again in onDestroy.
 */
package cn.zenrevik.ui.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.OnlineUserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.library.LibraryCollectorsFragment;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.message.observer.CollectorsObserver;
import app.core.mod.observer.adapter.CollectorsListObserver;
import app.user.social.CountFormatter;

import java.util.ArrayList;
import java.util.List;

public class CollectorCommentFragment extends CommentListFragment implements View.OnClickListener {
	/**
	 * Only COLLECTOR_SHOW_COUNT of the requested entries are displayed, so for example 20 parsed
	 * collectors still show 6 avatars.
	 */
	private static final int COLLECTOR_REQUEST_COUNT = 20;//请求的收藏者数量
	private static final int COLLECTOR_SHOW_COUNT = 6;//显示的收藏者数量
	private View mHeaderView;
	private TextView mTvCollector;
	private TextView mTvEmpty;
	private CollectorAdapter mHeadAdapter;
	private RecyclerView mRecycler;
	/**
	 * Shared between the observer, which clears and refills it, and the header adapter, which
	 * holds this same list reference through setInfos.
	 */
	private List<BaseQukuItem> collectors = new ArrayList<>();
    /**
     * Total collector count, taken from the first element of the parser result; zero switches the
     * header to its empty text.
     */
    private int mTotal;//数量
	private ImageOptions2 config;
	/**
	 * Built only after a successful load; until then taps on the count label are ignored.
	 */
	private BaseQukuItemList mItem;

	private void getCollectors() {
		// The page starts at offset 0 and asks for COLLECTOR_REQUEST_COUNT entries.
		final String url = UrlManager.getOnlineExtraUrl(OnlineExtra.createOnlineExtra(sid, "8",OnlineType.COLLECTES_INFO),0,COLLECTOR_REQUEST_COUNT);

		ThreadUtils.runTask(ThreadUtils.TaskType.NET, new Runnable() {
			@Override
			public void run() {
				HttpRequest item = new HttpRequest();
				// Eight-second timeout; on a null or failed result nothing is broadcast, so only
				// showEmptyView can still add a header.
				item.setTimeout(8 * 1000);
				HttpResult execute = item.execute(url);
				if (execute != null && execute.isSuccess()) {
					final String data = execute.getData();
					ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_COLLECTORSLIST, new ObserverCenter.ObserverCallback<CollectorsObserver>() {
						@Override
						public void call() {
							// Every registered collectors observer is visited, but only this
							// fragment's own instance receives the data, so other instances are
							// not handed this item's collectors.
							if (ob == collectorsListObserver) {
								ob.getCollectorsListSuccess(data);
							}
						}
					});
				}
			}
		});
	}


	private void initCollectorAdapter() {
		mHeadAdapter = new CollectorAdapter();
		// Horizontal, non-reversed layout so the avatars form one row.
		LinearLayoutManager manager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false);
		mRecycler.setLayoutManager(manager);
		mHeadAdapter.setInfos(collectors);
		mRecycler.setAdapter(mHeadAdapter);
	}


	private void notifyDataSetChanged() {
		// Rebinds the same shared list and redraws every row.
		mHeadAdapter.setInfos(collectors);
		mHeadAdapter.notifyDataSetChanged();
	}

	private void updateCollector() {
		// Formats mTotal with CountFormatter and inserts it into the string resource.
		mTvCollector.setText(String.format(getResources().getString(R.string.songlist_library_collector_num), CountFormatter.formatCount(mTotal)));
	}


		public static CollectorCommentFragment newInstance(int mCurrentViewId, String mTypeForLog, long mSid, long mToUid, String mPsrc, String digest, Object object, int mSourceForLog, String title) {
		CollectorCommentFragment fragment = new CollectorCommentFragment();
		// object is set directly and the remaining arguments go to the inherited initInfo.
		fragment.object = object;
		fragment.initInfo(mCurrentViewId, mTypeForLog, mSid, mToUid, mPsrc, digest, mSourceForLog, title);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tv_collector){
			// mItem stays null until the first successful load.
			if(mItem==null){
				return;
			}
			LibraryCollectorsFragment fragment = LibraryCollectorsFragment.newInstance(mPsrc, mItem, false);
			FragmentNavigator.getInstance().showFragment(fragment);
		}
	}


	private class CollectorAdapter extends RecyclerView.Adapter<CollectorHolder> {
		private List<BaseQukuItem> panContents;
		@Override
		public CollectorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.comment_collector_header_item, parent,false);
			return new CollectorHolder(view);
		}

		@Override
		public void onBindViewHolder(CollectorHolder holder, int position) {
				// Each entry is cast, so the parser must fill collectors with OnlineUserInfo
				// items.
				OnlineUserInfo onlineUserInfo = (OnlineUserInfo) panContents.get(position);
				ImageLoader.getInstance().displayImage(holder.imageView, onlineUserInfo.getUrl(), config);
				UIUtils.setVipIcon(holder.vipIcon, onlineUserInfo.getVipType(), onlineUserInfo.getVipLevel(), onlineUserInfo.getVipFlag());
		}

		@Override
		public int getItemCount() {
			// Shows the smaller of size and 6: 3 collectors give 3 rows, 20 give 6.
			return panContents.size()<COLLECTOR_SHOW_COUNT?panContents.size():COLLECTOR_SHOW_COUNT;
		}

		public void setInfos(List<BaseQukuItem> infos) {
			this.panContents = infos;
		}
	}

	private static class CollectorHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView imageView;
		public ImageView vipIcon;
		public CollectorHolder(View inflate) {
			super(inflate);
			imageView = (SimpleDraweeView) inflate.findViewById(R.id.square_middle_img);
			vipIcon = (ImageView)inflate.findViewById(R.id.img_user_isvip);
		}
	}

	private CollectorsListObserver collectorsListObserver = new CollectorsListObserver() {
		@Override
		public void getCollectorsListSuccess(String result) {
			// Cleared before parsing so a repeated result replaces the list rather than appending
			// to it.
			collectors.clear();
			// Index 0 of the returned array is used as the total.
			int[] analysisCollectors = OnlineParser.analysisCollectors(collectors, result);
				mTotal = analysisCollectors[0];
				// A header already shown in the empty panel is rebuilt with the new total.
				if (mHeaderView!=null&&listHolder!=null&&listHolder.allPanel!=null&&mHeaderView.getParent()==listHolder.allPanel){
					listHolder.allPanel.removeView(mHeaderView);
					initHeader(true);
				}
				// When the comment list exists a header is also prepared for it; initHeader
				// attaches it only if the list has no header yet, but the view fields then point
				// at this newest inflation.
				if (listHolder!=null&&listHolder.commentListView!=null){
					initHeader(false);
				}
				mItem = new BaseQukuItemList();
				mItem.setName("收藏者");
				mItem.setId(String.valueOf(sid));
				mItem.setDigest("collector");
		}
	};

	@Override
	protected void showEmptyView() {//无评论退化为Header
		// With no comments the header goes into allPanel; if collectors haven't loaded, mTotal is
		// still 0 and the empty text shows until the observer rebuilds this header.
		if (listHolder!=null&&listHolder.allPanel!=null){
			initHeader(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getCollectors();
		ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_COLLECTORSLIST, collectorsListObserver);
		// Avatar options used by CollectorAdapter when binding.
		config = ImageOptions.forType(1);
	}

	private void initHeader(boolean isEmpty) {
		if (!isEmpty){
			// Inflated with the list as parent for layout params, but not attached by inflate
			// itself.
			mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.comment_collector_header, listHolder.commentListView,false);
			if (listHolder.commentListView.getHeaderViewsCount()==0){
				listHolder.commentListView.addHeaderView(mHeaderView);
			}
		}else {
			mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.comment_collector_header, listHolder.allPanel,false);
			listHolder.allPanel.addView(mHeaderView);
		}
		mTvEmpty = (TextView) mHeaderView.findViewById(R.id.tv_empty);
		mTvCollector = (TextView) mHeaderView.findViewById(R.id.tv_collector);
		mRecycler = (RecyclerView) mHeaderView.findViewById(R.id.rv_collector);
		mTvCollector.setOnClickListener(this);
		// A zero total hides the avatar row and shows the empty text; otherwise a new adapter is
		// bound to the shared collectors list.
		if (mTotal==0){
			mRecycler.setVisibility(View.GONE);
			mTvEmpty.setVisibility(View.VISIBLE);
		}else {
			mRecycler.setVisibility(View.VISIBLE);
			mTvEmpty.setVisibility(View.GONE);
			initCollectorAdapter();
		}
		updateCollector();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so later broadcasts no longer reach this destroyed fragment.
		ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_COLLECTORSLIST, collectorsListObserver);
	}


}
