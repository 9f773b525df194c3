/*
 * Shows the current user's consumption records in a list that is filled by an asynchronous result,
 * not by a return value. onCreate registers an observer for user-info results and onDestroy
 * removes it. onCreateView binds the views, picks up the current user page info and asks the
 * user-info manager for consumption data by uid and sid. The observer's callback either copies the
 * data into consumeList and refreshes the adapter, or shows the returned message and switches to
 * the data-error state. The callback touches views that are bound in onCreateView, so it relies on
 * that method having run before a result arrives.
 */
package cn.zenrevik.ui.show.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.show.adapter.ConsumeAdapter;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.log.Logger;
import app.core.mod.manager.UserManager;

public class ConsumeFragment extends Fragment{
	
	private final String TAG = "ConsumeFragment";
	private View mContentView = null;
	private ListView contentList = null;
	private ArrayList<ConsumeInfo> consumeList;
	private View error = null;
	private TextView load_content,error_content;
    private LinearLayout ll_error_content;
	private UserPageInfo loginInfo;
	private ConsumeAdapter adapter = null;
	/**
	 * Starting at LOADING means the first successful result always goes through
	 * setNetStatus(SUCCESS).
	 */
	private NETSTATUS currentStatus = NETSTATUS.LOADING;
	
	/**
	 * Display states applied by setNetStatus; apart from the initial LOADING, the shown code only
	 * sets DATA_ERROR and SUCCESS.
	 */
	enum NETSTATUS {
		LOADING,ERROR,DATA_ERROR,SUCCESS;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any exception while detaching is only logged by its message, so onDestroy still
			// completes.
			ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, observer);
		} catch (Exception ex) {
			Logger.info("ConsumeFragment", ex.getMessage());
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Attaching in onCreate gives one registration for the fragment's whole life, matched by
		// the detach in onDestroy.
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, observer);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.consumefragment, container, false);
		contentList = (ListView) mContentView.findViewById(R.id.content_list);
		// load_content takes the list's place while the adapter has no rows, so it serves as the
		// loading text until data arrives.
		contentList.setEmptyView(mContentView.findViewById(R.id.load_content));
		error = mContentView.findViewById(R.id.online_error_content);
		error_content = (TextView) mContentView.findViewById(R.id.error_content);
		ll_error_content = (LinearLayout) mContentView.findViewById(R.id.ll_error_content);
		load_content = (TextView)mContentView.findViewById(R.id.load_content);
		mContentView.findViewById(R.id.online_error_refresh).setOnClickListener(clickListener);
		// Both checks keep state when the view is re-created: a rebuilt view reuses the held list
		// and user info, but a fresh request is sent each time.
		if(consumeList == null){
			consumeList = new ArrayList<ConsumeInfo>();
		}
		if(loginInfo == null){
			loginInfo = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
		}
		// The answer comes back through observer's IUserInfoObserver_onGetConsumeDataFinish.
		cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getConsumeData(loginInfo.getUid(),loginInfo.getSid());
		return mContentView;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
	
	UserInfoObserverAdapter observer = new UserInfoObserverAdapter() {
		@Override
		public void IUserInfoObserver_onGetConsumeDataFinish(boolean success, List<ConsumeInfo> data, String content) {
			// A success with null data keeps the old list but still moves the view to SUCCESS.
			if(success){
				if(data != null){
					consumeList.clear();
					consumeList.addAll(data);
				}
				updateConsume();
			}else{
				// On failure the content string from the result becomes the visible error message.
				error_content.setText(content);
				setNetStatus(NETSTATUS.DATA_ERROR);
			}
		}
	};
	
	private void updateConsume() {
		// The adapter is built on the first result only and also serves as the list's scroll
		// listener. A re-created list is given the existing adapter.
		if(adapter == null){
			adapter = new ConsumeAdapter(consumeList, getActivity());
		}
		if (contentList.getAdapter() != adapter) {
			contentList.setOnScrollListener(adapter);
			contentList.setAdapter(adapter);
		}
		// A successful result moves the status to SUCCESS if it is not already there.
		if (currentStatus != NETSTATUS.SUCCESS) {
			setNetStatus(NETSTATUS.SUCCESS);
		}
        adapter.setItems(consumeList);
        // The items change in place, so the list is always notified.
        adapter.notifyDataSetChanged();
	} 
	
	/**
	 * Each call first makes the error view and the list visible and hides the message text, then
	 * the case changes only what it needs. DATA_ERROR hides the error view, the list and the
	 * loading text and shows only the message and its container. SUCCESS hides every error view
	 * but leaves load_content as the list's empty view.
	 */
	void setNetStatus(NETSTATUS netstatus) {
		currentStatus = netstatus;
		error.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		error_content.setVisibility(View.GONE);
		switch (netstatus) {
		case LOADING:
			error.setVisibility(View.GONE);
			break;
		case ERROR:
			contentList.setVisibility(View.GONE);
			break;
		case DATA_ERROR:
			error.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			load_content.setVisibility(View.GONE);
			error_content.setVisibility(View.VISIBLE);
			ll_error_content.setVisibility(View.VISIBLE);
			break;
		case SUCCESS:
			error.setVisibility(View.GONE);
			error_content.setVisibility(View.GONE);
			ll_error_content.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
}
