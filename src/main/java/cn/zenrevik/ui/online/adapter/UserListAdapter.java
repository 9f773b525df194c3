/*
 * Binds a single user row, showing an avatar, a VIP badge and a display name for the first item of
 * the section cast to OnlineUserInfo. getView inflates or recovers the row's holder and stores it
 * in the mViewHolder field. It then calls onTextChange and onImageChange, which write into
 * whatever row that field points at. Because of that shared field, the two callbacks must run
 * after getView has set the holder for the row they should update.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.OnlineUserInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import lib.common.core.image.options.ImageDisplayConfig;
import cn.zenrevik.base.image.options.ImageOptions;

public class UserListAdapter extends ListAdapter {
    
    private Context mContext;

    public UserListAdapter(Context context,
            BaseQukuItem mSingleViewContent, String mTabID, OnlineExtra extra,
            MultiTypeClickListenerV3 multiTypeClickListener,
            MultiTypeAdapterV3 adapter) {
        super(context, mSingleViewContent, mTabID, extra, multiTypeClickListener, adapter);
        this.mContext = context;
        // Image options are fixed once and reused for the avatar loads in onImageChange.
        this.config = ImageOptions.getOptions(1);
    }

    @Override
    public View getView(int location, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflaterNewView(parent, mViewHolder, location);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        OnlineUserInfo item = (OnlineUserInfo) getItem(0);
        
        // Both calls write into the mViewHolder assigned just above, so they must come after it.
        onTextChange();
        onImageChange();
        
        return convertView;
    }
    
    protected View inflaterNewView(ViewGroup parent, ViewHolder mViewHolder,
            int location) {
        // Caches the avatar, name, divider and VIP views in the holder, which goes on the view's
        // tag for reuse.
        View view = getLayoutInflater().inflate(R.layout.ksing_user_follow_item,
                parent, false);

        mViewHolder.header = (SimpleDraweeView) view.findViewById(R.id.header);
        mViewHolder.name = (TextView)view.findViewById(R.id.name);
        mViewHolder.divider = view.findViewById(R.id.divider);
        mViewHolder.vipIcon = (ImageView) view.findViewById(R.id.img_user_isvip);
        view.setTag(mViewHolder);
        
        return view;
    }
    
    protected class ViewHolder {
        public SimpleDraweeView header;
        public TextView name;
        public ImageView vipIcon;
        public View divider;
    }

    /**
     * Loads the avatar URL into the header view and sets the VIP icon from the user's level, type
     * and state through UIUtils.
     */
    public void onImageChange() {
        OnlineUserInfo item = (OnlineUserInfo) getItem(0);
        ImageLoader.getInstance().displayImage(mViewHolder.header,
                item.getUrl(), config);
        UIUtils.setVipIcon(mViewHolder.vipIcon,item.getVipLevel(),item.getVipType(),item.getVipState());
    }

    /**
     * Reads the first item again rather than taking a value as an argument, so it reflects the
     * section data at the time of the call.
     */
    public void onTextChange() {
        OnlineUserInfo item = (OnlineUserInfo) getItem(0);
        // prefer the nickname, fall back to the account name
        if(TextUtils.isEmpty(item.getNickName())){
            mViewHolder.name.setText(item.getName());
        }else{
            mViewHolder.name.setText(item.getNickName());
        }
    }
    
    private ImageDisplayConfig config;
    /**
     * Holder of the row bound most recently, shared by getView and both change callbacks.
     */
    private ViewHolder mViewHolder;
}
