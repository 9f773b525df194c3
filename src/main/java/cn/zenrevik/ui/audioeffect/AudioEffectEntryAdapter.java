/*
 * Supplies a fixed list of four audio-effect entries, built in the constructor, to a list or grid
 * view. It tracks a single selected position, which shows each entry's selected image instead of
 * its normal one. setSelectType converts an effect type code into the position of the matching
 * entry. Callers change the selection through the setters and then call notifyDataSetChanged
 * themselves.
 */
package cn.zenrevik.ui.audioeffect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

import java.util.ArrayList;
import java.util.List;

public class AudioEffectEntryAdapter extends BaseAdapter {

	/**
	 * The order of entries is significant: positions 0..3 hold types 1, 2, 4, 3, and setSelectType
	 * relies on that order.
	 */
	private List<AudioEffectEntryItem> itemList = new ArrayList<AudioEffectEntryItem>();
	
	/**
	 * -1 means no selection; no position equals it, so every entry draws its normal image.
	 */
	private int selIndex = -1;
	
	public AudioEffectEntryAdapter() {
		/*
		 * 3D音效的项 
		 */
		AudioEffectEntryItem item = new AudioEffectEntryItem();
		item.itemType = 1;
		item.itemName = new String("3D美音");
		item.itemDesc = new String("立体环绕 不限设备");
		item.itemImageID = R.drawable.music3d_normal;
		item.itemSelImageID = R.drawable.music3d_selected;
		itemList.add(item);
		
		/*
		 * 超重低音的项 
		 */
		AudioEffectEntryItem bassItem = new AudioEffectEntryItem();
		bassItem.itemType = 2;
		bassItem.itemName = new String("超重低音");
		bassItem.itemDesc = new String("低而不浑 嗨无止境");
		bassItem.itemImageID = R.drawable.bass_normal;
		bassItem.itemSelImageID = R.drawable.bass_selected;
		itemList.add(bassItem);
		
		/*
		 * 虚拟现场的项 
		 */
		AudioEffectEntryItem virtualizerItem = new AudioEffectEntryItem();
		// Type 4 is placed third, ahead of type 3, so type codes do not match positions.
		virtualizerItem.itemType = 4;
		virtualizerItem.itemName = new String("虚拟现场");
		virtualizerItem.itemDesc = new String("身临其境 极致还原");
		virtualizerItem.itemImageID = R.drawable.virtualizer_normal;
		virtualizerItem.itemSelImageID = R.drawable.virtualizer_selected;
		itemList.add(virtualizerItem);
		
		/*
		 * 纯净人声的项 
		 */
		AudioEffectEntryItem clearVoiceItem = new AudioEffectEntryItem();
		clearVoiceItem.itemType = 3;
		clearVoiceItem.itemName = new String("纯净人声");
		clearVoiceItem.itemDesc = new String("突出人声 清晰通透");
		clearVoiceItem.itemImageID = R.drawable.clearvoice_normal;
		clearVoiceItem.itemSelImageID = R.drawable.clearvoice_selected;
		itemList.add(clearVoiceItem);
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getSelIndex() {
		return selIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view is reused only when it carries a ViewHolder tag; otherwise a fresh row
		// is inflated.
		if (convertView == null || convertView.getTag() == null) {
			View view = View.inflate(parent.getContext(), R.layout.audio_effect_entry_listitem, null);
			convertView = view;
			holder = new ViewHolder();
			holder.effectImage = (ImageView) convertView.findViewById(R.id.effect_image);
			holder.effectName = (TextView) convertView.findViewById(R.id.effect_name);
			holder.effectDesc = (TextView) convertView.findViewById(R.id.effect_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AudioEffectEntryItem item = (AudioEffectEntryItem) getItem(position);
		if (item != null) {
			holder.effectName.setText(item.itemName);
			holder.effectDesc.setText(item.itemDesc);
		}
		// Only the position equal to selIndex gets its selected image.
		holder.effectImage.setImageResource((selIndex == position) ? item.itemSelImageID : item.itemImageID);
		return convertView;
	}
	
	public void setSelIndex(int selIndex) {
		this.selIndex = selIndex;
	}
	
	/**
	 * Maps type to position, 1→0, 2→1, 4→2, 3→3. Any other type leaves the current selection
	 * unchanged.
	 */
	public void setSelectType(int type) {
		switch(type) {
		case 1:
			setSelIndex(0);
			break;
			
		case 2:
			setSelIndex(1);
			break;
			
		case 4:
			setSelIndex(2);
			break;
			
		case 3:
			setSelIndex(3);
			break;
		}
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		ImageView effectImage;
		TextView effectName;
		TextView effectDesc;
	}
}
