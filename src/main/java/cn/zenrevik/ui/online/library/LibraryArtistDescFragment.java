/*
 * Shows an artist's description text, fetched by this fragment's own request rather than taken
 * from the JSON handed to onCreateContentView. onCreate reads the artist id and digest from the
 * arguments. onCreateContentView inflates a scrolling text layout, saves the inflater and starts
 * the request. The request runs as an OnlineTask thread whose listener writes the desc field into
 * the text view on success or swaps in the empty view otherwise. requestMoreArtistInfo starts a
 * new fetch only when no earlier one is still running.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineViewListener;

import org.json.JSONObject;

public class LibraryArtistDescFragment extends OnlineFragment implements IDragCallBack {
    /**
     * Read from the ArtistId argument and used both for the request URL and for the OnlineExtra.
     */
    private long mArtistId;
    private TextView mDescTv;
    private String mDigest;
    /**
     * Saved in onCreateContentView so the failure path can build the empty view later. A failure
     * reported before that shows nothing.
     */
    private LayoutInflater mInflater;
    private ScrollView mScrollView;
    /**
     * The most recently started fetch thread, checked so that a second request is not started
     * while this one is alive.
     */
    private OnlineTask.OnlineThread mOnlineThread;

    /**
     * Parses the response as JSON and sets the desc string only when it is non-empty. Malformed
     * JSON, or a missing or empty desc, leaves the current text unchanged.
     */
    private void dealResult(String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);
            String desc = json.optString("desc");
            if (!TextUtils.isEmpty(desc)) {
                this.mDescTv.setText(desc);
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * The keys ArtistId and Digest are the ones onCreate reads back.
     */
    public static LibraryArtistDescFragment newInstance(long artistId, String digest) {
        LibraryArtistDescFragment fragment = new LibraryArtistDescFragment();
        Bundle data = new Bundle();
        data.putLong("ArtistId", artistId);
        data.putString("Digest", digest);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Starts a fetch when no thread exists or when the previous thread has finished, so creating
     * the view again does not start overlapping requests.
     */
    private void requestMoreArtistInfo() {
        String url_detail = UrlManager.getArtistInfoUrl(String.valueOf(this.mArtistId));
        if (this.mOnlineThread == null) {
            this.runThread(url_detail);
        } else if (!this.mOnlineThread.isAlive()) {
            this.runThread(url_detail);
        }

    }

    protected OnlineExtra getOnlineExtra() {
        return OnlineExtra.createOnlineExtra(this.mArtistId, this.mDigest, OnlineType.ARTIST_INFO);
    }

    protected int getFrom() {
        return -1;
    }

    protected OnlineType getOnlineType() {
        return OnlineType.ARTIST_INFO;
    }

    /**
     * Builds the same URL that requestMoreArtistInfo requests.
     */
    protected String getUrl() {
        return UrlManager.getArtistInfoUrl(String.valueOf(this.mArtistId));
    }

    public boolean isFirstItem() {
        return KwFirstItemUtils.isFirstItem(this.mScrollView);
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.mArtistId = bundle.getLong("ArtistId");
            this.mDigest = bundle.getString("Digest");
        }

    }

    /**
     * The jsonData argument is ignored. The text is filled by the request started at the end of
     * this method.
     */
    protected View onCreateContentView(LayoutInflater inflater, String jsonData) {
        this.mInflater = inflater;
        View v = inflater.inflate(R.layout.online_artist_desc_fragment, this.getContentContainer(), false);
        this.mDescTv = (TextView) v.findViewById(androidx.media.R.id.text);
        this.mScrollView = (ScrollView) v.findViewById(R.id.scrollview);
        this.requestMoreArtistInfo();
        return v;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * On SUCCESS the message is treated as the JSON body. Any other state shows the empty view,
     * but only while the fragment still has an activity and an inflater has been saved.
     */
    public void runThread(String urlPath) {
        this.mOnlineThread = new OnlineTask.OnlineThread(urlPath, this.getOnlineExtra(), new OnlineViewListener() {
            public void onViewRefresh(OnlineFragmentState state, String msg) {
                if (state == OnlineFragmentState.SUCCESS) {
                    LibraryArtistDescFragment.this.dealResult(msg);
                } else if (LibraryArtistDescFragment.this.getActivity() != null && LibraryArtistDescFragment.this.mInflater != null) {
                    LibraryArtistDescFragment.this.showContentView(LibraryArtistDescFragment.this.onCreateEmptyView(LibraryArtistDescFragment.this.mInflater));
                }

            }
        });
        OnlineTask.run(this.mOnlineThread);
    }
}
