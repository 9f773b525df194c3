/*
 * Supplies one Button row per DialogButtonInfo to a vertical list dialog. The layout defaults to a
 * white bottom-button layout and the context defaults to the main activity instance.
 */
package cn.zenrevik.ui.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;

import java.util.List;

/**
 * 竖向按钮列表弹框的适配器
 */
public class DialogVerticalButtonAdapter extends BaseAdapter {
	private List<DialogButtonInfo> list;
	private Context mContext;
	private final int mLayoutId;

	public DialogVerticalButtonAdapter(List<DialogButtonInfo> list) {
		this(list, MainActivity.getInstance());
	}

	public DialogVerticalButtonAdapter(List<DialogButtonInfo> list,
			Context context) {
		this(list, context, R.layout.dialog_bottom_button_white);
	}
	public DialogVerticalButtonAdapter(List<DialogButtonInfo> list,
			Context context,int LayoutId) {
		super();
		this.list = list;
		this.mContext = context;
		this.mLayoutId = LayoutId;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no state from a
		// previous item can carry over.
		convertView = View.inflate(mContext, mLayoutId, null);
		Button dialog_btn_name = (Button) convertView
				.findViewById(R.id.dialog_btn_name);
		DialogButtonInfo d = list.get(position);
		Integer finalTag = d.tag;
		if(finalTag!=null){
			dialog_btn_name.setTag(finalTag);
		}
		// A non-clickable entry is marked with a false tag under its own key and dimmed, but its
		// listener is still attached below.
		if (!d.clickable) {
			dialog_btn_name.setTag(R.id.mDialogVerticalButtonTag, false);
			dialog_btn_name.setTextColor(mContext.getResources().getColor( R.color.kw_common_cl_black_alpha_80));
		}

		// The divider is hidden on the last row only; INVISIBLE keeps its space.
		if (position == getCount() - 1) {
			View spaliteView = convertView.findViewById(R.id.splite_view);
			if (spaliteView != null)
				spaliteView.setVisibility(View.INVISIBLE);
		}
		dialog_btn_name.setOnClickListener(d.listener);
		dialog_btn_name.setText(d.name);
		return convertView;
	}
}
