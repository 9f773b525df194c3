/*
 * Works like the plain button adapter, except that each row also carries an icon view. The layout
 * is fixed, and the context defaults to the main activity instance.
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
import cn.zenrevik.ui.widget.IconView;

import java.util.List;

/**
 * 带图标的竖向按钮列表弹框的适配器
 */
public class DialogVerticalIconTextAdapter extends BaseAdapter {
	private List<DialogButtonInfo> list;
	private Context mContext;

	public DialogVerticalIconTextAdapter(List<DialogButtonInfo> list) {
		this(list, MainActivity.getInstance());
	}

	public DialogVerticalIconTextAdapter(List<DialogButtonInfo> list,
			Context context) {
		super();
		this.list = list;
		this.mContext = context;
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
		convertView = View.inflate(mContext, R.layout.dialog_bottom_icon_text_white, null);
		Button dialog_btn_name = (Button) convertView
				.findViewById(R.id.dialog_btn_name);
		IconView dialog_icon = ( IconView) convertView
				.findViewById(R.id.dialog_icon);
		DialogButtonInfo d = list.get(position);
		Integer finalTag = d.tag;
		// The plain tag is set only when present, so a null tag leaves whatever the layout gave
		// the button.
		if(finalTag!=null){
			dialog_btn_name.setTag(finalTag);
		}
		if (position == getCount() - 1) {
			View spaliteView = convertView.findViewById(R.id.splite_view);
			if (spaliteView != null)
				spaliteView.setVisibility(View.INVISIBLE);
		}
		// iconResId names a string resource whose text is put into the IconView. The constructors
		// without an icon argument pass 0, which hides the icon with GONE so it takes no space.
		if(d.iconResId > 0)
		{
		    dialog_icon.setText( mContext .getResources().getString(d.iconResId));
	        dialog_icon.setVisibility(View.VISIBLE);
		}
		else
		{
		    dialog_icon.setVisibility(View.GONE);
		}
		// Disabled entries are tagged false under a separate key and dimmed; the click listener is
		// still set.
		if (!d.clickable) {
			dialog_btn_name.setTag(R.id.mDialogVerticalButtonTag, false);
			dialog_btn_name.setTextColor(mContext.getResources().getColor( R.color.kw_common_cl_black_alpha_80));
		}
		dialog_btn_name.setOnClickListener(d.listener);
		dialog_btn_name.setText(d.name);
		return convertView;
	}
}
