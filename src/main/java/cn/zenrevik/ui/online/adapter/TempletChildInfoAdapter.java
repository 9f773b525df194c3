/*
 * Binds a single child-profile row whose data always comes from the first item of the section,
 * read by getItem(0) and cast to ChildInfo. getView fills a ViewHolder created in inflaterNewView.
 * It then switches between the edit and go-to icons by the item's checked flag and installs a
 * click handler whose target depends on that same flag.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.ChildInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.personalrecommend.PersonalRecForChildActivity;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import lib.common.core.image.options.ImageDisplayConfig;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.ui.adapter.ViewHolder;

public class TempletChildInfoAdapter extends ListAdapter {

    protected Context context;

    /**
     * Image options are fixed once here and reused for every image load in getView.
     */
    public TempletChildInfoAdapter(Context context,
            BaseQukuItem mSingleViewContent, String mTabID, OnlineExtra extra,
            MultiTypeClickListenerV3 multiTypeClickListener,
            MultiTypeAdapterV3 adapter) {
        super(context, mSingleViewContent, mTabID, extra, multiTypeClickListener, adapter);
        this.context = context;
        this.config = ImageOptions.getOptions(1);
    }

    @Override
    public View getView(int location, View convertView, ViewGroup parent) {
        // New rows get their views cached in a holder stored as the tag; recycled rows read that
        // holder back.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflaterNewView(parent, mViewHolder, location);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The row's position is not used; every call binds the first item, which must be a
        // ChildInfo or the cast fails.
        final ChildInfo item = (ChildInfo) getItem(0);

        // Checked children show the go-to arrow and unchecked ones the edit button, so exactly one
        // of the two icons is visible.
        if (item.isChildChecked()) {
            mViewHolder.listEditBtn.setVisibility(View.GONE);
            mViewHolder.listGoto.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.listEditBtn.setVisibility(View.VISIBLE);
            mViewHolder.listGoto.setVisibility(View.GONE);
        }
        
        // A fresh listener is set on each bind so it closes over the item just bound rather than
        // the one a recycled row last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.isChildChecked()){
                    // A checked child opens the child web page; otherwise the
                    // personalised-recommendation screen opens with the child's name and index
                    // passed under the keys from, name and sex.
                    JumperUtils.jumpChildWebFragment("erGeEntry");
                }else{
                    Intent intent = new Intent(context,
                            PersonalRecForChildActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from",true);
                    bundle.putString("name", item.getName());
                    bundle.putInt("sex", item.getChildIndex());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        
        mViewHolder.listTitle.setText(item.getName());
        mViewHolder.listDesc.setText(item.getDescription());
        ImageLoader.getInstance().displayImage(mViewHolder.listImg,
                item.getImageUrl(), config);
        return convertView;
    }
    
    protected View inflaterNewView(ViewGroup parent, ViewHolder mViewHolder,
            int location) {
        // Inflated against parent without attaching, so the row gets the parent's layout params
        // while the adapter view stays in charge of adding it.
        View view = getLayoutInflater().inflate(R.layout.templet_info_item,
                parent, false);

        mViewHolder.listImg = (SimpleDraweeView) view
                .findViewById(R.id.list_img_v3);
        mViewHolder.listTitle = (TextView) view
                .findViewById(R.id.list_title_v3);
        mViewHolder.listDesc = (TextView) view.findViewById(R.id.list_desc_v3);
        mViewHolder.listEditBtn = (ImageView) view.findViewById(R.id.info_edit);
        mViewHolder.listGoto = (ImageView) view.findViewById(R.id.info_goto);
        view.setTag(mViewHolder);
        
        return view;
    }
    
    private ImageDisplayConfig config;
}
