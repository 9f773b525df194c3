/*
 * Supplies the grid cells for the locally installed skins: a thumbnail, a delete button in edit
 * mode, a marker on the skin in use and the skin's name. init loads one thumbnail per non-system
 * skin into resultList, which fixes the item count. getItem, setUsing, setSkinName and the delete
 * handler instead read the skin manager's full list at position plus two. getView binds each cell
 * through the shared holder field, which setUsing and setSkinName then write to, so they must run
 * after the holder is set. The thumbnail list changes only when init runs again.
 */
package cn.zenrevik.ui.settings;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.mod.skinmgr.SkinPack;
import cn.zenrevik.mod.startheme.StarThemeUtil;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.UIUtils;

import com.kuwo.skin.loader.SkinLoader;

import java.util.ArrayList;

public class SkinListAdapter extends BaseAdapter{
	/**
	 * Whether delete buttons show. setEdit changes it without reloading thumbnails; init changes
	 * it and reloads them.
	 */
	private boolean isEdit;
	/**
	 * Thumbnails in skin-manager order, with system skins skipped; its size is the item count. It
	 * is null until init runs, so getCount needs init first.
	 */
	public ArrayList<Bitmap> resultList;
	private Bitmap bm=null;
	
	
	/**
	 * Holder of the cell that getView is binding right now. setUsing and setSkinName write to it,
	 * so it only refers to the right cell during a getView call.
	 */
	private ViewHolder holder;
	
	/**
	 * Sets the edit flag and rebuilds resultList from the current skin list. The grid redraws only
	 * after notifyDataSetChanged.
	 */
	public void init(boolean isEdit) {
		this.isEdit = isEdit;
		getPhotoFromSDCard();
	}
	
	public void setEdit(boolean isEdit){
	    this.isEdit = isEdit;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Object getItem(int position) {
		// Index shifted by two into the skin manager's full list, the same offset setUsing,
		// setSkinName and the delete handler use.
		return AppCoreManager.getSkinManager().getSkins().get(position + 2);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    
		// A fresh holder is made on each call, but it is replaced by the tagged one when a view is
		// recycled.
		holder = new ViewHolder();
		if (convertView == null) {
			// Cell width is a third of the screen width minus four 10dp gaps, and height is half
			// of that same span plus 36dp. For example, a 1080px screen at 3x density gives
			// (1080-120)/3 = 320px wide and 960/2+108 = 588px high.
			convertView = MainActivity.getInstance().getLayoutInflater()
					.inflate(R.layout.skin_gridview_item, null);
			//动态设置gridview宽高
			convertView.setLayoutParams(new AbsListView.LayoutParams((DeviceInfo.screenWidth-DensityUtils.dip2px(10.0F)*4)/3,(DeviceInfo.screenWidth-DensityUtils.dip2px(10.0F)*4)/2+DensityUtils.dip2px(36.0F)));
			holder.contextIcon = (ImageView) convertView.findViewById(R.id.iv_skin_item);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.tv_skin_delete);
			holder.usingLayout = (LinearLayout) convertView.findViewById(R.id.theme_using);
			holder.skinName = (TextView) convertView.findViewById(R.id.changeSkin_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only positions with a loaded thumbnail get an image and a delete state. The name and
		// in-use marker below are set for every position.
		if(resultList.size()>0){
			if(position < resultList.size()){
				holder.contextIcon.setImageBitmap(resultList.get(position));
				//显示删除按钮，通过是否编辑模式来判断
				
				if(isEdit){
					holder.deleteView.setVisibility(View.VISIBLE);
					// The position travels in the tag so the one shared deleteClickListener knows
					// which cell was tapped.
					holder.deleteView.setTag(position);
					holder.deleteView.setOnClickListener(deleteClickListener);
				}else{
					holder.deleteView.setVisibility(View.GONE);
				}
				
			}
		}
		
		setUsing(position);
		setSkinName(position);
		

		return convertView;
	}
	
	static class ViewHolder {
		ImageView contextIcon;
		ImageView deleteView;
		LinearLayout usingLayout;
		TextView skinName;
	}
	
	
	/**
	 * 使用中
	 * @param position
	 */
	private void setUsing(int position){
	    boolean isUsing = false;
	    // Compares the current skin ID with the ID of the skin at position plus two.
	    if(AppCoreManager.getSkinManager().getCurrentSkinId()==AppCoreManager.getSkinManager().getSkins().get(position + 2).skinID){
	        isUsing = true;
	    }
	    // The in-use marker stays hidden while a star theme is active, even on the matching skin.
	    if(isUsing && !StarThemeUtil.isStarTheme()){
	        holder.usingLayout.setVisibility(View.VISIBLE);
	    }
	    else{
	        holder.usingLayout.setVisibility(View.GONE);
	    }
	}
	
	/**
	 * 皮肤名称
	 * @param position
	 */
	private void setSkinName(int position){
	    SkinPack sp = AppCoreManager.getSkinManager().getSkin(position+2);
	    // The custom user skin shows a blank name instead of its internal name, matched
	    // case-insensitively.
	    if("user_custom".equalsIgnoreCase(sp.skinName) ){
	        holder.skinName.setText("");
	    }else{
	        holder.skinName.setText(sp.skinName);
	    }
	}
	
	private View.OnClickListener deleteClickListener = new View.OnClickListener(){
		
		@Override
		public void onClick(final View v) {
			// The tag holds the adapter position set in getView, and adding two gives the skin
			// manager index. Deleting the skin in use, when no star theme is active, first asks
			// for confirmation. On confirm it also restores the default skin and sends a log with
			// type 1. Any other skin is deleted at once.
			final int i = (Integer)(v.getTag());
			int pos = i+2;
			
			if(pos == AppCoreManager.getSkinManager().getCurrentSkinPos() && !StarThemeUtil.isStarTheme()) {
				View.OnClickListener cl = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppCoreManager.getSkinManager().deleteSkin(i+2);
						SkinLoader.getInstance().restoreDefaultSkin();
						StarThemeUtil.sendRealLog("",1);
					}
				};
				UIUtils.deleteThemeDialog(MainActivity.getInstance(), cl);
			} else {
				AppCoreManager.getSkinManager().deleteSkin(pos);
			}
		}
	};
	
	
	/**
	 * 获取所有小图
	 */
	private void getPhotoFromSDCard(){
        
         ArrayList<SkinPack> skinPacks = AppCoreManager.getSkinManager().getSkins();
        resultList = new ArrayList<Bitmap>();
        Bitmap bm = null;
        for (SkinPack l: skinPacks) {
        	// System skins get no thumbnail, so they do not count as grid items.
        	if (l.bSystemSkin) {// 系统皮肤去除
        		continue;
        	}
        	
        	try {
        		// BitmapFactory.decodeFile returns null for a missing or undecodable file, and
        		// that null is still added to the list.
        		bm = BitmapFactory.decodeFile(l.strSmallPath);
        	} catch (Throwable t) {
        		t.printStackTrace();
        	}
        	
        	resultList.add(bm);
        }
    }
	

	
	
}
