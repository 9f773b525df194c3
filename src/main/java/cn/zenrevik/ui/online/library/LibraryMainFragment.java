/*
 * Builds the library home screen from a JSON response. onCreate assembles mExtra from the source
 * path, the from value and the online type, and getUrl turns it into the request URL.
 * onCreateContentView parses the JSON, pulls special entrance sections into one trailing section,
 * drops empty sections and feeds the result to a MultiTypeAdapterV3. mListView and mAdapter
 * persist across loads, so only the first successful load builds the adapter. The URL from getUrl
 * is also the key into the "QUKU_CACHE" cache, which is cleared on a parse failure and by
 * doForceRefresh before a new network request.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineLibraryMain;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpUrlUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.psdinput.Util;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import app.core.mod.manager.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 乐库主页面Fragment
 */
public class LibraryMainFragment extends OnlineFragment {

    /**
     * 乐库"最近在听"推荐位名称
     */
    public static final String RECENTY_LISTEN = "最近在听";

    /**
     * Request context shared with the adapter and the URL builder; it is created in onCreate, so
     * getUrl and getOnlineExtra depend on onCreate having run.
     */
    private OnlineExtra mExtra;

    /**
     * 适配器
     */
    private MultiTypeAdapterV3 mAdapter;

    /**
     * Null until the first successful load and reset to null after a parse failure;
     * onCreateContentView uses that to decide whether to build a new adapter.
     */
    private ListView mListView;

    private String mTitleName;

    /**
     * True when the fragment is embedded inside another screen; then skinning is off and no title
     * bar is created.
     */
    private boolean mInnerFragment;

    @Override
    public boolean isNeedSkin() {
        return !mInnerFragment;
    }

    /**
     * The three arguments are read back in onCreate; innerFragment decides whether a title bar and
     * skin are used.
     */
    public static LibraryMainFragment newInstance(String psrc, String title, boolean innerFragment) {
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putString("title", title);
        bundle.putBoolean("innerFragment", innerFragment);
        LibraryMainFragment fragment = new LibraryMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with id 0 and an empty digest, so only the type, source path and from value
        // describe this request.
        mExtra = OnlineExtra.createOnlineExtra(0, "", getOnlineType());
        String psrc = "乐库";
        Bundle args = getArguments();
        if (args != null) {
            String tempPsrc = args.getString("psrc");
            mTitleName = args.getString("title");
            // A missing title falls back to "分类", which also makes onCreateTitleView add the
            // contribute icon.
            if (TextUtils.isEmpty(mTitleName)) {
                mTitleName = "分类";
            }
            if (!TextUtils.isEmpty(tempPsrc)) {
                // Example: psrc "首页" with no title gives "首页->分类"; with no psrc the path stays
                // "乐库".
                psrc = tempPsrc + "->" + mTitleName;
            }

            mInnerFragment = args.getBoolean("innerFragment");
        }
        mExtra.setPsrc(psrc);
        mExtra.setFrom(getFrom());
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_MAIN;
    }

    @Override
    protected String getUrl() {
        // The fixed arguments make the URL the same on every call, so it works as the cache key
        // that is deleted on failure and on forced refresh.
        return OnlineUrlUtils.createOnlineUrl(getOnlineExtra(), 0, 30);
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String jSonStr) {
        View view = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        try {
            // Any exception from here on ends in the catch below. filterBusinessEntrance must run
            // before filterEmptySection because it removes the entrance sections from
            // onlineRootInfo; in the other order they would also be copied as ordinary sections.
            OnlineRootInfo onlineRootInfo = OnlineParser.parse(getActivity(), jSonStr);
            // 过滤出业务入口
            BaseOnlineSection entranceSection = filterBusinessEntrance(onlineRootInfo);
            // 不显示空栏目
            OnlineRootInfo emptySection = filterEmptySection(onlineRootInfo);

            // 将过滤出的入口栏目添加到结果中
            if (entranceSection.getItemCount() > 0) {
                // The entrance section goes after all regular sections, and only when at least one
                // entry survived the shield checks.
                emptySection.addSection(entranceSection);
            }
            OnlineRootInfo rootInfo = emptySection;
            // The adapter is built on the first successful load only. Later loads keep the
            // adapter, attach it to the newly inflated list and swap in the new data.
            if (mListView == null) {
                mListView = view.findViewById(R.id.online_content_listview_v3);
                MultiTypeClickListenerV3 listener = new MultiTypeClickListenerV3();
                mAdapter = new MultiTypeAdapterV3(getActivity(), mExtra, listener);
                mAdapter.setRootInfo(rootInfo);
                mAdapter.initOrResetAdapter();
                mListView.setAdapter(mAdapter);
            } else {
                // The newly inflated layout has its own ListView, so the kept adapter must be
                // attached to it before its data is swapped.
                mListView = view.findViewById(R.id.online_content_listview_v3);
                mListView.setAdapter(mAdapter);
                mAdapter.resetRootInfo(rootInfo);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            // Clearing mListView makes the next successful load build a new adapter.
            mListView = null;
            showOnlineView(OnlineFragmentState.FAILURE);
            // The cached response for this URL is deleted so the same unparsable JSON is not
            // served again.
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            view = null;
        }
        return view;
    }

    /**
     * 过滤出特殊业务入口（如彩铃入口），并将其从原始数据中移除
     *
     * @param rootInfo 原始栏目数据
     * @return 过滤结果
     */
    private BaseOnlineSection filterBusinessEntrance(OnlineRootInfo rootInfo) {
        // Collects the entrances that survive. Matched sections are removed from rootInfo through
        // the iterator, so the caller's data is changed in place.
        BaseOnlineSection section = new OnlineLibraryMain();
        Iterator<BaseOnlineSection> iterator = rootInfo.getSections().iterator();
        while (iterator.hasNext()) {
            BaseOnlineSection subSection = iterator.next();
            // Each matched section becomes one "list" item with its id, name, image and digest. A
            // "3_1" section takes neither branch below, so it is removed from rootInfo without
            // being added.
            if ("98".equals(subSection.getDigest()) || "3_1".equals(subSection.getDigest())
                    || "97".equals(subSection.getDigest())) {
                BaseQukuItemList item = new BaseQukuItemList("list");
                item.setId(String.valueOf(subSection.getId()));
                item.setName(subSection.getName());
                item.setImageUrl(subSection.getImageUrl());
                item.setDigest(subSection.getDigest());
                // 彩铃业务特权入口
                if ("98".equals(subSection.getDigest())) {
                    item.setQukuItemType("innerlinklist");
                    // Starts from the last stored shield flag. When UserManager has a ShieldInfo,
                    // it overrides that flag and the three defaults below.
                    boolean isShield = ConfigStore.getBooleanValue("", "shield.quku.cailing", false);
                    ShieldInfo info = UserManager.getShieldManager().getShieldInfo();
                    String defaultName = "彩铃专区";
                    String defaultPic = "http://img.example/star/upload/14/14/1483428528350_.png";
                    String defaultUrl = "http://ringback.example/ringback/thrid/android";
                    if (info != null) {//info不为空时，使用其中的配置
                        isShield = info.isCailingShield();
                        defaultName = info.getCailingName();
                        defaultPic = info.getCailingPic();
                        defaultUrl = info.getCailingUrl();
                    }
                    // Writes the decision back, so a later load without ShieldInfo reuses it.
                    ConfigStore.setBooleanValue("", "shield.quku.cailing", isShield, false);
                    if (!isShield) {
                        item.setName(defaultName);
                        item.setImageUrl(defaultPic);
                        Map<String, String> param = new HashMap<>();
                        String mTs;
                        // Keeps the last six digits of the current time, a value from 0 to 999999.
                        String ts = Long.toString(System.currentTimeMillis() % 1000000);
                        if (ts.length() < 6) {
                            // 不足6位时在前面补0
                            StringBuilder sb = new StringBuilder(6);
                            // Pads the value to six characters: "42017" has length 5, so one "0"
                            // is added first, giving "042017".
                            for (int i = 6; i > ts.length(); i--) {
                                sb.append("0");
                            }
                            sb.append(ts);
                            mTs = sb.toString();
                        } else {
                            mTs = ts;
                        }
                        param.put("ts", mTs);
                        param.put("phone", "");
                        if (TextUtils.isEmpty(DisplayUtils.IMEI)) {
                            param.put("imei", "");
                        } else {
                            param.put("imei", DisplayUtils.IMEI);// imei
                        }
                        if (TextUtils.isEmpty(DisplayUtils.IMEI)) {
                            param.put("imei", "");
                        } else {
                            param.put("imei", DisplayUtils.IMEI);
                        }
                        param.put("TeleType", KwFlowUtils.getSimCardValue(App.getInstance().getApplicationContext()));
                        try {
                            String province = ConfigStore.getStringValue("location", "location_province", "");
                            String city = ConfigStore.getStringValue("location", "location_city", "");
                            // Values are URL-encoded before they are appended; if encoding throws,
                            // the remaining keys are skipped.
                            param.put("province", URLEncoder.encode(province, "utf-8"));
                            param.put("city", URLEncoder.encode(city, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The entry URL is the default or ShieldInfo URL with these query
                        // parameters appended.
                        item.setUrl(HttpUrlUtils.appendParams(defaultUrl, param));
                        // The new flag is "1" only when ShieldInfo exists and marks the entry as
                        // new.
                        item.setIsNew(info != null && info.isCailingNew() ? "1" : "0");
                        section.addItem(item);
                        // Reported each time the entry is added to the section.
                        UserManager.getGameManager().sendGameClickStaticSquare("text_ad_3302");
                    }
                } else if ("97".equals(subSection.getDigest())) {
                    ShieldInfo info = UserManager.getShieldManager().getShieldInfo();
                    // Without ShieldInfo, the flag follows AppInfo2.SQUARE_SVIP_SHIELD. The item
                    // keeps the server's name and image and is added only when it is not shielded.
                    boolean isSquareSvipShield = info != null ? info.isSquareSvipShield() : false;
                    if (info == null) {//info不存在时，默认值跟随APP配置
                        isSquareSvipShield = AppInfo2.SQUARE_SVIP_SHIELD;
                    }
                    if (!isSquareSvipShield) {
                        section.addItem(item);
                    }
                }
                // Removal happens for every matched digest, shielded or not, so matched sections
                // never reach filterEmptySection.
                iterator.remove();
            }
        }
        return section;
    }

    /**
     * 将空栏目过滤掉，不显示
     *
     * @param onlineRootInfo 原始栏目数据
     * @return 过滤结果
     */
    private OnlineRootInfo filterEmptySection(OnlineRootInfo onlineRootInfo) {
        // Builds new section objects rather than returning the input and copies name, digest,
        // image, items and extra, but not the id. Example: sections with 3, 0 and 5 items give a
        // result with two sections.
        OnlineRootInfo results = new OnlineRootInfo();
        for (BaseOnlineSection childSection : onlineRootInfo.getSections()) {
            if (childSection.getItemCount() > 0) {
                BaseOnlineSection resultSection = new OnlineLibraryMain();
                resultSection.setName(childSection.getName());
                resultSection.setDigest(childSection.getDigest());
                resultSection.setImageUrl(childSection.getImageUrl());
                resultSection.setItems(childSection.getItems());
                resultSection.setExtra(childSection.getExtra());
                results.addSection(resultSection);
            }
        }
        return results;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        // Embedded instances have no title bar.
        if (mInnerFragment) {
            return null;
        }
        View view = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        KwTitleBar titleBar = (KwTitleBar) view;
        titleBar.setMainTitle(mTitleName).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().navigateBack();
            }
        });
        // The contribute icon appears only for the title "分类", including the fallback set in
        // onCreate.
        if ("分类".equals(mTitleName)) {
            titleBar.setRightIcon(R.drawable.online_btn_contribute).setRightIconMargin(Util.dp2px(getContext(), 15))
                    .setRightListener(new KwTitleBar.OnRightClickListener() {
                        @Override
                        public void onRightClick() {
                            JumperUtils.jumpToContributeFragment();
                        }
                    });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 强制刷新：存在缓存且网络可用时，删除缓存并调用{@link #requestNetData()}重新请求数据
     */
    protected void doForceRefresh() {
        // Network state and cache presence are read before the detached check. The refresh runs
        // only when a cache exists, the network is available and isCmnet is false.
        boolean network = NetworkStateUtil.isAvailable();
        boolean cmnet = NetworkStateUtil.isCmnet();
        boolean hasCache = CacheManager.getInstance().hasCache("QUKU_CACHE", getUrl());
        if (isDetached()) {
            return;
        }
        if (hasCache && network && !cmnet) {
            // The stale response for this URL is removed before the data is requested again.
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            requestNetData();
        }
    }

    @Override
    protected int getFrom() {
        // Fixed value that onCreate stores on mExtra through setFrom.
        return 119;
    }
}
