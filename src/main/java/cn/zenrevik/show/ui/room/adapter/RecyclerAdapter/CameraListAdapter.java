/*
 * Lists the cameras from the live manager's camera data source as selectable rows, drawing the
 * selected one with its own text color and a selected-state icon. Each row's text view carries its
 * CameraItem as a tag. A click reads that tag, keeps only matching items selected in the shared
 * list, redraws every row and triggers a camera switch. Clicks are refused with a toast when there
 * is no room info or the room status is "1".
 */
package cn.zenrevik.show.ui.room.adapter.RecyclerAdapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.base.bean.CameraItem;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.show.mod.live.CameraSwitchHelper;

import java.util.LinkedList;
import java.util.List;

public class CameraListAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount returns 0 when the data source or its list is missing or empty.
     * Otherwise the constructor replaces it with the data source's own list object, so selection
     * flags changed here are set on those same items.
     */
    LinkedList<CameraItem> items = new LinkedList<>();


    public CameraListAdapter(){
        CameraDataSource cameraDataSource = LiveManager.getInstance().getCameraDataSource();
        if(cameraDataSource!=null){
            List<CameraItem> cameraItemList = cameraDataSource.getCameraList();
            if(cameraItemList!=null && cameraItemList.size()>0){
                items = (LinkedList<CameraItem>) cameraItemList;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.liveroom_camera_select_item,null);
        return new CameraItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The tag set below is what onClick reads, so a recycled holder always acts on the item
        // most recently bound to it.
        if(holder instanceof CameraItemViewHolder){
            CameraItemViewHolder winnerItemViewHolder = (CameraItemViewHolder)holder;

            winnerItemViewHolder.textView.setText(items.get(position).getName());
            winnerItemViewHolder.textView.setTextColor(items.get(position).isSelected()?0xFFD97FFF:0xFFE4E4E4);

            boolean isSelect=items.get(position).isSelected();
            // The drawable gets explicit bounds because setCompoundDrawables, unlike its
            // intrinsic-bounds variant, draws nothing for a drawable whose bounds are empty.
            Drawable drawable= holder.itemView.getResources().getDrawable((isSelect)?R.drawable.kwjx_portrait_resolution_select:R.drawable.kwjx_portrait_resolution_unselcet);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            winnerItemViewHolder.textView.setCompoundDrawables(drawable,null, null, null);

            winnerItemViewHolder.textView.setTag(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class CameraItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView textView;

        CameraItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.tv_recorder);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            RoomInfo roomInfo = LiveManager.getInstance().getRoomInfo();
            // A missing room or status "1" blocks switching and shows a "live has ended" toast
            // before the tag is even read.
            if (roomInfo == null || "1".equals(roomInfo.getStatus()))
            {
                ToastUtils.show("直播已经结束" );
                return ;
            }

            Object object = v.getTag();
            if(object instanceof CameraItem){
                CameraItem cameraItem = (CameraItem)object ;
                // Tapping the camera that is already selected does nothing: no toast, no redraw
                // and no switch.
                if(cameraItem.isSelected())
                    return ;

                ToastUtils.show("切换到"+ cameraItem.getName());
                // Every item's flag is rewritten, so only items equal to the tapped one stay
                // selected afterwards.
                for(CameraItem item : items){
                    item.setSelected(item.equals(object));
                }
                notifyDataSetChanged();
                // The switch runs only after the flags are updated and the redraw is requested.
                CameraSwitchHelper.switchCamera();
            }
        }
    }

}
