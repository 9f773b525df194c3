/*
 * Builds the list page for one auto-tag entry. newInstance copies the tag's id, texts and an image
 * URL into fragment arguments. onCreateContentView parses the fetched text into an OnlineListView
 * wrapper and shows either the empty state or the list. onCreateListHeadView adds a
 * picture-and-description header only for MUSIC root info, using mImageUrl, mDesc and mTitle
 * inherited from ListViewFragment.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.AutoTagInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.log.AppLogger;

public class LibraryAutoTagFragment extends ListViewFragment {    
    /**
     * Both psrc and info must be non-null, because info's getters and psrc.endsWith are called
     * without checks.
     */
    public static LibraryAutoTagFragment newInstance(String psrc, AutoTagInfo info) {
        LibraryAutoTagFragment fragment = new LibraryAutoTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putLong("id", info.getId());
        bundle.putString("title", info.getName());
        bundle.putString("digest", info.getDigest());
        bundle.putString("desc", info.getDescription());
        bundle.putString("data", info.getTag());
        // When psrc ends with this suffix, the small image URL is stored under "imageUrl" instead
        // of the full one, so readers of that key never need to know which size was chosen.
        if (psrc.endsWith("焦点图")) {
            bundle.putString("imageUrl", info.getSmallImageUrl());
        } else {
            bundle.putString("imageUrl", info.getImageUrl());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_AUTO_TAG;
    }

    @Override
    protected int getFrom() {
        return 123;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String infoStr) {
        View contentView = inflater.inflate(R.layout.online_content_fragment_v3,
                getContentContainer(), false);

        // The wrapper is built only on the first call and then reused, so later calls just
        // re-parse new text into it.
        if (mOnlineListView == null) {
            ListView lv = (ListView) contentView.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), lv);
        }
        try {
            mOnlineListView.parserRootInfo(infoStr);
            // Empty root info still returns the inflated view, but the fragment is switched to the
            // EMPTY state instead of displaying rows.
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            // On any parse or display error, the wrapper is dropped and null is returned instead
            // of a content view. The cached text for the request URL is also removed.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().delete("QUKU_CACHE",
                    getUrl());
            contentView = null;
        }
        return contentView;
    }

    @Override
    protected View onCreateListHeadView(LayoutInflater inflater, ViewGroup container) {
        View headView = null;
        // MUSIC is the only case handled, so every other root type returns a null header view.
        switch (getOnlineRootInfo().getRootInfo().getType()) {
            case MUSIC: {
                headView = inflater.inflate(R.layout.online_songlist_head_old, container, false);
                SimpleDraweeView headPic = (SimpleDraweeView) headView.findViewById(R.id.songlist_img_v3);
                TextView tvDesc = ((TextView) headView.findViewById(R.id.songlist_desc_v3));
                ImageLoader.getInstance().displayImage(headPic, mImageUrl);
                // An empty or null description falls back to the title, so the header text is
                // never left blank by a missing desc.
                tvDesc.setText(TextUtils.isEmpty(mDesc) ? mTitle : mDesc);
                break;
            }
        }
        return headView;
    }
}
