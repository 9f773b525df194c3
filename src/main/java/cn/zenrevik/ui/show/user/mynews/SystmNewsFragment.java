/*
 * Shows a user's system notices as a paged pull-to-refresh list and keeps its loading, error and
 * list panels in step with each request. The observer is attached in onCreate and detached in
 * onDestroy. onCreateView requests the current page. A pull-down restarts at page 1, and coming to
 * rest on the last row asks for the next page. Each result comes back through the observer
 * callback, which appends to items, refreshes the adapter and calls setNetStatus. loadMoreFlag is
 * the page counter that the requests and the callbacks share.
 */
package cn.zenrevik.ui.show.user.mynews;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.show.adapter.SystmNewsAdapter;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import app.core.mod.manager.UserManager;

public class SystmNewsFragment
  extends Fragment
{
  private final String TAG = "SystmNewsFragment";
  private TextView error_content;
  private List<GetSysNoticeInfo> getNorNoticeInfo;
  private Handler mHandler;
  private View mContentView = null;
  private UserPageInfo loginInfo;
  private SystmNewsAdapter mAdapter;
  /**
   * Notices gathered across every loaded page; the adapter is given this same list, and a
   * pull-down refresh clears it.
   */
  private ArrayList<GetSysNoticeInfo> items = new ArrayList();
  private boolean isActive = false;
  private LinearLayout ll_error_content;
  private TextView load_content;
  private View error = null;
  /**
   * Page number passed to getSysNoticeList: 1 for the first page, raised by one on each
   * scroll-to-end. Callbacks read it to choose between the full error panel (page 1) and a toast
   * (later pages).
   */
  private int loadMoreFlag = 1;
  private int totalPage = 0;
  PullToRefreshListView contentList = null;
  /**
   * Receives the results of notice-list and delete requests once attached in onCreate.
   */
  UserInfoObserverAdapter observer = new UserInfoObserverAdapter()
  {
    public void IUserInfoObserver_onGetSysNoticeListDataFinish(boolean success, List<GetSysNoticeInfo> list, String message)
    {
      if (success)
      {
        SystmNewsFragment.this.setNetStatus(SystmNewsFragment.NETSTATUS.SUCCESS);
        // A successful empty page leaves items untouched while the status is already SUCCESS.
        if ((list != null) && (list.size() != 0))
        {
          SystmNewsFragment.this.items.addAll(list);
          SystmNewsFragment.this.updateMoneyItems();
        }
        else if ((list == null) && (SystmNewsFragment.this.loadMoreFlag == 1))
        {
          // Only a null list on the first page becomes a data error; a null on a later page keeps
          // the rows already shown.
          SystmNewsFragment.this.error_content.setText(message);
          SystmNewsFragment.this.setNetStatus(SystmNewsFragment.NETSTATUS.DATA_ERROR);
        }
        // A null or short page is treated as the end of the data, and all notices are marked read;
        // for example 7 rows triggers it and 10 rows does not.
        if ((list == null) || (list.size() < 10)) {
          UserManager.getUserInfoMgr().setAllNoticeReaded();
        }
      }
      else
      {
        SystmNewsFragment.this.error_content.setText(message);
        // On a later page the loaded rows stay visible and only a toast reports the failure.
        if (SystmNewsFragment.this.loadMoreFlag == 1) {
          SystmNewsFragment.this.setNetStatus(SystmNewsFragment.NETSTATUS.DATA_ERROR);
        } else {
          ToastUtils.show(message);
        }
      }
      // Stops the refresh indicator whether the request succeeded or failed.
      SystmNewsFragment.this.contentList.onRefreshComplete();
    }
    
    public void IUserInfoObserver_onDeleteSysNoticeDataFinish(boolean success, GetSysNoticeInfo info, String message)
    {
      if (success)
      {
        if (info != null)
        {
          // List.remove matches by equals, so the removed row depends on how GetSysNoticeInfo
          // defines equality.
          SystmNewsFragment.this.items.remove(info);
          SystmNewsFragment.this.updateMoneyItems();
        }
        ToastUtils.show("");
        return;
      }
      ToastUtils.show("");
    }
  };
  
  public void onResume()
  {
    super.onResume();
    this.isActive = true;
  }
  
  public void onPause()
  {
    this.isActive = false;
    super.onPause();
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    try
    {
      this.loadMoreFlag = 1;
      // After detaching, later notice callbacks no longer reach this fragment's views; any
      // exception from detach is logged instead of thrown.
      ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, this.observer);
    }
    catch (Exception exception)
    {
      Logger.info("SystmNewsFragment", exception.getMessage());
    }
  }
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, this.observer);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    this.mContentView = inflater.inflate(R.layout.news_fragment, container, false);
    this.contentList = ((PullToRefreshListView)this.mContentView.findViewById(R.id.content_list));
    this.contentList.getRefreshableView().setItemsCanFocus(true);
    this.contentList.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener()
    {
      public void onRefresh(int mode)
      {
        // Only mode 1 is handled: items are cleared before the page-1 request, so the response
        // replaces the list instead of adding to it.
        if (mode == 1)
        {
          SystmNewsFragment.this.loadMoreFlag = 1;
          SystmNewsFragment.this.items.clear();
          UserManager.getUserInfoMgr().getSysNoticeList(SystmNewsFragment.this.loadMoreFlag);
        }
      }
    });
    this.contentList.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
      
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
        // load the next page once scrolling stops at the last item
        if ((view.getLastVisiblePosition() == view.getCount() - 1) && (scrollState == 0))
        {
          // scrollState 0 is SCROLL_STATE_IDLE. The counter moves before the request, so a failed
          // response is then treated as a later page and only toasts.
          SystmNewsFragment.this.loadMoreFlag += 1;
          UserManager.getUserInfoMgr().getSysNoticeList(SystmNewsFragment.this.loadMoreFlag);
        }
      }
    });
    this.ll_error_content = ((LinearLayout)this.mContentView.findViewById(R.id.ll_error_content));
    this.load_content = ((TextView)this.mContentView.findViewById(R.id.load_content));
    this.error = this.mContentView.findViewById(R.id.online_error_content);
    this.error_content = ((TextView)this.mContentView.findViewById(R.id.error_content));
    this.mHandler = new Handler();
    if (this.loginInfo == null) {
      this.loginInfo = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
    }
    // For a new fragment loadMoreFlag is still 1, so the first request fetches page 1 behind the
    // loading panel.
    setNetStatus(NETSTATUS.LOADING);
    UserManager.getUserInfoMgr().getSysNoticeList(this.loadMoreFlag);
    return this.mContentView;
  }
  
  /**
   * Creates the adapter the first time data arrives; after that, hands over the same items list
   * and redraws.
   */
  private void updateMoneyItems()
  {
    this.contentList.setVisibility(0);
    if (this.mAdapter == null)
    {
      this.mAdapter = new SystmNewsAdapter(this.items, getActivity());
      this.contentList.setAdapter(this.mAdapter);
      return;
    }
    this.mAdapter.setItems(this.items);
    this.mAdapter.notifyDataSetChanged();
  }
  
  /**
   * Resets every panel to a default (0 is VISIBLE, 8 is GONE) and then hides per status; for
   * example LOADING leaves load_content visible and hides error and contentList. ll_error_content
   * changes only for DATA_ERROR and SUCCESS.
   */
  void setNetStatus(NETSTATUS status)
  {
    this.error.setVisibility(0);
    this.contentList.setVisibility(0);
    this.error_content.setVisibility(8);
    this.load_content.setVisibility(0);
    switch (status)
    {
    case LOADING:
      this.error.setVisibility(8);
      this.contentList.setVisibility(8);
      break;
    case ERROR:
      this.contentList.setVisibility(8);
      this.load_content.setVisibility(8);
      break;
    case DATA_ERROR:
      this.error.setVisibility(8);
      this.load_content.setVisibility(8);
      this.contentList.setVisibility(8);
      this.error_content.setVisibility(0);
      this.ll_error_content.setVisibility(0);
      break;
    case SUCCESS:
      this.contentList.setVisibility(0);
      this.error.setVisibility(8);
      this.load_content.setVisibility(8);
      this.ll_error_content.setVisibility(8);
      break;
    default:
      break;
    }
  }
  
  static enum NETSTATUS
  {
    LOADING,
    ERROR,
    DATA_ERROR,
    SUCCESS
  }
}
