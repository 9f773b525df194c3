/*
 * Connect-network callback that, when clicked, reruns the fragment's pause/start toggle for the
 * task it was built with.
 */
package cn.zenrevik.ui.mine.download;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

class MVDownloadConnectListener extends WifiLimitHelper.onClickConnnetNetworkListener {
	
	final DownloadTask	task;
	final KwMVDownloadFragment fragment;
	
	MVDownloadConnectListener(KwMVDownloadFragment kwmvdownloadfragment, DownloadTask downloadtask){
		fragment = kwmvdownloadfragment;
		task = downloadtask;
	}

	@Override
	public void onClickConnnet() {

		fragment.optItemBydownloadState(task);
	}

}
