package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holds the views of one list row. Rows built through {@link #get} find their child views by id
 * and keep them; the public fields serve adapters that fill them by hand.
 */
public class ViewHolder {
    public SimpleDraweeView listImg;
    public TextView listTitle;
    public TextView listDesc;
    public ImageView listEditBtn;
    public ImageView listGoto;

    private final SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;
    private Context mContext;
    private int mPosition;

    public ViewHolder() {
    }

    public ViewHolder(Context context, View itemView) {
        mContext = context;
        mConvertView = itemView;
        if (itemView != null) {
            itemView.setTag(this);
        }
    }

    /**
     * The holder of a recycled row, or a new row inflated from layoutId.
     */
    public static ViewHolder get(Context context, LayoutInflater inflater, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            LayoutInflater li = inflater != null ? inflater : LayoutInflater.from(context);
            View itemView = li.inflate(layoutId, parent, false);
            holder = new ViewHolder(context, itemView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public Context getContext() {
        return mContext;
    }

    public int getItemPosition() {
        return mPosition;
    }

    /** The child view with this id, found once and then kept; null when the row has none. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null && mConvertView != null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        View view = getView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }
}
