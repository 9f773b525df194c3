/*
 * Renders a section header row. Its title text is the tab id string handed to the constructor, and
 * its no-recommendation hint follows the section's isShowNoRec flag.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineTitleLeft;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

public class TitleLeftAdapter extends SingleViewAdapterV3<BaseOnlineSection> {
    
    private String mLabel;
    private OnlineTitleLeft mFunction;
    
    private class ViewHolder {
        private TextView title;
        private TextView hint;
    }

    /**
     * The section content must be an OnlineTitleLeft, since it is cast here; the tab id string is
     * kept as the label.
     */
    public TitleLeftAdapter(Context context,
            BaseOnlineSection mSingleViewContent, String mTabID,
            OnlineExtra extra,
            MultiTypeClickListenerV3 multiTypeClickListener,
            MultiTypeAdapterV3 adapter) {
        super(context, mSingleViewContent, mTabID, extra, multiTypeClickListener, adapter);
        mLabel = mTabID;
        this.mFunction = (OnlineTitleLeft) mSingleViewContent;
    }

    @Override
    public View getView(int location, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use inflates the header layout and caches both text views in a holder as the tag;
        // recycled views reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.online_left_title, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.pan_square_lable_textview);
            holder.hint = (TextView) convertView.findViewById(R.id.tv_no_rec);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(mLabel);
        // Re-evaluated on every bind so a recycled view never keeps a stale hint visibility.
        if (mFunction.isShowNoRec()) {
            holder.hint.setVisibility(View.VISIBLE);
        } else {
            holder.hint.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onImageChange() {
        
    }

    @Override
    public void onShadeChange() {
        
        
    }

    @Override
    public void onTextChange() {
        
        
    }

}
