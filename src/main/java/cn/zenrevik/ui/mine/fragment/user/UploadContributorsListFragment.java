/*
 * Shows a paged list of contributors for the song (type 1) or album (type 2) identified by mId,
 * with each row's avatar, name, IP and time. The base fragment requests getRequestUrl,
 * onBackgroundParser stores the parsed page in muploaderInfos, and onCreateContentView wraps that
 * same list in the adapter. When the first page is full (20 items), a PagedLoader asks for later
 * pages by incrementing pageNum. Each later page is parsed into a new list and appended to the
 * adapter's first-page list. Rows share one fragment-wide view holder, which getView points at the
 * current row before binding it.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UGCUploaderInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import core.lib.ui.common.list.loadmore.PagedLoader;
import core.lib.ui.common.list.loadmore.PagedUrlProvider;
import core.lib.ui.common.list.loadmore.ParserCallback;
import app.core.ui.online.list.paging.LoadMoreController;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;

import java.util.List;

public class UploadContributorsListFragment extends KSingOnlineFragment<List<UGCUploaderInfo>> {

    private UploadersAdapter mAdapter;
    private ListView mListview;
    /**
     * Chooses the subtitle prefix in the title bar and is passed to the URL builder for every
     * page.
     */
    private int type;// 1：歌曲; 2：专辑

    private String name;
    /**
     * Starts at 1 for the initial request; the load-more provider increments it before building
     * each later URL, so the second request asks for page 2.
     */
    private int pageNum = 1;
    /**
     * Always the most recently parsed page, but only the first page's list object backs the
     * adapter.
     */
    private List<UGCUploaderInfo> muploaderInfos;

    /**
     * Only type and name are read back from these arguments in onCreate.
     */
    public static UploadContributorsListFragment newInstance(String psrc,
                                                             long id, int type, String name) {
        UploadContributorsListFragment fragment = new UploadContributorsListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("parentPsrc", psrc);
        bundle.putInt("type", type);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getRequestUrl() {
        // The page size of 20 here must match the full-page check in onCreateContentView, which
        // decides whether load-more is attached.
        return UrlManager.getUserListUrl(type, mId, pageNum, 20);
    }

    /**
     * True only for a positive id equal to mId; for example, 0 returns false even when mId is also
     * 0.
     */
    public boolean isSampleResource(long resourceId) {
        return resourceId > 0 && mId == resourceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        disEnableKSingDecode();
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, type stays 0 and name stays null, so onCreateTitleView sets no
        // subtitle.
        if (bundle != null) {
            type = bundle.getInt("type");
            name = bundle.getString("name");
        }
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(
                R.layout.kw_normal_titlebar, container, false);
        KwTitleBar titlebar = (KwTitleBar) view;
        // Type 2 gets the album prefix and type 1 the song prefix; any other value leaves the
        // subtitle unset.
        if(type == 2){
            titlebar.setSubTitle("专辑：" +name);
        } else if(type == 1){
            titlebar.setSubTitle("歌曲：" +name);
        }
        titlebar.setMainTitle("贡献者").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        return view;
    }

    /**
     * A single holder shared by all rows; getView reassigns it before each bind, and onTextChange
     * and onImageChange write through it, so that order must be kept.
     */
    private ViewHoloder mViewHolder;

    private class ViewHoloder {
        private SimpleDraweeView headImg;
        private TextView title;
        private TextView desc;
    }

    private class UploadersAdapter extends BaseAdapter {

        private List<UGCUploaderInfo> uploaderInfos;
        private ImageOptions2 config;

        public UploadersAdapter(List<UGCUploaderInfo> list) {
            this.uploaderInfos = list;
            // The options are built once per adapter and reused for every avatar load.
            config = ImageOptions.forType(1);
        }


        /**
         * 刷新头像
         **/
        private void onImageChange(final UGCUploaderInfo info) {
            ImageLoader.getInstance().display(mViewHolder.headImg, info.getAvatarUrl(), config);
        }

        /**
         * 刷新标题和时间
         **/
        private void onTextChange(final UGCUploaderInfo info) {
            // Produces text such as "name(IP:ip)", taking the raw getName and getIp values.
            String title = info.getName() + "(IP:"+info.getIp()+")";
            String artists = "时间:" + info.getTime();
            mViewHolder.title.setText(title);
            mViewHolder.desc.setText(artists);
        }

        /**
         * Does nothing when the backing list is null, so pages that arrive then are dropped.
         */
        public void addAll(List<UGCUploaderInfo> data) {
            if (uploaderInfos != null) {
                uploaderInfos.addAll(data);
            }
        }

        @Override
        public int getCount() {
            return uploaderInfos != null ? uploaderInfos.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return uploaderInfos != null ? uploaderInfos.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across inserts.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated only when there is none to recycle; a recycled view
            // carries its holder in its tag.
            if (null == view) {
                mViewHolder = new ViewHoloder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.uploader_list_item, null);
                mViewHolder.headImg = view.findViewById(R.id.list_img_v3);
                mViewHolder.desc = view.findViewById(R.id.list_desc_v3);
                mViewHolder.title = view.findViewById(R.id.list_title_v3);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHoloder) view.getTag();
            }

            final UGCUploaderInfo info = uploaderInfos.get(i);
            // A null entry is not bound, so a recycled view keeps its previous text, image and
            // click target.
            if (null != info) {
                onTextChange(info);
                onImageChange(info);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the uploader's content page using the uid of the info captured for
                        // this row.
                        JumperUtils.jumpToUserUploadContentFragment("歌曲信息", info.getName(), info.getUid());
                    }
                });
            }

            return view;
        }
    }

    @Override
    protected List<UGCUploaderInfo> onBackgroundParser(String content) throws Exception {
        // Caches the parsed page in the field because onCreateContentView builds the adapter from
        // muploaderInfos rather than from its data argument.
        muploaderInfos = OnlineParser.parserUploaderInfos(
                content);
        return muploaderInfos;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, List<UGCUploaderInfo> data) {
        View view = inflater.inflate(R.layout.ksing_listview_with_empty,
                container,
                false);
        mListview = (ListView) view.findViewById(R.id.online_content_listview_v3);
        mAdapter = new UploadersAdapter(muploaderInfos);
        // Exactly 20 items means the page was full and more may follow; a shorter first page is
        // treated as the whole list, and no loader is attached.
        if (muploaderInfos.size() == 20) {
            PagedUrlProvider ludp = new PagedUrlProvider(
                    20, getCacheMinutes()) {
                @Override
                public String giveMeRequestUrl(int offset, int pageSize) {
                    // Increments before building the URL, so each load-more call requests the page
                    // after the last one fetched.
                    pageNum++;
                    return UrlManager.getUserListUrl(type,
                            mId, pageNum, 20);
                }
            };

            PagedLoader paged = new PagedLoader(mListview, ludp);
            paged.init();
            paged.setParserCallback(new ParserCallback<List<UGCUploaderInfo>>() {

                @Override
                public List<UGCUploaderInfo> onBackgroundParser(String content)
                        throws Exception {
                    // Overwrites muploaderInfos with the new page; the adapter keeps its
                    // first-page list and receives this data only through addAll below.
                    muploaderInfos = OnlineParser.parserUploaderInfos(content);
                    return muploaderInfos;
                }

                @Override
                public void onRequestSuccess(List<UGCUploaderInfo> data,
                                             LoadMoreController loadMoreController) {
                    if (mAdapter != null) {
                        mAdapter.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        // Reports the size of the page just added to the load-more controller.
                        loadMoreController.setLoadMore(data.size());
                    }
                }
            });
        }
        mListview.setAdapter(mAdapter);
        return view;
    }
}
