/*
 * Drives the pictorial list screen. It asks the pictorial manager for pages and lets the observer
 * pass results to the view. It also opens the detail page at the tapped day's position. start and
 * stop bracket the span in which list results reach this view.
 */
package cn.zenrevik.ui.pictorial.presenter;

import cn.zenrevik.base.bean.pictorial.PictorialDay;
import cn.zenrevik.base.bean.pictorial.PictorialRoot;
import cn.zenrevik.ui.pictorial.IPictorialListContract;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observers.types.PictorialObserver;

import java.util.List;

public class PictorialListPresenter implements IPictorialListContract.Presenter {

	/**
	 * On success it shows the whole root; on any list error it shows the network error view.
	 */
	private PictorialObserver pictorialObserver = new PictorialObserver(){

		@Override
		public void onListSuccess(PictorialRoot pictorials) {
			mView.showPictorialList(pictorials);
		}

		@Override
		public void onListError(int errorCode, String errorMsg) {
			mView.showNetworkErrorView();
		}
	};

	IPictorialListContract.View mView;

	public PictorialListPresenter(IPictorialListContract.View view){
		this.mView = view;
		if(mView!=null){
			mView.setPresenter(this);
		}
	}

	@Override
	public void firstLoadList() {
		// The request is sent before the loading view is shown; the result replaces loading later
		// through the observer.
		UserManager.getPictorialManager().requestPictorialList(0);
		mView.showLoadingView();
	}

	@Override
	public void loadPictorialList(int pos) {
		UserManager.getPictorialManager().requestPictorialList(pos);
	}

	@Override
	public void openPictorialToViewPage(PictorialDay day,List<PictorialDay> showList,int currentCnt,int maxCnt) {
		int index;
		if(day!=null && showList!=null){
			if(showList.size()<1){
				return;
			}
			index = showList.indexOf(day);
			if(index<0||index>showList.size()-1){
				return;
			}
			JumperUtils.jumpToPictorialDetailFragment(index,showList,currentCnt,maxCnt);
		}
	}

	@Override
	public void start() {
		ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_PICTORIAL, pictorialObserver);
	}

	@Override
	public void stop() {
		ObserverCenter.getInstance().unregisterObserver(ObserverType.OBSERVER_PICTORIAL, pictorialObserver);
	}
}
