/*
 * Drives the album page as a DetailPageBaseFragment: the base class asks for the request URL and
 * parser, builds the header, pager and bottom bar through the create methods, then hands the
 * parsed album to showDetail or an error number to onDetailFailed. A presenter created in onCreate
 * and released in onDestroy gets the loaded album in showDetail and calls back into the public
 * show methods, which fill the shared tip line and the bottom bar. The album field starts as the
 * object passed to newInstance, or as a bare album holding only the id from the arguments, and is
 * replaced by the loaded one; the loaded flag keeps subscribing off until then.
 */
package cn.zenrevik.ixrovik.ui.album.tab;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.module.detail.bean.AlbumTopInfo;
import cn.zenrevik.ixrovik.module.detail.net.ResponseParser;
import cn.zenrevik.ixrovik.ui.album.program.ProgramFragment;
import cn.zenrevik.ixrovik.ui.album.recommend.AlbumRecommendFragment;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ixrovik.ui.widget.LoadingView;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.LinkedHashMap;
import java.util.List;

import androidx.fragment.app.Fragment;

/**
 * Album (book) page: the header with cover, name, narrator and subscribe button, tabs with the
 * chapters and the recommended albums, and a bottom bar of buy buttons; VIP tips and the header
 * advert come from the presenter.
 */
public class AlbumDetailTabFragment extends DetailPageBaseFragment<Album> {
    private static final String KEY_TAB = "key_tab";
    private static final String KEY_ALBUM_ID = "key_album_id";

    /**
     * Holds only an id until showDetail stores the parsed album; the request URL, the parser and
     * subscribing all read it.
     */
    private Album album;
    /**
     * Set once showDetail runs; toggleSubscribe does nothing while it is false.
     */
    private boolean loaded;
    private AlbumDetailTabPresenter presenter;
    private SimpleDraweeView coverView;
    private TextView nameView;
    private TextView infoView;
    private TextView subscribeView;
    private TextView tipsView;
    private LinearLayout bottomBar;
    private ViewPager pager;
    private LoadingView loadingView;

    /**
     * Only the album id goes into the arguments; the album object itself lives in a field, so a
     * fragment rebuilt from its arguments gets only the id back.
     */
    public static AlbumDetailTabFragment newInstance(Album album, PsrcInfo psrcInfo, int tab) {
        AlbumDetailTabFragment fragment = new AlbumDetailTabFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PSRC_INFO, psrcInfo);
        args.putInt(KEY_TAB, tab);
        args.putLong(KEY_ALBUM_ID, album.getId());
        fragment.setArguments(args);
        // Set after setArguments and before onCreate, which keeps this object instead of building
        // a bare one.
        fragment.album = album;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the fragment is recreated the field is null, so a new Album carrying just the
        // stored id is used for the request; with no arguments the id stays at its default.
        if (album == null) {
            album = new Album();
            if (getArguments() != null) {
                album.setId(getArguments().getLong(KEY_ALBUM_ID));
            }
        }
        // The presenter wraps the same album object, so it exists, is attached and is registered
        // before the base class asks for the URL or parser.
        presenter = new AlbumDetailTabPresenter(album);
        presenter.attachView(this);
        presenter.register();
    }

    @Override
    public void onDestroy() {
        // Releases in the reverse order of onCreate: unregister first, then detach the view.
        super.onDestroy();
        presenter.unRegister();
        presenter.detachView();
    }

    public PsrcInfo getPsrcInfo() {
        return psrcInfo;
    }

    /** The album detail has been loaded. */
    public boolean hasData() {
        return loaded;
    }

    @Override
    protected String getRequestUrl() {
        // Reads the id of the album field, which is the bare id-only album before the first load.
        return UrlManager.getTsAlbumInfoUrl(album.getId());
    }

    @Override
    protected ResponseParser<Album> createParser() {
        // The parser is given the current album object.
        return new AlbumDetailParser(album);
    }

    @Override
    protected View createHeadInfoView(LayoutInflater inflater, FrameLayout container) {
        // Builds the header in code: a 100dp cover on the left and a weighted column of text views
        // on the right, all with 15dp padding.
        LinearLayout head = new LinearLayout(inflater.getContext());
        head.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(15);
        head.setPadding(padding, padding, padding, padding);
        coverView = new SimpleDraweeView(inflater.getContext());
        head.addView(coverView, new LinearLayout.LayoutParams(dp(100), dp(100)));
        LinearLayout texts = new LinearLayout(inflater.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        // The order of these calls fixes the order of the lines in the column: name, info,
        // subscribe, tips.
        nameView = text(texts, 18);
        infoView = text(texts, 13);
        subscribeView = text(texts, 14);
        subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubscribe();
            }
        });
        // Hidden until showAlbumHeader or showTabs finds text to show; both write to this one
        // view, so the last call wins.
        tipsView = text(texts, 12);
        tipsView.setVisibility(View.GONE);
        head.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        container.addView(head);
        return head;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, FrameLayout container) {
        pager = new ViewPager(inflater.getContext());
        // The pager is made in code, so it is given a generated id; it hosts the child fragments
        // set up in showDetail.
        pager.setId(View.generateViewId());
        container.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The spinner sits centred over the pager and stays visible until hideLoading is called
        // from showDetail.
        LoadingView loading = new LoadingView(inflater.getContext());
        container.addView(loading, new FrameLayout.LayoutParams(dp(36), dp(36), Gravity.CENTER));
        loading.show();
        loadingView = loading;
        return pager;
    }

    @Override
    protected View createBottomStickyView(LayoutInflater inflater, FrameLayout container) {
        bottomBar = new LinearLayout(inflater.getContext());
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        // Hidden until showItems or showError puts buttons into it.
        bottomBar.setVisibility(View.GONE);
        container.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return bottomBar;
    }

    @Override
    protected void showDetail(Album data) {
        // Replaces the id-only album, so later subscribes and buy dialogs use the loaded data.
        album = data;
        loaded = true;
        hideLoading();
        presenter.showAlbumInfo(data);
        ImageLoader.getInstance().display(coverView, data.getImageUrl());
        nameView.setText(data.getName());
        String artist = data.getArtistName();
        // For artist "A" and play count 100 this gives "A  播放100"; with no artist it is just
        // "播放100".
        infoView.setText((TextUtils.isEmpty(artist) ? "" : artist + "  ") + "播放" + data.getPlayCount());
        // Despite its name, setRefreshing only sets the subscribe label from the current
        // subscription state.
        setRefreshing(SubscribeManager.getInstance().checkSubscribed(data.getId()));
        // The tabs are built once; a later reload keeps the existing adapter and its child
        // fragments.
        if (pager.getAdapter() == null) {
            LinkedHashMap<CharSequence, Fragment> tabs = new LinkedHashMap<>();
            tabs.put("节目", ProgramFragment.newInstance(data, psrcInfo));
            tabs.put("推荐", AlbumRecommendFragment.newInstance(data, psrcInfo));
            pager.setAdapter(new DetailPagerAdapter(getChildFragmentManager(), tabs));
            Bundle args = getArguments();
            // The requested tab is used only if it is inside the range; with the two tabs only 1
            // changes the page, and 0 or anything out of range leaves the first tab.
            int tab = args == null ? 0 : args.getInt(KEY_TAB);
            if (tab > 0 && tab < tabs.size()) {
                pager.setCurrentItem(tab);
            }
        }
        // The presenter is told the load started and ended, in that order, after the views are
        // filled.
        presenter.onLoadStart();
        presenter.onLoadEnd();
    }

    @Override
    protected void onDetailFailed(int errorNo) {
        // The failure reuses the name line as a retry button.
        nameView.setText("加载失败，点击重试");
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is removed before reloading, so one failure gives one retry;
                // another failure sets it again.
                nameView.setOnClickListener(null);
                loadDetailData();
            }
        });
    }

    /** Shares the album. */
    public void share() {
        presenter.setPsrcInfo(psrcInfo);
    }

    private void toggleSubscribe() {
        // Before the detail loads, the album has only an id, so taps on the subscribe line are
        // ignored.
        if (!loaded) {
            return;
        }
        // Flips the state through SubscribeManager; this method does not change the label itself.
        if (SubscribeManager.getInstance().checkSubscribed(album.getId())) {
            SubscribeManager.getInstance().cancelSubscribe(album.getId());
        } else {
            SubscribeManager.getInstance().subscribe(album.getBookBean(), psrcInfo);
        }
    }

    /** Shows the subscribed state of the album. */
    public void setRefreshing(boolean subscribed) {
        // May run before the header views exist, so a missing view is skipped.
        if (subscribeView != null) {
            subscribeView.setText(subscribed ? "已订阅" : "+ 订阅");
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    public void showContent() {
        if (pager != null) {
            pager.setVisibility(View.VISIBLE);
        }
    }

    /** The advert line over the header. */
    public void showAlbumHeader(AlbumTopInfo header) {
        // The top entry wins; the centre entry is used only when there is no top entry, and a
        // missing or titleless entry leaves the tip line untouched.
        final AlbumTopInfo.AlbumTopEntry entry = header.getTop() != null ? header.getTop() : header.getCenter();
        if (entry == null || TextUtils.isEmpty(entry.getTitle())) {
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(entry.getTitle());
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the entry's scheme as a web page only when it is non-empty.
                if (!TextUtils.isEmpty(entry.getScheme())) {
                    LoginHelper.openWeb(LoginHelper.createWebParams(entry.getScheme(), entry.getTitle(), "album", ""));
                }
            }
        });
    }

    /** The VIP tip of the album. */
    public void showTabs(TopTipsInfo tips) {
        // A null tip or one without a message leaves the tip line as it is, hidden or showing
        // earlier text.
        if (tips == null || TextUtils.isEmpty(tips.topMessage)) {
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tips.topMessage);
    }

    /** The bottom bar offers the incentive advert (watch to unlock) instead of buy buttons. */
    public void showError(final MiniBarInfo miniBar) {
        // Replaces whatever is in the bar with a single full-width button, white text on red, that
        // opens the buy link if it has one.
        bottomBar.removeAllViews();
        TextView button = barButton(miniBar.getTitle(), "#FFFFFF", "#FF5E5E", 1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(miniBar.getBuyLink())) {
                    LoginHelper.openWeb(LoginHelper.createWebParams(miniBar.getBuyLink(), miniBar.getTitle(), "album", ""));
                }
            }
        });
        bottomBar.setVisibility(View.VISIBLE);
    }

    /** The buy buttons of the bottom bar. */
    public void showItems(List<ButtonInfo> buttons) {
        // Old buttons are always removed first; a null or empty list then hides the bar.
        bottomBar.removeAllViews();
        if (buttons == null || buttons.isEmpty()) {
            bottomBar.setVisibility(View.GONE);
            return;
        }
        for (final ButtonInfo info : buttons) {
            // The weight is at least 1, so a weight of 0 or less still gets an equal share of the
            // width.
            TextView button = barButton(info.text, info.textColor, info.bgColor, Math.max(1, info.weight));
            if (!TextUtils.isEmpty(info.strikeout)) {
                // The struck-out price follows the text after two spaces, and both spans cover
                // only that part: text "购买" and strikeout "¥20" give "购买  ¥20" with the spans from
                // 4 to 7. A null text becomes an empty label.
                String label = (info.text == null ? "" : info.text) + "  ";
                SpannableString text = new SpannableString(label + info.strikeout);
                text.setSpan(new StrikethroughSpan(), label.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(parseColor(info.strikeColor, Color.LTGRAY)), label.length(),
                        text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(text);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with a pay URL opens it as a web page; without one the buy dialog
                    // for the loaded album is shown.
                    if (!TextUtils.isEmpty(info.payUrl)) {
                        LoginHelper.openWeb(LoginHelper.createWebParams(info.payUrl, info.text, "album", ""));
                    } else {
                        LoginHelper.showBuyDialog(album, psrcInfo);
                    }
                }
            });
        }
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Each button is added to the bar as it is made, so the call order is the left-to-right order;
     * missing colours fall back to white text on the default background.
     */
    private TextView barButton(String label, String textColor, String bgColor, int weight) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setText(label);
        button.setTextColor(parseColor(textColor, Color.WHITE));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(parseColor(bgColor, Color.parseColor("#FFB800")));
        button.setBackground(bg);
        bottomBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        return button;
    }

    /**
     * Empty strings and colours that Color.parseColor rejects with IllegalArgumentException both
     * give the fallback.
     */
    private static int parseColor(String color, int fallback) {
        try {
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Header lines are white, sized in sp, with 4dp below each, and are appended to the parent in
     * call order.
     */
    private TextView text(LinearLayout parent, int sizeSp) {
        TextView view = new TextView(parent.getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setPadding(0, 0, 0, dp(4));
        parent.addView(view);
        return view;
    }

    private int dp(float value) {
        // Converts dp to pixels by the screen density and truncates: 15dp at density 2 gives 30.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
