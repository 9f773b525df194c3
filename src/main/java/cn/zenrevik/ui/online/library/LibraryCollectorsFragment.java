/*
 * Shows a collectors list fetched online inside a ListViewFragment, reusing one OnlineListView
 * across content loads. newInstance stores the source, the id and name of the item list, and an
 * inner flag. onCreate reads only the flag, which turns the skin off when the fragment sits inside
 * another page. onCreateContentView parses the response into the list and shows the empty state
 * when nothing was parsed. On a parse error it drops the view, the list and the cached response so
 * none of them is reused.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;

public class LibraryCollectorsFragment extends ListViewFragment {

	public static LibraryCollectorsFragment newInstance(String psrc,
			BaseQukuItemList qukuItemList, boolean innerFragment) {
		LibraryCollectorsFragment fragment = new LibraryCollectorsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("psrc", psrc);
		bundle.putLong("id",
				qukuItemList.getId());
		bundle.putString("title",
				qukuItemList.getName());
		bundle.putBoolean("innerFragment", innerFragment);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected OnlineType getOnlineType() {
		return OnlineType.COLLECTES_INFO;
	}

	@Override
	protected String getUrl() {
		return OnlineUrlUtils.createOnlineUrl(mExtra, 0, 30);
	}

	@Override
	protected int getFrom() {
		return 124;
	}

	@Override
	public boolean isNeedSkin() {
		return !mInnerFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mInnerFragment = bundle.getBoolean("innerFragment");
		}

	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, String string) {

		View view = inflater.inflate(R.layout.online_content_fragment_v3,
				getContentContainer(), false);
		// Created only when none exists yet, for example on the first call or after a parse
		// failure has cleared it.
		if (mOnlineListView == null) {
			ListView listView = (ListView) view
					.findViewById(R.id.online_content_listview_v3);
			mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(),
					listView);
		}

		try {
			mOnlineListView.parserRootInfo(string);
			// An empty parse shows the empty state instead of the list, but the inflated view is
			// still returned.
			if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
				showOnlineView(OnlineFragmentState.EMPTY);
			} else {
				display(inflater, mOnlineListView);
			}
		} catch (Exception e) {
			view = null;
			mOnlineListView = null;
			AppLogger.logException(e);
			dealExceptionOnCreateContentView();
			CacheManager.getInstance().remove("QUKU_CACHE",
					getUrl());

		}

		return view;
	}
}
