/*
 * Shows the followed singers as a paged, pull-to-refresh list with two singers per row. loadData
 * sends a page request through the online-list manager; the result comes back as a JSONArray
 * through the follow observer attached in onCreate. paresentJson turns each entry into a Singer,
 * and notifyDataChange packs them in pairs into FollowGridViewAdapter rows of the shared
 * AllTypeAdapter. isRefresh decides whether a result replaces the rows or is appended to them, and
 * isFirt decides whether the empty text is shown after the first answer.
 */
package cn.zenrevik.ui.show.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.a.d.a.FeedsNewObserver;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.adapter.AllTypeAdapter;
import cn.zenrevik.show.adapter.Item.FollowGridViewAdapter;
import cn.zenrevik.show.base.bean.FasInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.popwindow.LoadingPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.uilib.ToastUtils;

public class OnlineResultFragmentMain extends BaseFragment implements KwTipView.OnButtonClickListener {

	public static OnlineResultFragmentMain getInstance(){
		return new OnlineResultFragmentMain();
	}
    
	public void setType(int type) {
		listType = type;
	}

	public int getType() {
		return listType;
	}
	
	public static final int LIST_TYPE_FCS = 10;
	public static final int STATUS_ONLINE = 4;
	
	
	private static final int STATUS_LOADING = 0;
	private static final int STATUS_ERROR = 1;
	private static final int STATUS_SUCCESS = 2;
	private static final int STATUS_NONE = 6;
	
	private int listType = -1;

	private KwTitleBar mTitleBar;
	private ProgressBar myProgress;
	
	private View mContentView = null;

	PullToRefreshListView contentList = null;

	View contentView = null;

	private LoadingPopupWindow mLoading;

	TextView noneTip = null;

	FasInfo fasInfo = null;

	Singer singer = null;

	/**
	 * pageIndex moves forward on each load-more, while index stays 1 and is what refreshes pass,
	 * so a refresh always restarts at the first page.
	 */
	private int pageIndex = 1;
	private int index=1;
	private int pageCount = 10;

	/**
	 * When true, the next result clears the existing rows before adding new ones; notifyDataChange
	 * sets it back to false afterwards.
	 */
	private boolean isRefresh ;
	private boolean isHashData;
	private boolean isFirt;  //第一次进入页面时 判断是否有数据
	  private TextView mContent;
	
	private ArrayList<Singer> singerArr = null;
	
	private ArrayList<Singer> mWatchData = null;
	private SingerComparator sComparator = null;
	
	private KwTipView mKwTipView;
    private AllTypeAdapter adapter;
	protected Activity parentActivity;
	
	@Override
	public void onDestroy() {
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_FOLLOW, mIFollowObserver);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    ObserverCenter.getInstance().attach(ObserverType.OBSERVER_FOLLOW, mIFollowObserver);

		setFragType(FragmentControl.FragType.Type_Main_Flag);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.online_list_result_new, container, false);
		
		// The adapter outlives the view, so when the view is rebuilt, rows already loaded are
		// redrawn instead of starting empty.
		if (adapter == null){
			adapter = new AllTypeAdapter();
		}else{
			adapter.notifyDataSetChanged(); 
		}
		contentList = (PullToRefreshListView) mContentView.findViewById(R.id.content_list);
		contentList.setAdapter(adapter);
		contentList.setOnScrollListener(listScrollListener);
		contentList.getRefreshableView().setItemsCanFocus(true);
		contentList.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener() {
			public void onRefresh(final int mode) {
				
				
				// Mode 1 reloads from page index (1) and replaces the rows; mode 2 asks for the
				// page after pageIndex and appends to the rows.
				if (mode == 1) { 
                   isRefresh = true;
                   loadData(index, pageCount);
				} else if (mode == 2) {
					pageIndex++;
					isRefresh = false;
					loadData(pageIndex, pageCount);
				}
				
			}
		});

		contentList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A scroll that comes to rest (scrollState 0, idle) with the last row visible
				// requests the next page; each such stop advances pageIndex by one.
				if (view.getLastVisiblePosition() == view.getCount() - 1){ 
                      if(scrollState==0){
                    	  pageIndex++;
       					isRefresh = false;
        				loadData(pageIndex, pageCount);
                      }
				}
		
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The list stays hidden behind the loading popup until the first result arrives;
		// notifyDataChange or showEmptyText makes it visible again.
		contentList.setVisibility(View.GONE);
		mLoading = new LoadingPopupWindow(getActivity());
		mLoading.showCenter(mContentView);
		
		mKwTipView = (KwTipView)mContentView.findViewById(R.id.kw_tip_view);
		mKwTipView.setOnButtonClickListener(this);

		noneTip = (TextView) mContentView.findViewById(R.id.online_none_tip);
		mContent = (TextView) mContentView.findViewById(R.id.content);
		initHead();

		// The first load counts as a refresh so it starts from a clean adapter, and isFirt lets
		// the callback decide whether to show the empty text.
		isRefresh = true;
		isFirt = true;
		loadData(index, pageCount);
		return mContentView;
	}

	/**
	 * Stores the requested page back into the fields before asking, so later load-mores count on
	 * from it. For example, after pages 1 to 3, a refresh passes 1, and the next load-more asks
	 * for page 2.
	 */
	private void loadData(int index, int pageCount) {
		
		this.pageIndex = index;
		this.pageCount = pageCount;
		cn.zenrevik.a.b.ExtraModuleManager.getOnlineListMgr().getFcsList(pageIndex,pageCount,0);
	}

	
	private void initHead() {
        mTitleBar = (KwTitleBar) mContentView.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle("").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
	}


	public void showCententEmpty(int resId) {
		mContent.setText(resId);
	}
	public void showCententEmpty(String msg){
		mContent.setText(msg);
	}
	/**
	 * True hides the list and shows the "no content" string; false shows the list and clears the
	 * text.
	 */
	public void showEmptyText(boolean isFlag){
		
		if(isFlag){
			contentList.setVisibility(View.GONE);
			showCententEmpty(R.string.result_conetnt_null);
		}else{
			contentList.setVisibility(View.VISIBLE);
			showCententEmpty("");
		}
		
	}


	AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		
		}
	};
	/**
	 * 解析数据
	 */
	public ArrayList<Singer> paresentJson(ArrayList<Singer> arr,
			JSONArray jsonArray) {
		// Any exception stops the loop. The singers appended before the failing entry stay in arr
		// and are returned, and the later entries are dropped.
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				Singer mSinger = new Singer();
				// The logo is taken from the first non-empty key among the three checked; if all
				// three are empty, no logo is set.
				if (!TextUtils.isEmpty(json.optString(
						"logo", ""))) {
					mSinger.setLogo(json.getString("logo"));
				} else if (!TextUtils.isEmpty(json.optString(
						"", ""))) {
					mSinger.setLogo(json.getString(""));
				}else if (!TextUtils.isEmpty(json.optString(
						"poster", ""))) {
					mSinger.setLogo(json.getString("poster"));
				}
	         mSinger.setName(StringUtils.decode(
						json.optString("nickname", ""), "UTF-8"));
	         mSinger.setOwnerid(json.optString("uid", ""));
	         mSinger.setId(Long.parseLong(json.optString(
						"", "")));
	         mSinger.setLevel(json.optString("singerlvl", ""));
				// A missing type gives live status "2", a type equal to 0 gives "1", and any other
				// number gives "2"; a non-numeric type throws and ends parsing.
				String status = json.optString("type", "");
				if(TextUtils.isEmpty(status)){
					mSinger.setLivestatus("2");
	 			}else{
	 				if(Integer.parseInt(status) == 0){
	 					mSinger.setLivestatus("1");
	 				}else{
	 					mSinger.setLivestatus("2");
	 				}
	 			}
	 			mSinger.setOnlineCnt(json.optString("onlinecnt",""));
	 			mSinger.setCurSong(json.optString("songname", ""));
                mSinger.setLiveLogo(true);
                mSinger.setStarttm(json.optString("starttm",""));
                mSinger.setLiveMethod(json.optString("livemethod"));
				arr.add(mSinger);
			}

		} catch (Exception e) {
		}

		return arr;

	}
    
    public void notifyDataChange(ArrayList<Singer> singers){
    	// Ends the pull-to-refresh spinner and shows the list before rows are rebuilt, so the list
    	// becomes visible even if singers is empty.
    	contentList.onRefreshComplete();
    	contentList.setVisibility(View.VISIBLE);
    	    if(isRefresh){
    	    	adapter.clearAdapters();
    	    }
    	    // Packs singers two per row. For example, 5 singers give rows [0,1], [2,3] and [4],
    	    // and a null entry just leaves its row shorter.
    	    for (int i = 0; i < singers.size(); i+=2 ) {
    			List<Singer> artStell = new ArrayList<Singer>(2);
    			for(int j = i; j < singers.size() && j < i+2;j++){
    				Singer news = singers.get(j);
    				if (news != null) {
    					artStell.add(news);
    				} 
    			}
    			adapter.addAdapter(new FollowGridViewAdapter(artStell, getActivity(), 1.0f));
    		}
    		adapter.notifyDataSetChanged();
    	    isRefresh = false;
    }
    
    FeedsNewObserver  mIFollowObserver = new FeedsNewObserver() {
		
		@Override
		public void IFeedsNewObserver_GetFOLLOW(JSONArray arr) {
			
			// A fresh list is created on each callback, so only this page's singers are passed on;
			// the accumulation across pages happens in the adapter.
			singerArr = new ArrayList<Singer>();
			try {
				
			// A non-empty page marks data present and clears isFirt; an empty page adds no rows
			// and only ends the refresh.
			if (arr!=null && arr.length() > 0) {  //判断当前是否有关注的主播
    				isHashData = false;
        			isFirt = false;
    				singerArr = paresentJson(singerArr, arr);   				
    				notifyDataChange(singerArr);
    			}else{
    				isHashData = true;
    				contentList.onRefreshComplete();
    				isRefresh = false;
    			}
			// The loading popup is dismissed after every result, with data or without.
			if (mLoading != null) {
				mLoading.dismiss();
			}
            // isFirt is still true only if no non-empty page has arrived yet, so in practice this
            // shows the empty text after an empty first answer.
            if(isFirt){
              
    				showEmptyText(isHashData);
    			
    		}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onTopButtonClick(View v) {
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
			return ;
		}
		// Retry asks for the page after pageIndex rather than reloading from the first page.
		pageIndex++;
        loadData(pageIndex, pageCount);
		
	}

	@Override
	public void onBottomButtonClick(View v) {
	}
}
