package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.zenrevik.ui.online.extra.OnlineExtra;

/**
 * One piece of an online page: a single row built from one bundle (an item, a section or a row
 * of items). The pieces are stacked by {@link MultiTypeAdapterV3}, which also asks them to
 * refresh their image, text or shade when the skin changes.
 */
public abstract class SingleViewAdapterV3<T> extends BaseAdapter {
    protected Context mContext;
    protected String mPsrc;
    protected T mSingleViewContent;
    protected String mTabID;

    private OnlineExtra mOnlineExtra;
    private MultiTypeClickListenerV3 mMultiTypeClickListener;
    private MultiTypeAdapterV3 mMultiTypeAdapter;
    private LayoutInflater mInflater;

    /** For pieces that get their data later (list adapters). */
    protected SingleViewAdapterV3() {
    }

    /**
     * @param item     the bundle this piece shows
     * @param psrc     the statistics source of the row (usually the section or tab name)
     * @param listener the click dispatcher of the page; may be null
     * @param parent   the page adapter that holds this piece; may be null
     */
    public SingleViewAdapterV3(Context context, T item, String psrc, OnlineExtra extra,
                               MultiTypeClickListenerV3 listener, MultiTypeAdapterV3 parent) {
        mContext = context;
        mSingleViewContent = item;
        mPsrc = psrc;
        mTabID = psrc;
        mOnlineExtra = extra;
        mMultiTypeClickListener = listener;
        mMultiTypeAdapter = parent;
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        if (mInflater == null && mContext != null) {
            mInflater = LayoutInflater.from(mContext);
        }
        return mInflater;
    }

    public OnlineExtra getOnlineExra() {
        return mOnlineExtra;
    }

    public MultiTypeClickListenerV3 getMultiTypeClickListener() {
        return mMultiTypeClickListener;
    }

    public MultiTypeAdapterV3 getMultiTypeAdapter() {
        return mMultiTypeAdapter;
    }

    void attach(MultiTypeAdapterV3 parent) {
        mMultiTypeAdapter = parent;
    }

    /** A piece is one row. */
    @Override
    public int getCount() {
        return mSingleViewContent == null ? 0 : 1;
    }

    /** The bundle, whatever the position. */
    @Override
    public T getItem(int position) {
        return mSingleViewContent;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Rebinds the pictures of the last bound row. */
    public abstract void onImageChange();

    /** Rebinds the shading of the last bound row. */
    public abstract void onShadeChange();

    /** Rebinds the texts of the last bound row. */
    public abstract void onTextChange();
}
