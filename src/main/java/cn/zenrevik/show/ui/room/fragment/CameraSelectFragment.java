/*
 * Shows the items of CameraListAdapter in a two-column grid inside a panel that closes when the
 * area outside the content is tapped. The view is built in onCreateView, while initContent and
 * createContentView add nothing. onShow turns off dimming.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.lib.R;
import cn.zenrevik.show.ui.fragment.HalfScreenBaseFragment;
import cn.zenrevik.show.ui.room.adapter.RecyclerAdapter.CameraListAdapter;

import java.util.List;

public class CameraSelectFragment extends HalfScreenBaseFragment implements View.OnClickListener {
	private final String TAG = "CameraSelectFragment";
	private View rootView;
	private RecyclerView recyclerView;

	@Override
	protected void initContent(Bundle bundle) {

	}

	@Override
	public void onShow() {
		super.onShow();
		setDimEnabled(false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.liveroom_camera_select, container, false);
		rootView.setOnClickListener(this);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.list_recorder);

		// Giving the content area a click listener makes it consume taps inside it so they never
		// reach rootView; onClick acts only on rootView.
		rootView.findViewById(R.id.content_view).setOnClickListener(this);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
		recyclerView.setAdapter(new CameraListAdapter());
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// 点击内容区以外的空白处时关闭面板
		if (v.equals(rootView)) {
			close();
		}
	}

	@Override
	protected View createContentView(LayoutInflater layoutInflater, Object o, List list) {
		return null;
	}
}
