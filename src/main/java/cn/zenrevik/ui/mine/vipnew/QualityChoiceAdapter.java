/*
 * List adapter that renders QualityCheckItem rows for choosing audio quality: name, optional size,
 * optional description, a check mark for the selected item, an optional icon taken from
 * VivoHelper, and a quality mark chosen by whether the name contains "无损". Rows are recycled
 * through a ViewHolder kept as the view's tag.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.adapter.ArrayListAdapter;

public class QualityChoiceAdapter extends ArrayListAdapter<QualityCheckItem> {

    public QualityChoiceAdapter(Activity context) {
        super(context);
    }

    /**
     * Caches the child views found once per inflated row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView mTvName;
        TextView mTvSize;
        ImageView mImgVivotag;
        ImageView mImgChecked;
        //音质描述
        TextView mDesc;
        //音质标志图
        ImageView mQualityMarkImg;
    }

    public void setOnClickListener(View.OnClickListener listener) {
    }

    /**
     * Given no view, reports through BitmapChecker.check and returns null; getView then returns
     * the row without binding it.
     */
    private ViewHolder initHolderView(View convertView) {
        if (convertView == null) {
            BitmapChecker.check(false, "不能为空");
            return null;
        }
        ViewHolder holder = new ViewHolder();
        holder.mTvName = (TextView) convertView.findViewById(R.id.item_quailty_name);
        holder.mTvSize = (TextView) convertView.findViewById(R.id.item_quailty_size);
        holder.mImgVivotag = (ImageView) convertView.findViewById(R.id.img_vivo_tag);
        holder.mImgChecked = (ImageView) convertView.findViewById(R.id.img_choise_tag);
        holder.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
        holder.mQualityMarkImg = (ImageView) convertView.findViewById(R.id.music_quality_mark);
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view without a tag is treated like no view, so a fresh row is inflated and
        // tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_quality_choise, null);
            holder = initHolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder is null only when initHolderView received no view.
        if (holder == null) {
            return convertView;
        }

        QualityCheckItem item = getItem(position);
        if (item != null) {
            holder.mTvName.setText(item.mName);
            // Every optional part sets its visibility in both branches because a recycled row may
            // still show the previous item's size, icon, check or description.
            if (TextUtils.isEmpty(item.mSize)) {
                holder.mTvSize.setVisibility(View.GONE);
            } else {
                holder.mTvSize.setVisibility(View.VISIBLE);
                holder.mTvSize.setText(item.mSize);
            }
            if (item.isShowVivo) {
                // setVivoIcon leaves the image unchanged when no icon bitmap has been downloaded
                // yet.
                VivoHelper.getInstance().setVivoIcon(holder.mImgVivotag);
                holder.mImgVivotag.setVisibility(View.VISIBLE);
            } else {
                holder.mImgVivotag.setVisibility(View.GONE);
            }

            // Only the checked item shows the check mark.
            if (item.isChecked) {
                holder.mImgChecked.setVisibility(View.VISIBLE);
                holder.mImgChecked.setImageResource(R.drawable.quality_choice);
            } else {
                holder.mImgChecked.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.desc)) {
                holder.mDesc.setVisibility(View.VISIBLE);
                holder.mDesc.setText(item.desc);
            } else {
                holder.mDesc.setVisibility(View.GONE);
            }

        }
        setQualityMarkImg(holder.mQualityMarkImg, item);
        return convertView;
    }

    /**
     * 设置音质标志
     */
    private void setQualityMarkImg(ImageView mQualityMarkImg, QualityCheckItem item) {
        // Example: a name containing "无损" gets the lossless mark as background; any other name
        // gets the normal mark.
        if (item.mName.contains("无损")) {
            mQualityMarkImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lossless_download_mark));
        } else {
            mQualityMarkImg.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.normal_quality_mark));
        }
    }

}
