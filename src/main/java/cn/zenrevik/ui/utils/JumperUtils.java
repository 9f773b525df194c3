/*
 * Static navigation helpers that turn a request to show some page into a fragment placed on the
 * app's FragmentNavigator stack, an external Android activity, a dialog or a toast. Many page
 * helpers share one pattern: return if the top fragment is already of the target class, otherwise
 * reuse the instance the navigator holds under the class-name tag or create one, fill its fields,
 * and show it through JumpTo (sub area) or JumpToMain/JumpToContent (main area). Most web and pay
 * pages instead get a fresh fragment and a counter-based tag each time, with query strings built
 * by buildOpenVipUrl and PayUrlBuilder. Several overload chains narrow down to one full-argument
 * method, and the navigator singleton and MainActivity.getInstance() are the shared state most
 * paths read.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.SimpleUserInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.picflow.PicFlowInfoMessage;
import cn.zenrevik.base.bean.pictorial.PictorialDay;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.mod.child.ChildPlayListManagerImpl;
import cn.zenrevik.mod.child.ChildSingleVideoThreadRunner;
import cn.zenrevik.mod.child.ChildUrlManagerUtils;
import cn.zenrevik.mod.child.bean.BabyMovie;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.flow.KwFlowJavaScriptInterface;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.mod.mobilead.adbackdoor.AdBackDoorEntity;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.WebActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.ui.adbackdoor.AdBackDoorDetailFragment;
import cn.zenrevik.ui.adbackdoor.AdBackDoorFragment;
import cn.zenrevik.ui.audioeffect.AudioEffectFragment;
import cn.zenrevik.ui.audioeffect.AudioEffectMainFragment;
import cn.zenrevik.ui.child.ChildPlayMainFragment;
import cn.zenrevik.ui.child.ChildSingleVideoFragment;
import cn.zenrevik.ui.child.ChildVideoFragment;
import cn.zenrevik.ui.comment.CollectorCommentFragment;
import cn.zenrevik.ui.comment.CommentListFragment;
import cn.zenrevik.ui.comment.RecCommentListFragment;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackFragment;
import cn.zenrevik.ui.discover.DiscoverDetailFragment;
import cn.zenrevik.ui.listenmusic.ListenMusicHistoryFragment;
import cn.zenrevik.ui.listenmusic.ListenMusicMainFragment;
import cn.zenrevik.ui.listenmusic.ListenMusicResultFragment;
import cn.zenrevik.sing.ui.fragment.user.KSingPersonalDataFragment;
import cn.zenrevik.ui.mine.download.KwDownloadFragment;
import cn.zenrevik.ui.mine.fragment.BatchFragment;
import cn.zenrevik.ui.mine.fragment.ImportConfirmFragment;
import cn.zenrevik.ui.mine.fragment.ImportSongListFragment;
import cn.zenrevik.ui.mine.fragment.LocalMusicFragment;
import cn.zenrevik.ui.mine.fragment.LocalPayListFragment;
import cn.zenrevik.ui.mine.fragment.MineBaseFragment;
import cn.zenrevik.ui.mine.fragment.ScanFragment;
import cn.zenrevik.ui.mine.fragment.SimpleListFragment;
import cn.zenrevik.ui.mine.fragment.user.UploadContributorsListFragment;
import cn.zenrevik.ui.mine.fragment.user.UserPhotosFragment;
import cn.zenrevik.ui.mine.fragment.user.UserUploadContentFragment;
import cn.zenrevik.ui.nowplay.MVFragment;
import cn.zenrevik.ui.nowplay.SimilarSongFragment;
import cn.zenrevik.ui.online.contribute.AddMusicConfirmFragment;
import cn.zenrevik.ui.online.contribute.AddMusicSearchFragment;
import cn.zenrevik.ui.online.contribute.ContributeAddMusicFragment;
import cn.zenrevik.ui.online.contribute.LibraryContributeListFragment;
import cn.zenrevik.ui.online.contribute.LibraryContributionFragment;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.library.LibraryAlbumTabFragment;
import cn.zenrevik.ui.online.library.LibraryArtistTabFragment;
import cn.zenrevik.ui.online.library.LibraryListFragment;
import cn.zenrevik.ui.online.library.LibraryMainFragment;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.online.pancontent.MyProgramFragment;
import cn.zenrevik.ui.online.songlist.view.LibrarySongListTabFragment;
import cn.zenrevik.ui.picbrower.PicBrowerFragment;
import cn.zenrevik.ui.picbrower.PicInfo;
import cn.zenrevik.ui.picflow.PicFlowInfoFragment;
import cn.zenrevik.ui.picflow.PicFlowMessageFragment;
import cn.zenrevik.ui.pictorial.PictorialDetailFragment;
import cn.zenrevik.ui.pictorial.PictorialListFragment;
import cn.zenrevik.ui.poster.PosterBgSelectFragment;
import cn.zenrevik.ui.poster.PosterBuildFragment;
import cn.zenrevik.ui.poster.PosterLyricFragment;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.search.SearchFragment;
import cn.zenrevik.ui.search.SearchResultFragment;
import cn.zenrevik.ui.settings.AboutDisclaimerFragment;
import cn.zenrevik.ui.settings.AboutFragment;
import cn.zenrevik.ui.settings.ChooseMusicQualityFragment;
import cn.zenrevik.ui.settings.DownDirSetFragment;
import cn.zenrevik.ui.settings.FeedBackSetInfoFragment;
import cn.zenrevik.ui.settings.FeedbackFragment;
import cn.zenrevik.ui.settings.ShareSettingFragment;
import cn.zenrevik.ui.settings.SleepTimerSettingFragment;
import cn.zenrevik.ui.settings.TSAboutFragment;
import cn.zenrevik.ui.settings.TSPowerAboutFragment;
import cn.zenrevik.ui.settings.TSUseProtocolFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.UserInfoASMFragment;
import cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind.BindPhoneFragment;
import cn.zenrevik.ui.userinfo.fragment.register.UserInfoEditFragement;
import cn.zenrevik.ui.vipnew.BoughtAlbumFragment;
import cn.zenrevik.ui.vipnew.VipBuyedRecordFragment;
import cn.zenrevik.ui.web.KwSimpleWebFragment;
import cn.zenrevik.ui.web.TransparentWebFragment;
import cn.zenrevik.ui.web.WebFragment;
import cn.zenrevik.ui.web.WebPayFragment;
import cn.zenrevik.ui.web.bean.WebFragmentInitParam;
import cn.zenrevik.video.fragment.AudioCommentDialogFragment;
import cn.zenrevik.video.fragment.AudioStreamListFragment;
import cn.zenrevik.video.immerse.ItemKeys;

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import app.log.AppLogger;
import app.log.BehaviorLogger;
import app.log.FeeSettings;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import app.core.mod.navi.NaviHandle;
import cn.zenrevik.core.navi.NaviManager;
import app.core.mod.navi.NaviTarget;
import app.xc.bean.UserPageInfo;
import app.user.social.SocialUtils;
import app.vip.charge.PayConstants;
import app.vip.charge.PayUrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 切画面的封装
 */
public class JumperUtils {
    /**
     * Pay and VIP page addresses are resolved from UrlConfig once, when the class is first loaded,
     * so a later change in UrlConfig does not reach these static final strings. VIP_NEW_PAY_URL is
     * the base for both andrPay.jsp (purchase pages) and andrVip.jsp (buildOpenVipUrl's default).
     * The four page urls below share the VIP base and differ only in path and query values;
     * vipGuideUrl has package access, unlike the others.
     */
    private static final String VIP_NEW_PAY_URL = UrlConfig.UrlKeys.VIP_NEW_PAY_URL.getUrl();
    static final String vipGuideUrl = UrlConfig.UrlKeys.VIP_BASE_VIP_URL.getUrl() + "/added/mobile/guide/vipguide.html?src=mypay";
    private static final String vipAreaMoreUrl = UrlConfig.UrlKeys.VIP_BASE_VIP_URL.getUrl() + "/added/vipzone/index.html?MBOX_WEBCLOSE=1&refer=4";
    private static final String vipBuyAlbumUrl = UrlConfig.UrlKeys.VIP_BASE_VIP_URL.getUrl() + "/added/vipzone/index.html?MBOX_WEBCLOSE=1&refer=4&slide=album";
    private static final String vipBoughtSongMoreUrl = UrlConfig.UrlKeys.VIP_BASE_VIP_URL.getUrl() + "/added/vipzone/index.html?MBOX_WEBCLOSE=1&refer=7";

    /**
     * Runs a search for text from a content page. If a SearchResultFragment is already on top, it
     * searches again in place and nothing is pushed. Otherwise the instance held by the navigator,
     * or a new one, is primed so it searches once on entry. An empty text shows the keyboard
     * instead of searching: text "abc" gives showKeyboard false and searchOnce true, and "" gives
     * the reverse.
     */
    public static void JumpFromContentToSearchResult(String text) {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof SearchResultFragment)) {
            SearchResultFragment fragment = (SearchResultFragment) topFragment;
            fragment.setTextAndSearch(text);
            return;
        }
        // The previous top page's tag decides below whether the now-playing page must be left
        // first; a null top becomes an empty tag so the equals() check cannot match.
        String oldTag;
        if (topFragment == null) {
            oldTag = "";
        } else {
            oldTag = topFragment.getTag();
        }

        // The lookup uses the class name, so an existing results page anywhere in the stack is
        // reused with its new fields rather than a second one being created.
        SearchResultFragment fragment = (SearchResultFragment) FragmentNavigator.getInstance()
                .getFragment(SearchResultFragment.class.getName());
        if (fragment == null) {
            fragment = new SearchResultFragment();
        }
        fragment.searchKey = text;
        fragment.firstIn = true;
        fragment.showKeyboard = TextUtils.isEmpty(text);
        fragment.searchOnce = !fragment.showKeyboard; // 有关键字直接查询（只进行一次查询）
        SearchFragment.jumpToHotWord = true;
        // Coming from the page tagged NowPlayFragment, the stack is unwound to main before the
        // results page is shown, so the results are added after that unwind rather than on top of
        // the player page.
        if ("NowPlayFragment".equals(oldTag)) {
            FragmentNavigator.getInstance().backToMain();
        }
        // The tag given here is fragment.toString(), not the class name that getFragment above
        // uses for the lookup.
        JumpTo(fragment, fragment.toString());
    }

    /**
     * Shows fragment in the navigator's sub area under tag; JumpToMain and JumpToContent differ by
     * going through showMainFragment instead.
     */
    public static void JumpTo(Fragment fragment, String tag) {
        FragmentOptions options = new FragmentOptions.FragmentOptionsBuilder().setTag(tag).build();
        FragmentNavigator.getInstance().showSubFragment(fragment, options);
    }


    /**
     * No top-of-stack check here: each call hands a new about page to the main area under the
     * class-name tag.
     */
    public static void JumpToAbout() {
        JumpToMain(new AboutFragment(), AboutFragment.class.getName());
    }

    public static void JumpToAboutDisclaimer() {
        JumpToMain(new AboutDisclaimerFragment(), AboutDisclaimerFragment.class.getName());
    }

    /**
     * Opens the detail page for entity unless one is already on top. A detail page the navigator
     * still holds under the class-name tag is reused as is, so entity only reaches a newly created
     * page; a reused page keeps the entity it was built with.
     */
    public static void JumpToAdBackDoorDetailFragment(AdBackDoorEntity entity) {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof AdBackDoorDetailFragment)) {
            return;
        }
        String tag = AdBackDoorDetailFragment.class.getName();
        Fragment fragment = FragmentNavigator.getInstance().getFragment(tag);
        if (fragment == null) {
            fragment = AdBackDoorDetailFragment.newInstance(entity);
        }
        JumpToMain(fragment, tag);
    }

    /**
     * Same on-top check and reuse-or-create pattern as the detail page, with no data to pass.
     */
    public static void JumpToAdBackDoorFragment() {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof AdBackDoorFragment)) {
            return;
        }
        String tag = AdBackDoorFragment.class.getName();
        Fragment fragment = FragmentNavigator.getInstance().getFragment(tag);
        if (fragment == null) {
            fragment = new AdBackDoorFragment();
        }
        JumpToMain(fragment, tag);
    }

    /**
     * 访问数字专辑
     */
    public static void JumpToAlbumMsgView() {
        // Only acts when the album tab page is already on top, asking it to access its album; from
        // any other page the call does nothing.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof LibraryAlbumTabFragment)) {
            ((LibraryAlbumTabFragment) topFragment).accessorAlbum();
        }
    }

    /**
     * 切换到系统浏览器
     */
    public static void JumpToAndroidWeb(Activity context, String url) {
        // A null activity or url is ignored. The intent names the stock browser's component
        // explicitly; if that activity is not installed, ActivityNotFoundException is caught and
        // JumpToWeb retries with a plain ACTION_VIEW intent that any handler can take. Other
        // exceptions are not caught here.
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
            JumpToWeb(context, url);
        }
    }

    /**
     * Launches another installed app by package name, using the launch intent obtained through
     * InstalledAppListMonitor with the application context. Returns true once startActivity
     * returns, and false when any exception is thrown along the way; the exception is only
     * printed.
     */
    public static boolean JumpToApp(String pkgName) {
        boolean ret = false;
        Context context = App.getInstance().getApplicationContext();
        try {
            context.startActivity(InstalledAppListMonitor.getLaunchIntentForPackage(context.getPackageManager(), pkgName));
            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Unlike most helpers here there is no top-of-stack check: a held AudioEffectFragment is
     * reused, else a new one is made, and it is handed to the main area again even when it is
     * already on top.
     */
    public static void JumpToAudioEffect() {
        Fragment fragment = FragmentNavigator.getInstance().getFragment(AudioEffectFragment.class.getName());
        if (fragment == null) {
            fragment = new AudioEffectFragment();
        }
        JumpToMain(fragment, AudioEffectFragment.class.getName());
    }

    /**
     * Opens the batch page over list in the main area with a slide-from-bottom enter animation and
     * no tag. This overload always marks the list as a library (isQuKu) list and sets only the
     * download flag; the six-argument overload sets the remaining fields.
     */
    public static void JumpToBatch(MusicList list, boolean isbatchDownload) {
        BatchFragment batchFragment = new BatchFragment();
        batchFragment.argument = list;
        batchFragment.isQuKu = true;
        batchFragment.isBatchDownload = isbatchDownload;
        FragmentOptions options = new FragmentOptions.FragmentOptionsBuilder()
                .setEnterAnim(R.anim.slide_bottom_in).build();
        FragmentNavigator.getInstance().showMainFragment(batchFragment, options);
    }

    /**
     * Returns if the bought-album page is already on top; otherwise a new instance for albumId is
     * pushed every time, with no lookup of an older one.
     */
    public static void JumpToBoughtAlbumFragment(String albumId) {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof BoughtAlbumFragment)) {
            return;
        }
        BoughtAlbumFragment boughtSongFragment = BoughtAlbumFragment.newInstance(albumId);
        FragmentNavigator.getInstance().pushFragment(boughtSongFragment);
    }

    /**
     * Opens a web page in the main area with menu and search hidden; isBurnFragment is copied onto
     * the fragment as given.
     */
    public static void JumpToBurnWebFragment(String url, String title, String pagePsrc, boolean isBurnFragment) {
        WebFragment fragment = new WebFragment();
        fragment.setUrl(url);
        fragment.setTitleEx(title);
        fragment.setPagePsrc(pagePsrc);
        fragment.isBurnFragment = isBurnFragment;
        // Web fragment tags are the class name plus a static counter that is post-incremented. For
        // example, "cn.zenrevik.ui.web.WebFragment3" is followed by "...WebFragment4". Repeated opens
        // therefore never share a tag and stack as separate pages. The other web and pay helpers
        // build their tags the same way.
        String tag = "";
        tag = tag + WebFragment.class.getName();
        tag = tag + (WebFragment.fTagIndex++);
        fragment.showMenu = false;
        fragment.showSearch = false;

        JumpToContent(fragment, tag);
    }

    /** Opens the invite-a-friend web page (the old-brings-new activity). */
    public static void JumpToInviteNewWebFragment(String url, String title) {
        // The tag takes WebFragment's counter although the class name differs, so this page and
        // the web pages draw numbers from one shared sequence.
        cn.zenrevik.ui.invitenew.OldBandNewFragment fragment = new cn.zenrevik.ui.invitenew.OldBandNewFragment();
        fragment.setUrl(url);
        fragment.setTitleEx(title);
        String tag = "";
        tag = tag + cn.zenrevik.ui.invitenew.OldBandNewFragment.class.getName();
        tag = tag + (WebFragment.fTagIndex++);
        JumpToContent(fragment, tag);
    }

    /**
     * Both this and the next helper open the VIP zone index page, differing only in the refer and
     * slide query values, titled 音乐包 with pagePsrc 个人中心, through the three-argument
     * JumpToWebFragment, so the page is shown with its bar.
     */
    public static void JumpToBuyAlbumWebFragment() {
        JumpToWebFragment(vipBuyAlbumUrl, "音乐包", "个人中心");
    }

    public static void JumpToBuySongWebFragment() {
        JumpToWebFragment(vipBoughtSongMoreUrl, "音乐包", "个人中心");
    }

    /**
     * Switches the download page to page index 2. If the download page is already on top, only its
     * page changes; otherwise a new download page opened at index 2 is pushed.
     * JumpToDownloadWithState and JumpToMVDownloadWithState do the same for indexes 0 and 1.
     */
    public static void JumpToCDDownloadWithState() {
        if (FragmentNavigator.getInstance().getTopFragment() instanceof KwDownloadFragment) {
            KwDownloadFragment downloadFragment = (KwDownloadFragment) (FragmentNavigator.getInstance().getTopFragment());
            downloadFragment.selectPage(2);
        } else {
            KwDownloadFragment downloadFragment = KwDownloadFragment.newInstance(2);
            FragmentNavigator.getInstance().pushFragment(downloadFragment);
        }
    }

    public static void JumpToCDFragment(String url, String title) {
        // A check for the HIFI_LOG fee kind is recorded before the page opens. The final web
        // overload is then reached with showBar true, isCDFragment true and orientation 0, so the
        // page goes to the sub area with its bar.
        AppLogger.checkWithCode(FeeSettings.FeeKind.HIFI_LOG.name(), "", 0);
        JumpToWebFragment(url, title, "", "", true, null, true, 0);
    }

    public static void JumpToChooseMusicQuality() {
        JumpToMain(new ChooseMusicQualityFragment(), ChooseMusicQualityFragment.class.getName());
    }

    /**
     * 在内容区显示fragment
     */
    public static void JumpToContent(Fragment fragment, String tag) {
        // Same body as JumpToMain: the fragment is shown in the main area under tag. Both exist as
        // separate entry points that callers pick by name.
        FragmentOptions options = new FragmentOptions.FragmentOptionsBuilder().setTag(tag).build();
        FragmentNavigator.getInstance().showMainFragment(fragment, options);
    }

    /**
     * Opens content feedback unless it is already on top. psrc and tag are written onto the
     * fragment whether it was reused or newly made, so a held page is refreshed with the latest
     * values before it is shown.
     */
    public static void JumpToContentFeedback(String type, String psrc, String tag) {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof ContentFeedbackFragment)) {
            return;
        }

        String classTAg = ContentFeedbackFragment.class.getName();
        ContentFeedbackFragment feedbackFragment;
        feedbackFragment = (ContentFeedbackFragment) FragmentNavigator.getInstance()
                .getFragment(classTAg);
        if (feedbackFragment == null) {
            feedbackFragment = new ContentFeedbackFragment();
        }

        feedbackFragment.mPsrc = psrc;
        feedbackFragment.mTag = tag;
        JumpToMain(feedbackFragment, classTAg);
    }

    /**
     * Opens url with whichever app the system resolves as default for ACTION_VIEW. When
     * resolveActivity returns the framework's ResolverActivity in package android, no default is
     * set and the user would see a chooser, so the stock-browser route is taken instead. When a
     * real handler is found, its component is set explicitly and started; if that fails, or
     * nothing resolves at all, control falls through to JumpToAndroidWeb, which in turn falls back
     * to JumpToWeb.
     */
    public static void JumpToDefaultWeb(Activity context, String url) {
        if (context == null || url == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            if ("android".equals(info.activityInfo.packageName)
                    && "com.android.internal.app.ResolverActivity".equals(info.activityInfo.name)) {
                JumpToAndroidWeb(context, url);
                return;
            }

            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            try {
                context.startActivity(intent);
                return;
            } catch (android.content.ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        JumpToAndroidWeb(context, url);
    }

    /**
     * Page index 0 of the download page. A fresh page is made with the no-argument newInstance(),
     * so it opens at whatever page that factory chooses.
     */
    public static void JumpToDownloadWithState() {
        if (FragmentNavigator.getInstance().getTopFragment() instanceof KwDownloadFragment) {
            KwDownloadFragment downloadFragment = (KwDownloadFragment) (FragmentNavigator.getInstance().getTopFragment());
            downloadFragment.selectPage(0);
        } else {
            KwDownloadFragment downloadFragment = KwDownloadFragment.newInstance();
            FragmentNavigator.getInstance().pushFragment(downloadFragment);
        }
    }

    /**
     * Alias of JumpToDownloadWithState, kept as a separate entry point.
     */
    public static void JumpToDownloading() {
        JumpToDownloadWithState();
    }

    /**
     * isUsr is set on a new feedback-info page before it is shown in the main area.
     */
    public static void JumpToFeedBackDebug(boolean isUsr) {
        FeedBackSetInfoFragment feedBackSetInfoFragment = new FeedBackSetInfoFragment();
        feedBackSetInfoFragment.setIsUsr(isUsr);
        JumpToMain(feedBackSetInfoFragment, FeedBackSetInfoFragment.class.getName());
    }

    public static void JumpToFeedbackSetting() {
        JumpToFeedbackSetting("");
    }

    /**
     * The origin is stored in the arguments under the key "from"; the no-argument overload passes
     * an empty string rather than null.
     */
    public static void JumpToFeedbackSetting(String form) {
        FeedbackFragment feedbackFragment = new FeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", form);
        feedbackFragment.setArguments(bundle);

        JumpToMain(feedbackFragment, FeedbackFragment.class.getName());
    }

    public static void JumpToFlow(Activity activity, int type, boolean showInNewFragment) {
        // Takes the page url from KwFlowUtils and passes an empty title, which the full overload
        // then replaces with KwFlowUtils's page title.
        JumpToFlow(activity, "", KwFlowUtils.getPageUrl(activity), type, showInNewFragment);
    }

    /**
     * Builds a KwSimpleWebFragment through Fragment.instantiate, with title, url and a swipe-back
     * flag in its arguments, then registers a KwFlowJavaScriptInterface under the JavaScript name
     * Android with the given type. The interface is attached before the fragment reaches the
     * navigator. showInNewFragment picks addFragment; otherwise pushFragment is used. The
     * instantiation context is MainActivity.getInstance(), not the activity argument.
     */
    public static void JumpToFlow(Activity activity, String title, String url, int type, boolean showInNewFragment) {
        if (TextUtils.isEmpty(title)) {
            title = KwFlowUtils.getPageTitle(activity);
        }
        Bundle bundle = new Bundle();
        bundle.putString("cn.zenrevik.player.fragment.simpleweb.argument.title", title);
        bundle.putString("cn.zenrevik.player.fragment.simpleweb.argument.url", url);
        bundle.putBoolean("cn.zenrevik.player.fragment.simpleweb.argument.swipeBack", true);

        KwSimpleWebFragment fragment = (KwSimpleWebFragment) Fragment
                .instantiate(MainActivity.getInstance(), KwSimpleWebFragment.class.getName(), bundle);

        fragment.addJS(new KwFlowJavaScriptInterface(fragment, "Android", type));
        if (showInNewFragment) {
            FragmentNavigator.getInstance().addFragment(fragment);
        } else {
            FragmentNavigator.getInstance().pushFragment(fragment);
        }
    }

    /**
     * Standard pattern: a no-op when the import page is on top, otherwise the navigator's instance
     * held under the class name is reused or a new one made, shown in the main area.
     * JumpToImportConfirm below works the same way.
     */
    public static void JumpToImportCloudMusic() {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof ImportSongListFragment)) {
            return;
        }

        Fragment fragment = FragmentNavigator.getInstance().getFragment(ImportSongListFragment.class.getName());
        if (fragment == null) {
            fragment = new ImportSongListFragment();
        }

        JumpToMain(fragment, ImportSongListFragment.class.getName());
    }

    public static void JumpToImportConfirm() {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof ImportConfirmFragment)) {
            return;
        }

        Fragment fragment = FragmentNavigator.getInstance().getFragment(ImportConfirmFragment.class.getName());
        if (fragment == null) {
            fragment = new ImportConfirmFragment();
        }

        JumpToMain(fragment, ImportConfirmFragment.class.getName());
    }

    /**
     * Uses JumpTo, so the library main page goes to the sub area. type and title only reach a new
     * instance; a held LibraryMainFragment is shown with the values it already has.
     */
    public static void JumpToLibFragment(String type, String title) {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof LibraryMainFragment)) {
            return;
        }

        String tag = LibraryMainFragment.class.getName();
        Fragment fragment = FragmentNavigator.getInstance().getFragment(tag);
        if (fragment == null) {
            fragment = LibraryMainFragment.newInstance(type, title, false);
        }
        JumpTo(fragment, tag);
    }

    public static void JumpToListenHistroy() {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof ListenMusicHistoryFragment)) {
            return;
        }

        String tag = ListenMusicHistoryFragment.class.getName();
        Fragment fragment = FragmentNavigator.getInstance().getFragment(tag);
        if (fragment == null) {
            fragment = new ListenMusicHistoryFragment();
        }

        JumpToMain(fragment, tag);
    }

    public static void JumpToListenMusic() {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof ListenMusicMainFragment)) {
            return;
        }

        // After the on-top check a new listen page is shown each time, with launch mode 3 and no
        // tag.
        ListenMusicMainFragment fragment = new ListenMusicMainFragment();
        FragmentNavigator.getInstance().showMainFragment(fragment, new FragmentOptions.FragmentOptionsBuilder().setLaunchMode(3).build());
    }

    public static void JumpToListenResult() {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof ListenMusicResultFragment)) {
            return;
        }

        String tag = ListenMusicResultFragment.class.getName();
        Fragment fragment = FragmentNavigator.getInstance().getFragment(tag);
        if (fragment == null) {
            fragment = new ListenMusicResultFragment();
        }

        JumpToMain(fragment, tag);
    }

    /**
     * argument is assigned in both branches, so a held LocalPayListFragment is shown with the new
     * argument; a new one is first created with the 歌曲 label. The page goes to the sub area.
     */
    public static void JumpToLocalListFragment(Object argument) {

        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof LocalPayListFragment)) {
            return;
        }

        String classTag = LocalPayListFragment.class.getName();
        LocalPayListFragment fragment = (LocalPayListFragment) FragmentNavigator.getInstance()
                .getFragment(classTag);
        if (fragment == null) {
            fragment = LocalPayListFragment.newInstance("歌曲");
            fragment.argument = argument;
        } else {
            fragment.argument = argument;
        }
        JumpTo(fragment, classTag);
    }

    public static void JumpToLocalMusic() {
        // Always a new local-music page, given the unique list of type LIST_LOCAL_ALL from the
        // list manager, and shown in the sub area under the class name.
        LocalMusicFragment fragment = new LocalMusicFragment();
        fragment.argument = UserManager
                .getListManager().getUniqueList(ListType.LIST_LOCAL_ALL);
        JumpTo(fragment, LocalMusicFragment.class.getName());
    }

    public static void JumpToMVDownloadWithState() {
        if (FragmentNavigator.getInstance().getTopFragment() instanceof KwDownloadFragment) {
            KwDownloadFragment downloadFragment = (KwDownloadFragment) (FragmentNavigator.getInstance().getTopFragment());
            downloadFragment.selectPage(1);
        } else {
            KwDownloadFragment downloadFragment = KwDownloadFragment.newInstance(1);
            FragmentNavigator.getInstance().pushFragment(downloadFragment);
        }
    }

    /**
     * 加fragment到主activity的内容区显示
     */
    public static void JumpToMain(Fragment fragment, String tag) {
        // Shows fragment in the main area under tag. Most page helpers end here with the class
        // name as tag, while web and pay helpers pass counter-based tags.
        FragmentOptions options = new FragmentOptions.FragmentOptionsBuilder().setTag(tag)
                .build();
        FragmentNavigator.getInstance().showMainFragment(fragment, options);
    }

    /**
     * 切换到主页的某个tab
     */
    public static void JumpToMainTab(int tabID) {
        // The stack is unwound to main before the tab changes. If MainActivity has no instance,
        // the unwind still happens but no tab is selected.
        FragmentNavigator.getInstance().backToMain();
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().getTabView().setCurrentTab(tabID);
        }
    }

    /**
     * 切换到主页我的音乐tab
     */
    public static void JumpToMine() {
        // Unwinds to main, then selects tab index 3 on MainActivity's tab view.
        FragmentNavigator.getInstance().backToMain();
        MainActivity.getInstance().getTabView().setCurrentTab(3);
    }

    /**
     * 跳转到3D音效
     */
    public static void JumpToMusic3d() {
        // Standard on-top check and reuse-or-create for the audio effect main page, shown in the
        // main area.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof AudioEffectMainFragment)) {
            return;
        }

        String tag = AudioEffectMainFragment.class.getName();
        Fragment fragment = FragmentNavigator.getInstance().getFragment(tag);
        if (fragment == null) {
            fragment = new AudioEffectMainFragment();
        }

        JumpToMain(fragment, tag);
    }

    /**
     * 跳转到MV下载
     */
    public static void JumpToMvDownloading() {
        JumpToMVDownloadWithState();
    }

    public static void JumpToMyFavorite() {
        // Wraps the list named by LIST_MY_FAVORITE in a new SimpleListFragment and pushes it; the
        // list is looked up by name on each call.
        MineBaseFragment fragment = new SimpleListFragment();
        fragment.argument = UserManager.getListManager()
                .getList(ListType.LIST_MY_FAVORITE.getListName());
        FragmentNavigator.getInstance().pushFragment(fragment);
    }

    /**
     * 我的电台tab
     */
    public static void JumpToMyProgram() {
        // ActivityHelper.onEnterMyProgram runs with the application context only after the on-top
        // check passes, so it is skipped when the page is already on top, and it runs before the
        // page is shown in the sub area.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof MyProgramFragment)) {
            return;
        }

        String tag = MyProgramFragment.class.getName();
        Fragment fragment = FragmentNavigator.getInstance().getFragment(tag);
        if (fragment == null) {
            fragment = new MyProgramFragment();
        }
        ActivityHelper.onEnterMyProgram(App.getInstance().getApplicationContext());
        JumpTo(fragment, tag);
    }

    /**
     * 跳转到一个netUrl对应得pay支付界面
     */
    public static void JumpToNetUrlForRenewDialog(String netUrl, MusicChargeData data, PayConstants.PayAction payAction, PayConstants.UsageKind usage, String pagepsrc) {
        // Renew flow: the musics of data (null when data is null) feed
        // PayUrlBuilder.buildRenewParams, and buildOpenVipUrl(netUrl) adds device, user and
        // location parameters. The base then joins the renew params with '&', because
        // buildOpenVipUrl's output always holds a '?'.
        List<Music> musics = null;
        if (data != null) {
            musics = data.getMusicList();
        }

        String strFroms = PayUrlBuilder.buildRenewParams(musics, usage, pagepsrc);
        JumpToWebViewPayFragmentBase(buildOpenVipUrl(netUrl).toString(), "",
                data, musics, payAction, usage, strFroms);
    }

    public static void JumpToNetUrlPayResultFragment(String url, MusicChargeData data, PayConstants.PayAction payAction, PayConstants.UsageKind usage) {
        // Opens url as given: no buildOpenVipUrl parameters and an empty params string, so the
        // base leaves the url untouched.
        List<Music> musics = null;
        if (data != null) {
            musics = data.getMusicList();
        }

        JumpToWebViewPayFragmentBase(url, "", data, musics, payAction, usage, "");
    }

    public static void JumpToNetUrlpenVipFragment(String netUrl, MusicChargeData data, PayConstants.PayAction payAction, PayConstants.UsageKind usage, String src) {
        // Same as the renew variant, but the extra params come from buildVipParams, which also
        // receives payAction and src.
        List<Music> musics = null;
        if (data != null) {
            musics = data.getMusicList();
        }

        String str = PayUrlBuilder.buildVipParams(musics, usage, payAction, src);
        JumpToWebViewPayFragmentBase(buildOpenVipUrl(netUrl).toString(), "", data, musics, payAction, usage, str);
    }

    public static void JumpToPayTransparentWebFragment(String url, List<Music> musics, PayConstants.PayAction downloadActionType, PayConstants.UsageKind usage, String pagepsrc) {
        // The url is built as buildOpenVipUrl(url) + "&" + VIP params + "&persistentld=" + the rid
        // of the first music, so musics must hold at least one entry. The result opens full screen
        // in a TransparentWebFragment with login checking off. DOWNLOAD usage stores the action
        // and musics as download targets; any other usage stores them as play targets.
        String strFroms = PayUrlBuilder.buildVipParams(musics, usage, downloadActionType, pagepsrc);
        StringBuilder builder = buildOpenVipUrl(url);
        builder.append("&").append(strFroms);
        builder.append("&persistentld=").append(musics.get(0).rid);

        TransparentWebFragment fragment = new TransparentWebFragment();
        fragment.setUrl(builder.toString());
        if (usage == PayConstants.UsageKind.DOWNLOAD) {
            fragment.downloadActionType = downloadActionType;
            if (musics != null) {
                fragment.setVipPayDownloadMusics(musics);
            }
        } else {
            fragment.playActionType = downloadActionType;
            if (musics != null) {
                fragment.setVipPayPlayMusics(musics);
            }
        }

        fragment.isFullScreen = true;
        String tag = "";
        tag = tag + TransparentWebFragment.class.getName();
        // TransparentWebFragment keeps its own tag counter, separate from the WebFragment and
        // WebPayFragment counters.
        tag = tag + (TransparentWebFragment.fTagIndex++);
        FragmentOptions options = new FragmentOptions.FragmentOptionsBuilder()
                .setTag(tag).setCheckLogin(false).build();
        FragmentNavigator.getInstance().showMainFragment(fragment, options);
    }

    public static void JumpToPictureBrowse(long artId, String artName, PicInfo file) {
        // If a picture browser is already somewhere in the stack, the navigator goes back to it
        // instead of creating one, and the artist info passed here is not applied to it. Only a
        // new browser gets artId, artName and file.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof PicBrowerFragment)) {
            return;
        }

        if (FragmentNavigator.getInstance().getFragment(PicBrowerFragment.class.getName()) != null) {
            FragmentNavigator.getInstance().backToFragment(PicBrowerFragment.class.getName(), false);
        } else {
            PicBrowerFragment picBrowerFragment = new PicBrowerFragment();
            picBrowerFragment.setArtistInfos(artId, artName, file);
            JumpToMain(picBrowerFragment, PicBrowerFragment.class.getName());
        }
    }

    public static void JumpToPowerAbout() {
        JumpToMain(new TSPowerAboutFragment(), TSPowerAboutFragment.class.getName());
    }

    public static void JumpToQukuAlbum(String id, String name, boolean isPush, String pagePsrc, int postion) {
        JumpToQukuAlbum(id, name, isPush, pagePsrc, "", "", postion);
    }

    public static void JumpToQukuRingList() {
        // Builds the ring list item by hand with fixed id 75, digest 5 and name 铃声, and pushes a
        // new library list page for it with the source label 快捷方式->铃声.
        BaseQukuItemList list = new BaseQukuItemList();
        list.setId("75");
        list.setDigest("5");
        list.setName("铃声");
        LibraryListFragment fragment = LibraryListFragment.newInstance("快捷方式->铃声", false, list);
        FragmentNavigator.getInstance().pushFragment(fragment);
    }

    /**
     * Both shorter overloads end in the six-argument method: this one passes playcount 0, and the
     * five-argument one passes name again as the user name.
     */
    public static void JumpToQukuSongList(String id, String name, String pagePsrc, long userId) {
        JumpToQukuSongList(id, name, pagePsrc, userId, 0);
    }

    public static void JumpToQukuSongList(String id, String name, String pagePsrc, long userId, int playcount) {
        JumpToQukuSongList(id, name, name, pagePsrc, userId, playcount);
    }

    public static void JumpToScanLocalMusic() {
        // Three steps in order: return to main on tab 3, put up a new local-music page, then show
        // the scan page through MineBaseFragment.navigateToMainFragment after it.
        JumpToMine();
        JumpToLocalMusic();
        MineBaseFragment.navigateToMainFragment(new ScanFragment(), ScanFragment.class.getName());
    }

    public static void JumpToSearchResult() {
        JumpToSearchResult("");
    }

    public static void JumpToSearchResultAdd(String text, Music music, int isPushOpen) {
        // Like JumpFromContentToSearchResult, but also carries music and isPushOpen. If the
        // results page is on top, its fields are reset and searchNew(text) runs in place.
        // Otherwise the stack is always unwound to main first, whichever page was on top, and the
        // held or new results page is shown in the sub area under its class name.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof SearchResultFragment)) {
            SearchResultFragment fragment = (SearchResultFragment) topFragment;
            fragment.searchKey = text;
            fragment.firstIn = true;
            fragment.showKeyboard = TextUtils.isEmpty(text);
            fragment.searchOnce = !fragment.showKeyboard; // 有关键字直接查询（只进行一次查询）
            fragment.music = music;
            fragment.isPushOpen = isPushOpen;
            SearchFragment.jumpToHotWord = true;
            fragment.searchNew(text);
            return;
        }

        FragmentNavigator.getInstance().backToMain();
        SearchResultFragment fragment = (SearchResultFragment) FragmentNavigator.getInstance().getFragment(SearchResultFragment.class.getName());
        if (fragment == null) {
            fragment = new SearchResultFragment();
        }
        fragment.searchKey = text;
        fragment.firstIn = true;
        fragment.showKeyboard = TextUtils.isEmpty(text);
        fragment.searchOnce = !fragment.showKeyboard; // 有关键字直接查询（只进行一次查询）
        fragment.music = music;
        fragment.isPushOpen = isPushOpen;
        SearchFragment.jumpToHotWord = true;
        JumpTo(fragment, SearchResultFragment.class.getName());
    }

    /**
     * 跳转到目录选择页面
     */
    public static void JumpToSelectDir() {
        JumpToMain(new DownDirSetFragment(), DownDirSetFragment.class.getName());
    }

    /** Opens a star theme's detail page. */
    public static void jumpToStarThemeDetail(String oldStarThemeId, String starThemeId) {
        // Argument order: the factory receives the new id first and the old id second, the reverse
        // of this method's parameters.
        FragmentNavigator.getInstance().showFragment(
                cn.zenrevik.mod.startheme.view.StarThemeDetailFragment.newInstance(starThemeId, oldStarThemeId));
    }

    /** Opens the settings page. */
    public static void JumpToSettings() {
        // A new settings page is handed to showFragment on every call, with no on-top check.
        FragmentNavigator.getInstance().showFragment(new cn.zenrevik.ui.settings.SettingsFragment());
    }

    /** Opens the skin page on its first (star theme) tab. */
    public static void JumpToChangeSkinSetting() {
        FragmentNavigator.getInstance().showFragment(
                cn.zenrevik.mod.startheme.view.ChangeThemeFragment.newInstance(0));
    }

    public static void JumpToShareSetting() {
        // Standard on-top check and reuse-or-create for the share settings page, shown in the main
        // area.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof ShareSettingFragment)) {
            return;
        }

        Fragment fragment = FragmentNavigator.getInstance().getFragment(ShareSettingFragment.class.getName());
        if (fragment == null) {
            fragment = new ShareSettingFragment();
        }
        JumpToMain(fragment, ShareSettingFragment.class.getName());
    }

    public static void JumpToSimilarSong(String musicRID, String musicName) {
        JumpToSimilarSong(musicRID, musicName, "");
    }

    public static void JumpToSimilarSong(String musicRID, String musicName, String fromPsrc) {
        // Returns at once for an empty rid or when similar songs are already on top. From the page
        // tagged NowPlayFragment, the stack is unwound to main first. A similar-song page already
        // in the stack is returned to without updating its rid, name or source; only a new page
        // gets them.
        if (TextUtils.isEmpty(musicRID)) {
            return;
        }

        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof SimilarSongFragment)) {
            return;
        }

        String oldTag = topFragment == null ? "" : topFragment.getTag();
        if ("NowPlayFragment".equals(oldTag)) {
            FragmentNavigator.getInstance().backToMain();
        }

        if (FragmentNavigator.getInstance().getFragment(SimilarSongFragment.class.getName()) != null) {
            FragmentNavigator.getInstance().backToFragment(SimilarSongFragment.class.getName(), false);
        } else {
            SimilarSongFragment similarSongFragment = new SimilarSongFragment();
            similarSongFragment.musicRID = musicRID;
            similarSongFragment.musicName = musicName;
            similarSongFragment.fromPsrc = fromPsrc;
            JumpTo(similarSongFragment, SimilarSongFragment.class.getName());
        }
    }

    /**
     * 定时播放设置页面
     */
    public static void JumpToSleepTimerSetting() {
        // Standard on-top check and reuse-or-create for the sleep timer page, shown in the main
        // area.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof SleepTimerSettingFragment)) {
            return;
        }

        String tag = SleepTimerSettingFragment.class.getName();
        Fragment fragment = FragmentNavigator.getInstance().getFragment(tag);
        if (fragment == null) {
            fragment = new SleepTimerSettingFragment();
        }
        JumpToMain(fragment, tag);
    }

    /**
     * 跳转到系统设置
     */
    public static void JumpToSysSettings(Activity context) {
        // Opens the general system settings screen; a null activity returns early.
        if (context == null) {
            return;
        }

        JumpToSysSettings(context, Settings.ACTION_SETTINGS);
    }

    public static void JumpToSysWiFiSettings(Activity context) {
        // Tries the Wi-Fi settings action first; when that start fails and the overload returns
        // false, it falls back to the general settings screen.
        if (context == null) {
            return;
        }

        if (!JumpToSysSettings(context, Settings.ACTION_WIFI_SETTINGS)) {
            JumpToSysSettings(context);
        }
    }

    public static boolean JumpToSysSettings(Activity context, String action) {
        // Starts the action's activity for result with request code 0 and reports success.
        // ActivityNotFoundException (no handler) and NullPointerException (for example a null
        // activity) are printed and turned into false; any other exception propagates.
        Intent intent = new Intent(action);
        try {
            context.startActivityForResult(intent, 0);
            return true;
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static void JumpToTSAbout() {
        JumpToMain(new TSAboutFragment(), TSAboutFragment.class.getName());
    }

    public static void JumpToTransparentWebFragment(String url, boolean fullView) {
        // A null or empty url becomes "". fullView sets full screen, and login checking is off in
        // the options.
        TransparentWebFragment fragment = new TransparentWebFragment();
        if (!TextUtils.isEmpty(url)) {
            fragment.setUrl(url);
        } else {
            fragment.setUrl("");
        }
        String tag = "";
        tag = tag + TransparentWebFragment.class.getName();
        tag = tag + (TransparentWebFragment.fTagIndex++);
        fragment.isFullScreen = fullView;
        FragmentOptions options = new FragmentOptions.FragmentOptionsBuilder()
                .setTag(tag).setCheckLogin(false).build();
        FragmentNavigator.getInstance().showMainFragment(fragment, options);
    }

    public static void JumpToUploadProtocol() {
        String url = "http://www.musicservice.example/static/page/ugc/agreement.html";
        JumpToWebFragment(url, "上传协议", "", false);
    }

    public static void JumpToUrlBuyMusicWebPayFragment(String url, MusicChargeData data, List<Music> musics, String pagePsrc) {
        // An empty or null url opens the default pay page built from VIP_NEW_PAY_URL; any other
        // url opens with an empty source and not as an album purchase.
        if (TextUtils.isEmpty(url)) {
            JumpToWebPayFragment(data, musics, pagePsrc);
        } else {
            JumpToWebPayFragment(url, data, musics, "", false);
        }
    }

    public static void JumpToUseProtocol() {
        JumpToMain(new TSUseProtocolFragment(), TSUseProtocolFragment.class.getName());
    }

    public static void JumpToVideoDownPayFragment(String url, String title) {
        // This and the next helper open a pay page for url with OPEN_VIP as the action and no
        // data, musics or params. They differ only in usage, which decides whether the action is
        // stored as the download action or the play action.
        JumpToWebViewPayFragmentBase(url, title, null, null, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, null);
    }

    public static void JumpToVideoPlayPayFragment(String url, String title) {
        JumpToWebViewPayFragmentBase(url, title, null, null, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, null);
    }

    public static void JumpToVipAreaMoreFragment() {
        JumpToWebFragment(vipAreaMoreUrl, "音乐包", "个人中心");
    }

    public static void JumpToVipBuyedMusic() {
        // Shown in the sub area through JumpTo. The login-checked variant below does the same
        // inside a login callback and creates the page through newInstance("", true) instead of
        // the plain constructor.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof VipBuyedRecordFragment)) {
            return;
        }

        String tag = VipBuyedRecordFragment.class.getName();
        Fragment boughtSongFragment = FragmentNavigator.getInstance().getFragment(tag);
        if (boughtSongFragment == null) {
            boughtSongFragment = new VipBuyedRecordFragment();
        }

        JumpTo(boughtSongFragment, tag);
    }

    /** The own profile data page ("编辑资料"), unless it is already on top. */
    public static void JumpToKSingPersonalData() {
        // The instanceof check is false for a null top, so it passes on an empty stack. Otherwise
        // a new page with the two labels is shown in the sub area on each call.
        if (FragmentNavigator.getInstance().getTopFragment() instanceof KSingPersonalDataFragment) {
            return;
        }
        KSingPersonalDataFragment fragment = KSingPersonalDataFragment.newInstance("我的主页", "编辑资料");
        JumpTo(fragment, KSingPersonalDataFragment.class.getName());
    }

    /**
     * 购买记录，检查登陆状态
     */
    public static void JumpToVipBuyedMusicCheckLogin(final PsrcInfo psrcInfo) {
        // The jump is handed to SocialUtils.checkLoginAndRunDefault with MainActivity and
        // psrcInfo. The on-top check sits inside onAction, so it sees the stack as it is when the
        // action finally runs, not when this method was called.
        SocialUtils.checkLoginAndRunDefault(
                new SocialUtils.OnActionListener() {
                    @Override
                    public void onAction() {
                        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
                        if (topFragment != null && (topFragment instanceof VipBuyedRecordFragment)) {
                            return;
                        }

                        String tag = VipBuyedRecordFragment.class.getName();
                        Fragment boughtSongFragment = FragmentNavigator.getInstance().getFragment(tag);
                        if (boughtSongFragment == null) {
                            boughtSongFragment = VipBuyedRecordFragment.newInstance("", true);
                        }

                        JumperUtils.JumpTo(boughtSongFragment, tag);
                    }
                },
                MainActivity.getInstance(), psrcInfo);
    }

    public static void JumpToWeb(Activity context, String url) {
        // Plain ACTION_VIEW intent, so the system picks the handler. This is the last fallback of
        // JumpToDefaultWeb and JumpToAndroidWeb, and a missing handler is only printed.
        if (context == null || url == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 打开指定URL的WEB页
     */
    public static void JumpToWebFragment(String url, String title, String pagePsrc) {
        // Start of the main web overload chain: showBar true, then lsrc "" and item null,
        // isCDFragment false, orientation 0 and no init param, ending in the nine-argument
        // JumpToWebFragment.
        JumpToWebFragment(url, title, pagePsrc, true);
    }

    public static void JumpToWebFragment(String url, String title, String pagePsrc, boolean showBar) {
        JumpToWebFragment(url, title, pagePsrc, "", showBar, null);
    }

    public static void JumpToWebFragmentForMain(String url, String title, String pagePsrc, boolean isHideTab) {
        // Unlike the chain above, isHasInAction comes straight from isHideTab rather than from an
        // MBOX_WEBCLOSE=1 marker in the url, and the page always goes to the main area.
        WebFragment fragment = new WebFragment();
        fragment.setUrl(url);
        fragment.setTitleEx(title);
        fragment.setPagePsrc(pagePsrc);

        fragment.isHasInAction = isHideTab;
        String tag = "";
        tag = tag + WebFragment.class.getName();
        tag = tag + (WebFragment.fTagIndex++);
        FragmentOptions options = new FragmentOptions.FragmentOptionsBuilder()
                .setTag(tag).build();
        FragmentNavigator.getInstance().showMainFragment(fragment, options);
    }

    /*
     * 跳转到WebPayFragment
     */
    public static void JumpToWebFromVipDialogFragment(String url, List<Music> data) {

        // Pay page with data as its download musics, titled 音乐包 with an empty psrc; the tag comes
        // from WebPayFragment's own counter.
        WebPayFragment fragment = new WebPayFragment();
        fragment.setUrl(url);
        fragment.setTitleEx("音乐包");
        fragment.setPagePsrc("");
        fragment.setPayDownloadMusics(data);

        String tag = "";
        tag = tag + WebPayFragment.class.getName();
        tag = tag + (WebPayFragment.fTagIndex++);
        JumpToMain(fragment, tag);
    }

    /**
     * 打开指定URL的全屏WEB页
     */
    public static void JumpToWebFullFragment(String url, String title, boolean isBurn) {
        // Full-screen web page with no background resource (-1) and an empty psrc. Passing
        // ChildPlayListManagerImpl.CHILD_TO_WEB_MAIN as title triggers the child side effects in
        // the five-argument overload.
        JumpToWebFullFragment(url, title, isBurn, -1, "");
    }

    /**
     * 跳转到vip支付
     */
    public static void JumpToWebFullPayFragment(String url, MusicChargeData data, PayConstants.PayAction downloadActionType, PayConstants.UsageKind usage, String pagepsrc) {
        // The url is built from buildOpenVipUrl plus the VIP params before the empty check, but
        // nothing is shown when data is null or has no musics. Otherwise the url gets the params
        // and the first music's rid as persistentld, and a full-screen web fragment with a hidden
        // title and no background carries the musics as download or play targets according to
        // usage.
        List<Music> musics = null;
        if (data != null) {
            musics = data.getMusicList();
        }

        String strFroms = PayUrlBuilder.buildVipParams(musics, usage, downloadActionType, pagepsrc);
        StringBuilder builder = buildOpenVipUrl(url);

        if (musics == null || musics.size() < 1) {
            return;
        }
        builder.append("&").append(strFroms);
        builder.append("&persistentld=").append(musics.get(0).rid);

        WebFragment fragment = createWebFullFragment(builder.toString(), "", false, -1, "");

        AppLogger.logToDebugFile("jdoe", "url:" + url);
        if (usage == PayConstants.UsageKind.DOWNLOAD) {
            fragment.downloadActionType = downloadActionType;
            if (musics != null) {
                fragment.setVipPayDownloadMusics(musics);
            }
        } else {
            fragment.playActionType = downloadActionType;
            if (musics != null) {
                fragment.setVipPayPlayMusics(musics);
            }
        }

        String tag = "";
        tag = tag + WebFragment.class.getName();
        tag = tag + (WebFragment.fTagIndex++);
        FragmentOptions options = new FragmentOptions.FragmentOptionsBuilder().setTag(tag).build();
        FragmentNavigator.getInstance().showMainFragment(fragment, options);
    }

    public static void JumpToWebOpenVipAccFragment(PayConstants.PayAction type, PayConstants.UsageKind action, String psrc) {
        // The params become "fromsrc=" + psrc only when psrc is non-empty. They go to the
        // five-argument base, whose last parameter is the params string and whose url is
        // buildOpenVipUrl()'s default vip page. Example: psrc "home" gives the default url
        // followed by "&fromsrc=home", because the default already holds a '?'.
        StringBuilder strPSrc = new StringBuilder();
        if (!TextUtils.isEmpty(psrc)) {
            strPSrc.append("fromsrc=" + psrc);
        }

        JumpToWebViewPayFragmentBase(null, null, type, action, strPSrc.toString());
    }

    public static void JumpToWebOpenVipAccFragment(String url, final PayConstants.PayAction type, final PayConstants.UsageKind action, String psrc) {
        // Here fromsrc is appended even for an empty or null psrc; with null, string concatenation
        // writes the text null. When NetworkStateUtil.isOnlyWifiConnect() is true, the page opens
        // only from the wifi-only dialog's connect callback, and not at all if MainActivity is
        // missing or finishing. The url is final so the anonymous listener can capture it.
        final String jumpUrl = buildOpenVipUrl(url).append("&fromsrc=" + psrc).toString();
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            Activity activity = MainActivity.getInstance();
            if (activity != null && !activity.isFinishing()) {
                OnlineUtils.showWifiOnlyDialog(activity, new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        JumperUtils.JumpToWebViewPayFragmentBase(jumpUrl, "", null, null, type, action, null);
                    }
                });
            }
        } else {
            JumpToWebViewPayFragmentBase(jumpUrl, "", null, null, type, action, null);
        }
    }

    public static void JumpToWebPayFragment(MusicChargeData data, List<Music> datas, String pagepsrc) {
        // Default pay page, not as an album purchase.
        JumpToWebPayFragment(data, datas, pagepsrc, false);
    }

    /**
     * 跳转到音乐包主界面
     */
    public static void JumpToWebPayPlayFragment(MusicChargeData data, List<Music> musics) {
        // Default pay page for play, not as an album purchase.
        JumpToWebPayPlayFragment(data, musics, false);
    }

    private static void JumpToWebViewPayFragmentBase(MusicChargeData data, List<Music> musics, PayConstants.PayAction downloadActionType, PayConstants.UsageKind usage, String url) {
        // Uses the default vip page from buildOpenVipUrl() and an empty title; the last parameter,
        // named url, is the query string passed on as params.
        JumpToWebViewPayFragmentBase(buildOpenVipUrl().toString(), "", data, musics,
                downloadActionType, usage, url);
    }

    private static void JumpToWebViewPayFragmentBase(String url, String title, MusicChargeData data, List<Music> musics, PayConstants.PayAction downloadActionType, PayConstants.UsageKind usage, String params) {
        // Common end of the vip pay helpers. params is joined with '&' when url already has a '?'
        // and with '?' otherwise, and only when both are non-empty. Example: url "p?a=1" with
        // params "b=2" gives "p?a=1&b=2", while url "p" gives "p?b=2". An empty title falls back
        // to the music_pack string resource. DOWNLOAD usage fills the download action and musics;
        // any other usage, null included, fills the play ones.
        if (!TextUtils.isEmpty(params) && !TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&" + params;
            } else {
                url = url + "?" + params;
            }
        }
        AppLogger.logToDebugFile("xsp", url);
        String titleEx = TextUtils.isEmpty(title) ? App.getInstance().getResources().getString(R.string.music_pack) : title;
        WebPayFragment fragment = new WebPayFragment();
        fragment.setUrl(url);
        fragment.setTitleEx(titleEx);
        fragment.setPagePsrc("");
        if (usage == PayConstants.UsageKind.DOWNLOAD) {
            fragment.downloadActionType = downloadActionType;
            if (musics != null) {
                fragment.setVipPayDownloadMusics(musics);
            }
        } else {
            fragment.playActionType = downloadActionType;
            if (musics != null) {
                fragment.setVipPayPlayMusics(musics);
            }
        }
        fragment.setData(data);

        String tag = "";
        tag = tag + WebPayFragment.class.getName();
        tag = tag + (WebPayFragment.fTagIndex++);
        JumpToMain(fragment, tag);
    }

    public static void JumpToWebVipGuidePayFragment() {
        // Vip guide page with no data or musics, titled 音乐包 and shown in the main area.
        WebPayFragment fragment = new WebPayFragment();
        fragment.setUrl(vipGuideUrl);
        fragment.setTitleEx("音乐包");
        fragment.setPagePsrc("");

        String tag = "";
        tag = tag + WebPayFragment.class.getName();
        tag = tag + (WebPayFragment.fTagIndex++);
        JumpToMain(fragment, tag);
    }

    public static void JumpToWebVipPayFragment(MusicChargeData data, PayConstants.PayAction downloadActionType, PayConstants.UsageKind usage, String pagepsrc) {
        // Musics are taken from data (null if data is null) and used both for the params and for
        // the fragment.
        List<Music> musics = null;
        if (data != null) {
            musics = data.getMusicList();
        }

        String strFroms = PayUrlBuilder.buildVipParams(musics, usage, downloadActionType, pagepsrc);
        JumpToWebViewPayFragmentBase(data, musics, downloadActionType, usage, strFroms);
    }

    public static void JumpToWebVipPayFragment(MusicChargeData data, List<Music> musics, PayConstants.PayAction downloadActionType, PayConstants.UsageKind usage, String pagepsrc) {
        // musics goes to the fragment, while the params are built from data's own music list,
        // which can differ from musics.
        JumpToWebViewPayFragmentBase(data, musics, downloadActionType, usage,
                PayUrlBuilder.buildVipParams(data != null ? data.getMusicList() : null, usage, downloadActionType, pagepsrc));
    }

    public static void JumpToWebVipPayFragmentForRenewDialog(MusicChargeData data, PayConstants.PayAction downloadActionType, PayConstants.UsageKind usage, String pagepsrc) {
        // Same as the first JumpToWebVipPayFragment but with renew params; payAction is stored on
        // the page but is not part of the renew params.
        List<Music> musics = null;
        if (data != null) {
            musics = data.getMusicList();
        }

        String strFroms = PayUrlBuilder.buildRenewParams(musics, usage, pagepsrc);
        JumpToWebViewPayFragmentBase(data, musics, downloadActionType, usage, strFroms);
    }

    public static void JumpTohotSearchResult(String text) {
        // No on-top check and no unwinding: the held or new results page is primed and shown under
        // its toString() tag even when it is already on top.
        SearchResultFragment fragment = (SearchResultFragment) FragmentNavigator.getInstance()
                .getFragment(SearchResultFragment.class.getName());
        if (fragment == null) {
            fragment = new SearchResultFragment();
        }
        fragment.searchKey = text;
        fragment.firstIn = true;
        fragment.showKeyboard = TextUtils.isEmpty(text);
        fragment.searchOnce = !fragment.showKeyboard; // 有关键字直接查询（只进行一次查询）
        SearchFragment.jumpToHotWord = true;
        JumpTo(fragment, fragment.toString());
    }

    private static StringBuilder buildOpenVipUrl() {
        return buildOpenVipUrl(null);
    }

    private static WebFragment createWebFullFragment(String url, String title, boolean isBurn, int mFullFragmentBgResByStyleId, String pagePsrc) {
        // Builds the full-screen WebFragment used by the full-screen helpers without showing it.
        // title is stored only as the "from" argument, because the title view is hidden. Url
        // markers are found with indexOf(...) > 0, so they count only after the first character:
        // "x?MBOX_WEBCLOSE=1" sets hideTabView and useWebClose, while a url that starts with the
        // marker does not. MBOX_NOLOADING=1 turns loading off, and a null url becomes "".
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", title);
        fragment.hideWebViewSco = isBurn;
        fragment.setArguments(bundle);
        fragment.setPagePsrc(pagePsrc);
        fragment.setHideTitleView(true);
        fragment.setSpecialLayer(false);

        if (url == null) {
            url = "";
        }

        boolean hideTabView = false;
        boolean noNotLoading = false;

        int index = url.indexOf("MBOX_WEBCLOSE=1");
        if (index > 0) {
            hideTabView = true;
        }

        index = url.indexOf("MBOX_NOLOADING=1");
        if (index > 0) {
            noNotLoading = true;
        }

        fragment.setUrl(url);
        fragment.mFullFragmentBgRes = mFullFragmentBgResByStyleId;
        fragment.isHasInAction = hideTabView;
        fragment.useLoading = !noNotLoading;
        fragment.useWebClose = hideTabView;
        fragment.showMenu = false;
        fragment.showSearch = false;
        return fragment;
    }

    public static WebFragment getWebFragment(String url, String title,
                                             String pagePsrc, String lsrc, BaseQukuItem item, boolean isCDFragment, int orientationType) {
        // Seven-argument form of the builder, with no init param.
        return getWebFragment(url, title, pagePsrc, lsrc, item, isCDFragment, orientationType, null);
    }

    static boolean isChildFragment() {

        // True when the top page is the child play page, or a WebFragment whose from field equals
        // one of the three child-to-web constants; any other top, including null, gives false.
        // jumpChildWebFragment uses it so the child web page is not opened again over a child
        // page.
        Fragment fragment = FragmentNavigator.getInstance().getTopFragment();
        if (fragment instanceof WebFragment) {
            String from = ((WebFragment) fragment).from;
            return ChildPlayListManagerImpl.CHILD_TO_WEB_MAIN.equals(from)
                    || ChildPlayListManagerImpl.CHILD_TO_WEB_OTHER.equals(from)
                    || ChildPlayListManagerImpl.CHILD_TO_WEB_OTHER_HAS_BACK.equals(from);
        } else if (fragment instanceof ChildPlayMainFragment) {
            return true;
        }

        return false;
    }

    //跳转到短视频
    public static void jump2ShortVideo(PsrcInfo psrcInfo) {
        // The fragment's own arguments are copied into the options, and launch mode 2 is used.
        Fragment fragment = AudioStreamListFragment.newInstanceWithPsrc(psrcInfo);
        FragmentOptions.FragmentOptionsBuilder builder = new FragmentOptions.FragmentOptionsBuilder();
        builder.setArguments(fragment.getArguments()).setLaunchMode(2);
        FragmentNavigator.getInstance().showMainFragment(fragment, builder.build());
    }

    public static void jump2VideoCommentDialogFragment(BaseQukuItem item, String pageInfo,
                                                       PsrcInfo psrcInfo, @Nullable CommentInfo origin, AudioCommentDialogFragment.ShowDismissListener dismissListener) {
        // Does nothing for a null item. The comment model takes the item's digest as module id for
        // an AudioStreamInfo item and "122" for any other item, with comment type 102, uid -1 and
        // a resource name built by ItemKeys from the item name. The dialog is shown on
        // MainActivity's support fragment manager; any exception from that step, such as a missing
        // activity, is swallowed and no dialog appears.
        if (item == null) {
            return;
        }
        String moduleId = item instanceof AudioStreamInfo ? item.getDigest() : "122";
        CommentModel model = new CommentModel();
        model.setCommentType(102);
        model.setTitle("酷剧场短视频");
        model.setItem(item);
        model.setOriginComment(origin);
        model.setResourceName(ItemKeys.buildKey(item.getName()));
        model.setResourceId(item.getId());
        model.setQukuItem(item);
        model.setDigest(moduleId);
        model.setUid(-1L);
        model.setPageInfo(pageInfo);
        model.setPsrcInfo(psrcInfo);

        AudioCommentDialogFragment commentDialog = AudioCommentDialogFragment.newInstance(model);
        commentDialog.setDismissListener(dismissListener);
        try {
            commentDialog.show(MainActivity.getInstance().getSupportFragmentManager(), "AudioCommentDialogFragment");
        } catch (Exception ignored) {

        }
    }

    public static void jumpChildDetailFragment() {
        // With no network, a toast is shown and nothing opens. Otherwise the network state is
        // refreshed and the child detail url opens full screen, with CHILD_TO_WEB_OTHER_HAS_BACK
        // as title and the web view flag set.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("当前网络不可用");
            return;
        }

        NetworkStateUtil.updateNetworkState();
        JumpToWebFullFragment(ChildUrlManagerUtils.getChildDetailUrl(), ChildPlayListManagerImpl.CHILD_TO_WEB_OTHER_HAS_BACK, true);
    }

    public static void jumpChildPlayFragment(String fragmentName, int selectNum) {
        // selectNum goes into the arguments under selNum, and a new page is pushed on each call.
        Fragment fragment = new ChildPlayMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("selNum", selectNum);
        fragment.setArguments(bundle);
        FragmentNavigator.getInstance().pushFragment(fragment);
    }

    public static void jumpChildSingleFragment(List<BabyMovie> movies) {
        Fragment fragment = new ChildSingleVideoFragment();
        Bundle bundle = new Bundle();
        // movies is cast to ArrayList for putParcelableArrayList, so callers must pass an
        // ArrayList; any other List implementation fails the cast at runtime.
        bundle.putParcelableArrayList("list", (ArrayList) movies);
        fragment.setArguments(bundle);
        FragmentNavigator.getInstance().addFragment(fragment);
    }

    public static void jumpChildVideoFragment() {
        // A new child video page is added on each call, with no on-top check.
        ChildVideoFragment fragment = new ChildVideoFragment();
        FragmentNavigator.getInstance().addFragment(fragment);
    }

    public static void jumpChildWebFragment(String pageInfo) {
        // Same network gate as jumpChildDetailFragment. The child web page opens only when
        // isChildFragment() is false, with CHILD_TO_WEB_MAIN as title and pageInfo as psrc, which
        // also starts the single-video request inside JumpToWebFullFragment.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("当前网络不可用");
            return;
        }

        NetworkStateUtil.updateNetworkState();

        if (!isChildFragment()) {
            JumpToWebFullFragment(ChildUrlManagerUtils.getChildWebUrl(), ChildPlayListManagerImpl.CHILD_TO_WEB_MAIN, true, -1, pageInfo);
        }
    }

    public static void jumpFeedDetailFragment(BaseQukuItem item, String logPath, long requestId) {
        // Both feed detail helpers create a new page on each call and show it with launch mode 3;
        // the MV variant also passes audioRid and true to its factory.
        DiscoverDetailFragment fragment = DiscoverDetailFragment.getInstance(item, logPath, requestId);
        FragmentNavigator.getInstance().showMainFragment(fragment, new FragmentOptions.FragmentOptionsBuilder().setLaunchMode(3).build());
    }

    public static void jumpFeedDetailMvFragment(BaseQukuItem item, String logPath, String audioRid, long requestId) {
        MVFragment fragment = MVFragment.getInstance(item, logPath, audioRid, requestId, true);
        FragmentNavigator.getInstance().showMainFragment(fragment, new FragmentOptions.FragmentOptionsBuilder().setLaunchMode(3).build());
    }


    public static void jumpLibraryArtistFragment(String psrc, ArtistInfo artistInfo) {
        // A new artist tab page for artistInfo is pushed on each call, with false as the factory's
        // second argument.
        LibraryArtistTabFragment fragment = LibraryArtistTabFragment.newInstance(psrc, false, artistInfo);
        FragmentNavigator.getInstance().pushFragment(fragment);
    }

    public static void jumpTemplateAreaFragment(String preLog, TemplateAreaInfo item) {
        // Template area id 88 is routed to the child web page with preLog as page info instead of
        // a template page.
        if (item.getId() == 88L) {
            jumpChildWebFragment(preLog);
            return;
        }

        LibraryTemplateAreaFragment fragment = LibraryTemplateAreaFragment.newInstance(preLog, item, false);
        FragmentNavigator.getInstance().pushFragment(fragment);
    }

    public static void JumpToLogin(String from) {
        // The login helpers here forward to LoginHelper and pass null as the last argument.
        LoginHelper.jumpToLogin(from, null);
    }

    public static void JumpToLogin(String from, int source) {
        LoginHelper.jumpToLogin(from, source, null);
    }

    public static void JumpToKuwoLogin(String from, String loginEntry) {
        LoginHelper.jumpToKuwoLogin(from, loginEntry, null);
    }

    public static void jumpToPhoneLoginFragment(String from) {
        LoginHelper.jumpToRegister(from, null);
    }

    public static void jumpToACMFragment(PsrcInfo psrcInfo) {
        // psrcInfo is set on a new account security page, shown with launch mode 3.
        UserInfoASMFragment asmFragment = new UserInfoASMFragment();
        asmFragment.psrcInfo = psrcInfo;
        FragmentNavigator.getInstance().showMainFragment(asmFragment, new FragmentOptions.FragmentOptionsBuilder().setLaunchMode(3).build());
    }

    public static void jumpToArtistBgSelFragment(Music music, Bitmap bitmap, List<String> colours) {
        // The three poster helpers each return when their page is on top and otherwise show a new
        // page with launch mode 3; the background and lyric pages also slide in from the bottom.
        // colours only reaches PosterBuildFragment.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof PosterBgSelectFragment)) {
            return;
        }

        PosterBgSelectFragment fragment = new PosterBgSelectFragment();
        fragment.initPosterFragment(music, bitmap);
        FragmentNavigator.getInstance().showMainFragment(fragment, new FragmentOptions.FragmentOptionsBuilder()
                .setEnterAnim(R.anim.slide_in_from_bottom).setLaunchMode(3).build());
    }

    public static void jumpToArtistLyricFragment(Bitmap bitmap, List<String> colours) {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof PosterLyricFragment)) {
            return;
        }

        PosterLyricFragment fragment = new PosterLyricFragment();
        FragmentNavigator.getInstance().showMainFragment(fragment, new FragmentOptions.FragmentOptionsBuilder()
                .setEnterAnim(R.anim.slide_in_from_bottom).setLaunchMode(3).build());
    }

    public static void jumpToArtistPicFragment(Music music, Bitmap bitmap, List<String> colours) {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof PosterBuildFragment)) {
            return;
        }

        PosterBuildFragment fragment = new PosterBuildFragment();
        fragment.initPosterFragment(music, bitmap, colours);
        FragmentNavigator.getInstance().showMainFragment(fragment, new FragmentOptions.FragmentOptionsBuilder()
                .setLaunchMode(3).build());
    }

    public static void jumpToBindPhone() {
        jumpToBindPhone("");
    }

    /**
     * 跳转到评论列表
     */
    public static void jumpToCommentListFragment(int opeartion, String name, long album_id, String resourceType, String key_word, long userId, String pagePsrc) {
        // The tag joins resourceType and album_id, so "album" and 42 give
        // CommentListFragment_album_42, one tag per resource. The title is 评论 and the subtitle is
        // key_word + ":" + name.
        CommentListFragment fragment = CommentListFragment.newInstance(opeartion, resourceType, album_id, userId, "评论", key_word + ":" + name, null, 2, pagePsrc);

        JumpToMain(fragment, "CommentListFragment_" + resourceType + "_" + album_id);
    }

    public static void jumpToCommentListFragment(int opeartion, String name, long album_id, String resourceType, String key_word, String pagePsrc) {
        // This variant passes user -1 and tags by resourceType only, so comment pages for
        // different ids of one type share one tag.
        CommentListFragment fragment = CommentListFragment.newInstance(opeartion, resourceType, album_id, -1L, "评论", key_word + ":" + name, null, 2, pagePsrc);

        JumpToMain(fragment, "CommentListFragment_" + resourceType);
    }

    public static void jumpToCommentListFragment(final CommentInfo info, final String title, final long sid, final String digest, final String mFrom,
                                                 final String psrc) {
        // Login is checked first. Inside the callback, a wifi-only connection shows the wifi
        // dialog and opens the list only on connect, then returns so the list is not opened a
        // second time. Operation 103 and user -1 are fixed, and the tag joins digest and sid.
        SocialUtils.checkLoginAndRunDefault(new SocialUtils.OnActionListener() {
            @Override
            public void onAction() {
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            JumperUtils.JumpToMain(CommentListFragment.newInstance(info, 103, digest, sid, -1L,
                                    "评论", mFrom + ":" + title, null, 2, psrc),
                                    "CommentListFragment_" + digest + "_" + sid);
                        }
                    });
                    return;
                }
                JumperUtils.JumpToMain(CommentListFragment.newInstance(info, 103, digest, sid, -1L, "评论",
                        mFrom + ":" + title, null, 2, psrc), "CommentListFragment_" + digest + "_" + sid);
            }
        }, MainActivity.getInstance(), PsrcUtils.createPsrcInfo(psrc, -1));
    }

    public static void jumpToContributeAddConfirmFragment(MusicList musics, String psrc) {
        // The contribute helpers follow the standard pattern; arguments such as musics and psrc
        // only reach a newly created page, and a held one is shown unchanged.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof AddMusicConfirmFragment)) {
            return;
        }

        Fragment fragment = FragmentNavigator.getInstance().getFragment(AddMusicConfirmFragment.class.getName());
        if (fragment == null) {
            fragment = AddMusicConfirmFragment.newInstance(musics, psrc);
        }

        JumpToMain(fragment, AddMusicConfirmFragment.class.getName());
    }

    public static void jumpToContributeAddSonglistFragment(String psrc) {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof ContributeAddMusicFragment)) {
            return;
        }

        Fragment fragment = FragmentNavigator.getInstance().getFragment(ContributeAddMusicFragment.class.getName());
        if (fragment == null) {
            fragment = ContributeAddMusicFragment.newInstance(psrc);
        }

        JumpToMain(fragment, ContributeAddMusicFragment.class.getName());
    }

    public static void jumpToContributeFragment() {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof LibraryContributionFragment)) {
            return;
        }

        Fragment fragment = FragmentNavigator.getInstance().getFragment(LibraryContributionFragment.class.getName());
        if (fragment == null) {
            fragment = LibraryContributionFragment.newInstance();
        }
        JumpTo(fragment, LibraryContributionFragment.class.getName());
    }

    public static void jumpToContributeListFragment() {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof LibraryContributeListFragment)) {
            return;
        }

        Fragment fragment = FragmentNavigator.getInstance().getFragment(LibraryContributeListFragment.class.getName());
        if (fragment == null) {
            fragment = LibraryContributeListFragment.newInstance();
        }
        JumpToMain(fragment, LibraryContributeListFragment.class.getName());
    }

    public static void jumpToContributeSearchFragment(String type) {
        // The first-entry, keyboard, empty-key and list-name fields are set only on a new search
        // page; a held page keeps its previous list name and search state.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof AddMusicSearchFragment)) {
            return;
        }

        AddMusicSearchFragment fragment = (AddMusicSearchFragment) FragmentNavigator.getInstance()
                .getFragment(AddMusicSearchFragment.class.getName());
        if (fragment == null) {
            fragment = new AddMusicSearchFragment();
            fragment.firstIn = true;
            fragment.showKeyboard = true;
            fragment.searchKey = "";
            fragment.setSongListName(type);
        }

        JumpToMain(fragment, AddMusicSearchFragment.class.getName());
    }

    public static void jumpToEditUserInfo() {
        // Standard on-top check and reuse-or-create for the user info edit page, shown in the main
        // area.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof UserInfoEditFragement)) {
            return;
        }

        Fragment fragment = FragmentNavigator.getInstance().getFragment(UserInfoEditFragement.class.getName());
        if (fragment == null) {
            fragment = new UserInfoEditFragement();
        }

        JumpToMain(fragment, UserInfoEditFragement.class.getName());
    }

    /**
     * 跳转到用户照片页面
     */
    public static void jumpToPhotoFragment(UserInfo userInfo) {
        // A new photo page for userInfo is pushed on each call.
        UserPhotosFragment fragment = UserPhotosFragment.getInstance(userInfo);
        FragmentNavigator.getInstance().pushFragment(fragment);
    }

    public static void jumpToPicFlowInfoDetail(Activity activity, int uid, String userName, String userPic) {
        // uid, user name and avatar go into the arguments under their full keys, and the fragment
        // is created by Fragment.instantiate with activity before being pushed.
        Bundle args = new Bundle();
        args.putInt("cn.zenrevik.player.fragment.picflowinfo.argument.CURRENT_USERID", uid);
        args.putString("cn.zenrevik.player.fragment.picflowinfo.argument.CURRENT_USERNAME", userName);
        args.putString("cn.zenrevik.player.fragment.picflowinfo.argument.CURRENT_USERAVATAR", userPic);
        PicFlowInfoFragment fragment = (PicFlowInfoFragment) Fragment
                .instantiate(activity, PicFlowInfoFragment.class.getName(), args);
        FragmentNavigator.getInstance().pushFragment(fragment);
    }



    public static void jumpToPicFlowMessage(PicFlowInfoMessage message) {
        // A new message page carrying message is shown in the main area under the class name.
        PicFlowMessageFragment fragment = new PicFlowMessageFragment();
        fragment.setPicFlowInfoMessage(message);
        JumpToMain(fragment, PicFlowMessageFragment.class.getName());
    }

    /**
     * 跳转到图鉴详情
     */
    public static void jumpToPictorialDetailFragment(
            int position, List<PictorialDay> dayList, int size, int what) {
        // Same flow as the artist JumpToPictureBrowse: a detail page already in the stack is
        // returned to without new data, and only a new page gets position, dayList, size and what.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof PictorialDetailFragment)) {
            return;
        }

        if (FragmentNavigator.getInstance().getFragment(PictorialDetailFragment.class.getName()) != null) {
            FragmentNavigator.getInstance().backToFragment(PictorialDetailFragment.class.getName(), false);
        } else {
            PictorialDetailFragment pictorialDetailFragment = new PictorialDetailFragment();
            pictorialDetailFragment.initPictorialDatas(position, dayList, size, what);
            JumpToMain(pictorialDetailFragment, PictorialDetailFragment.class.getName());
        }
    }

    public static void jumpToPictorialListFragment() {
        // A list page already in the stack is returned to; otherwise a new one goes to the sub
        // area.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof PictorialListFragment)) {
            return;
        }

        if (FragmentNavigator.getInstance().getFragment(PictorialListFragment.class.getName()) != null) {
            FragmentNavigator.getInstance().backToFragment(PictorialListFragment.class.getName(), false);
        } else {
            JumpTo(new PictorialListFragment(), PictorialListFragment.class.getName());
        }
    }

    public static void jumpToRecMoreCommentListFragment(String name, long album_id, String resourceType, long userId, String pagePsrc) {
        // The tag starts with RecCommentListAdapter and joins the type and album_id; the title is
        // 热门评论.
        RecCommentListFragment fragment = RecCommentListFragment.newInstance(resourceType, album_id, userId, "热门评论", name, null, 2, pagePsrc);

        JumpToMain(fragment, "RecCommentListAdapter" + resourceType + "_" + album_id);
    }

    public static void jumpToShowFragment() {
        // These show entry points only show a toast; nothing is opened.
        ToastUtils.show("请下载声悦App观看");
    }

    /** Opens the live-show ranking list of one type (RankingListFragment.RANKING_*). */
    public static void JumpToRankingFrament(int type) {
        // Tagged by the class's simple name rather than the full name the other helpers use.
        JumpToMain(cn.zenrevik.ui.show.ranking.RankingListFragment.getInstance(type),
                cn.zenrevik.ui.show.ranking.RankingListFragment.class.getSimpleName());
    }

    public static void jumpToShowSinger(String from) {
        ToastUtils.show("请下载声悦App观看");
    }

    /**
     * 加入到主界面
     */
    public static void jumpToShowWebFragment(String url, String title) {
        // bResumeReload is set, menu and search are hidden and psrc is "show"; the page is added
        // with addFragment rather than through the main or sub area helpers.
        WebFragment fragment = new WebFragment();
        fragment.bResumeReload = true;
        fragment.showSearch = false;
        fragment.showMenu = false;
        fragment.setUrl(url);
        fragment.setTitleEx(title);
        fragment.setPagePsrc("show");
        FragmentNavigator.getInstance().addFragment(fragment);
    }

    public static void jumpToSongListCommentFragment(int opeartion, String tile, long userId, String resourceType, String key_word, long adiminId, String pagePsrc) {
        // The tag joins resourceType and userId, so each user's collection comments get their own
        // tag.
        CollectorCommentFragment fragment = CollectorCommentFragment.newInstance(opeartion, resourceType, userId, adiminId, "评论", key_word + ":" + tile, null, 2, pagePsrc);

        JumpToMain(fragment, "CollectorCommentFragment" + resourceType + "_" + userId);
    }

    /**
     * 歌曲贡献者
     */
    public static void jumpToUploadContributorsListFragment(String songId, long songList, int songListType, String comeFrom) {
        // Shown in the sub area with launch mode 1 and no tag.
        UploadContributorsListFragment fragment = UploadContributorsListFragment.newInstance(songId, songList, songListType, comeFrom);
        FragmentNavigator.getInstance().showSubFragment(fragment, new FragmentOptions.FragmentOptionsBuilder().setLaunchMode(1).build());
    }

    public static void jumpToUserBindPhone(String from) {
        // Phone binding opens only when all three gates pass: the user is logged in, from is the
        // comment, reply or upload origin, and the login type is one of the three social types
        // named in UserInfo. Any other case returns silently.
        UserInfo user = UserManager.getUserInfoManager().getUserInfo();
        if (!user.isLogin()) {
            return;
        }

        if (!UserInfo.BIND_FROM_COMMENT.equals(from)
                && !UserInfo.BIND_FROM_REPLY.equals(from)
                && !UserInfo.BIND_FROM_UPLOAD.equals(from)) {
            return;
        }

        String type = user.getLoginType();
        if (!UserInfo.LOGIN_TYPE_QQ.equals(type)
                && !UserInfo.LOGIN_TYPE_WEIXIN.equals(type)
                && !UserInfo.LOGIN_TYPE_SINA.equals(type)) {
            return;
        }

        Fragment fragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "手机绑定");
        fragment.setArguments(bundle);

        FragmentNavigator.getInstance().addFragment(fragment);
    }

    /**
     * 跳转到用户上传页面
     */
    public static void jumpToUserUploadContentFragment(String type, String userPic, long userId) {
        // Besides the factory arguments, a SimpleUserInfoBean built from userId and userPic is set
        // on the new page, which goes to the sub area with launch mode 1.
        UserUploadContentFragment fragment = UserUploadContentFragment.newInstance(type, userPic, userId);
        fragment.setSimpleUserInfo(new SimpleUserInfoBean(userId, userPic));
        FragmentNavigator.getInstance().showSubFragment(fragment, new FragmentOptions.FragmentOptionsBuilder().setLaunchMode(1).build());
    }

    private static void navigaTo() {
        // Jumps from MainActivity to the root activity target with path myinfo and the current
        // user's page info, only when the navi handle exists and is enabled.
        NaviHandle naviHandle = NaviManager.getHandle();
        if (naviHandle != null && naviHandle.isEnabled()) {
            NaviTarget destTarget = NaviTarget.NAVI_ROOT_ACTIVITY;
            String path = "myinfo";
            UserPageInfo userPageInfo = UserManager.getUserInfoManager().getCurrentUserPageInfo();
            naviHandle.newJumper().withTarget(destTarget, path, userPageInfo).jump(MainActivity.getInstance());
        }
    }

    public static void navigateToOtherActivity() {
        // Checks the same handle conditions before calling navigaTo, which checks them again.
        NaviHandle naviHandle = NaviManager.getHandle();
        if (naviHandle != null && naviHandle.isEnabled()) {
            navigaTo();
        }
    }

    public static void openUrlUseWebActivity(String url, final String title, final String pagePsrc) {
        // A null or empty url returns. replaceFirst inserts values after the first &ver=, &cid=,
        // &src= and &appuid= keys: "a?x=1&ver=&cid=" becomes "a?x=1&ver=<prefix>&cid=<deviceId>",
        // and an existing value stays after the inserted text. A key that is missing, or that
        // follows '?' instead of '&', is left as is. The web activity opens only while
        // MainActivity exists and is not finishing; on a wifi-only connection it waits for the
        // dialog's connect.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final String finalUrl = url
                .replaceFirst("&ver=", "&ver=" + AppInfo2.playerApkPrefix)
                .replaceFirst("&cid=", "&cid=" + DisplayUtils.deviceId)
                .replaceFirst("&src=", "&src=" + AppInfo2.apkName)
                .replaceFirst("&appuid=", "&appuid=" + AppInfo2.getAppUid());
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            Activity activity = MainActivity.getInstance();
            if (activity != null && !activity.isFinishing()) {
                OnlineUtils.showWifiOnlyDialog(activity, new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        startWebViewActivity(finalUrl, title, pagePsrc);
                    }
                });
            }
        } else {
            Activity activity = MainActivity.getInstance();
            if (activity != null && !activity.isFinishing()) {
                startWebViewActivity(finalUrl, title, pagePsrc);
            }
        }
    }

    private static void startWebViewActivity(String url, String title, String pagePsrc) {
        // psrc joins pagePsrc and title with "->"; url, title and psrc go to WebActivity as string
        // extras for the NAVI_WEB_ACTIVITY target.
        NaviManager.newJumper(WebActivity.class)
                .putString("url", url)
                .putString("title", title)
                .putString("psrc", pagePsrc + "->" + title)
                .setTarget(NaviTarget.NAVI_WEB_ACTIVITY).jump(MainActivity.getInstance());
    }

    public static void JumpToQukuAlbum(String id, String name, boolean isPush, String pagePsrc, String uiAlbum, String beforePage, int postion) {
        // Builds an AlbumInfo with digest 13, name as both name and description, and the list
        // position. A uiAlbum that is non-empty and not "0" sets albumFlag 255, while null or ""
        // leaves it. For a push with no beforePage, the source becomes 乐库->推送. The page is pushed
        // first, then a CLICK behavior log of type 4 is sent with the path beforePage->name.
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(id);
        albumInfo.setDigest(String.valueOf(13));
        albumInfo.setName(name);
        albumInfo.setDescription(name);
        albumInfo.setPosition(postion);
        if (!TextUtils.isEmpty(uiAlbum) && !"0".equals(uiAlbum)) {
            albumInfo.albumFlag = 255;
        }
        if (isPush && TextUtils.isEmpty(beforePage)) {
            beforePage = "乐库->推送";
        }

        LibraryAlbumTabFragment libraryAlbumFragment = LibraryAlbumTabFragment.newInstance(beforePage, albumInfo);
        FragmentNavigator.getInstance().pushFragment(libraryAlbumFragment);
        BehaviorLogger.sendLog("CLICK", 4, beforePage +"->" + name, albumInfo.getId(), name, "");
    }

    public static void JumpToQukuSongList(String id, String name, String username, String pagePsrc, long userId, int playcount) {
        // Digest 8, play count and owner uid are set on a SongListInfo. The list page is pushed
        // with pagePsrc, and a CLICK log of type 1 follows with the path pagePsrc->name.
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setId(id);
        songListInfo.setDigest(String.valueOf(8));
        songListInfo.setName(name);
        songListInfo.setUserName(username);
        songListInfo.setPlayCount(playcount);
        songListInfo.setUid(userId);

        Fragment fragment = LibrarySongListTabFragment.newInstance(pagePsrc, songListInfo);
        FragmentNavigator.getInstance().pushFragment(fragment);
        BehaviorLogger.sendLog("CLICK", 1, pagePsrc + "->" + name, songListInfo.getId(), name, "");

    }

    /*
     * 用于搜索
     */
    public static void JumpToSearchResult(String text, int page) {
        // Unlike JumpFromContentToSearchResult, a results page on top makes this a no-op, so
        // neither text nor page is applied. Otherwise the held or new page gets the initial page
        // index and search text and is shown under its toString() tag. Empty text means the
        // keyboard is shown and no search runs.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof SearchResultFragment)) {
            return;
        }

        SearchResultFragment fragment;
        fragment = (SearchResultFragment) FragmentNavigator.getInstance()
                .getFragment(SearchResultFragment.class.getName());
        if (fragment == null) {
            fragment = new SearchResultFragment();
        }

        fragment.setmInitializePage(page);
        fragment.searchKey = text;
        fragment.firstIn = true;
        fragment.showKeyboard = TextUtils.isEmpty(text);
        fragment.searchOnce = !fragment.showKeyboard; // 有关键字直接查询（只进行一次查询）
        SearchFragment.jumpToHotWord = true;
        JumpTo(fragment, fragment.toString());
    }

    /** Opens the home page of the user with userId; psrc and title name where it came from. */
    public static void JumpToKSingUserFragment(String psrc, String title, long userId) {
        // The source path is psrc->title, with -1 passed to PsrcUtils.create.
        LoginHelper.openUserPage(userId, PsrcUtils.create(psrc + "->" + title, -1));
    }

    public static void JumpToUserCardTabFragment(String mUserName, String type, long mUserId) {
    }

    public static void JumpToCurItemUserCardTabFragment(String mResourceId, String type, long userId, String mNodeName) {

    }

    public static void JumpToAutoSearchResult(String key) {
    }

    public static void JumpToWebFragment(String url, String title,
                                         String pagePsrc, String lsrc) {
        // Chain entry with the given lsrc, bar shown and no item.
        JumpToWebFragment(url, title, pagePsrc, lsrc, true, null);
    }

    /**
     * 进入一个webfragment窗口.
     */
    public static void JumpToWebFullFragment(String url, String title,
                                             boolean hideWebViewSco, int mFullFragmentBgResByStyleId, String pagePsrc) {
        // Child main page side effect: the child_first_show_ad flag (default true) is read and
        // then cleared, so only the first such call sees true, and a network task fetches the
        // single-video url built from that flag. The tag counter is taken before the fragment is
        // built, and the page is shown in the main area.
        if (ChildPlayListManagerImpl.CHILD_TO_WEB_MAIN.equals(title)) {
            boolean isAd = ConfigStore.getBoolean("", "child_first_show_ad", true);
            if (isAd) {
                ConfigStore.setBoolean("", "child_first_show_ad", false, false);
            }
            ThreadUtils.runThread(ThreadUtils.TaskType.NET, new ChildSingleVideoThreadRunner(ChildUrlManagerUtils
                    .getChildSingleVideoUrl(isAd)));
        }

        String tag = "";
        tag = tag + WebFragment.class.getName();
        tag = tag + (WebFragment.fTagIndex++);
        WebFragment webFragment = createWebFullFragment(url, title, hideWebViewSco, mFullFragmentBgResByStyleId, pagePsrc);
        FragmentNavigator.getInstance().showMainFragment(webFragment, new FragmentOptions.FragmentOptionsBuilder().setTag(tag).build());
    }

    public static void JumpToWebPayFragment(MusicChargeData data, List<Music> datas, String pagepsrc, boolean isAlbum) {
        // Default pay page: andrPay.jsp under VIP_NEW_PAY_URL, which holds no '?', so the params
        // follow with '?'.
        String serverUrl = VIP_NEW_PAY_URL +
                "/andrPay.jsp";
        JumpToWebPayFragment(serverUrl, data, datas, pagepsrc, isAlbum);
    }

    public static void JumpToWebPayFragment(String url, MusicChargeData data, List<Music> datas, String pagepsrc, boolean isAlbum) {
        // url must be non-null, since contains is called on it. Download pay params from
        // buildPayParams are joined with '&' or '?' depending on whether url already has a '?';
        // unlike the base helper, they are joined even when empty. The page is titled 支付 and
        // carries data, the musics to download and the album flag.
        String strFroms = PayUrlBuilder.buildPayParams(datas, PayConstants.UsageKind.DOWNLOAD, pagepsrc);
        String serverUrl;
        if (url.contains("?")) {
            serverUrl = url + "&" + strFroms;
        } else {
            serverUrl = url + "?" + strFroms;
        }

        AppLogger.logToDebugFile("xsp", serverUrl);
        WebPayFragment fragment = new WebPayFragment();
        fragment.setUrl(serverUrl);
        fragment.setTitleEx("支付");
        fragment.setPagePsrc("");
        fragment.setData(data);

        fragment.setPayDownloadMusics(datas);
        fragment.setIsAlbumBuy(isAlbum);

        String tag = "";
        tag = tag + WebPayFragment.class.getName();
        tag = tag + (WebPayFragment.fTagIndex++);
        JumpToMain(fragment, tag);
    }

    /**
     * 跳转到音乐包主界面
     */
    public static void JumpToWebPayPlayFragment(MusicChargeData data, List<Music> datas, boolean isAlbum) {
        // The base andrPay.jsp has no '?', so play params are joined with '?' and only when
        // non-empty; the source passed to buildPayParams is null.
        String strFroms = PayUrlBuilder.buildPayParams(datas,
                PayConstants.UsageKind.PLAY, null);
        String serverUrl = VIP_NEW_PAY_URL +
                "/andrPay.jsp";
        if (!TextUtils.isEmpty(strFroms)) {
            serverUrl += "?" + strFroms;
        }

        AppLogger.logToDebugFile("xsp", serverUrl);
        WebPayFragment fragment = new WebPayFragment();
        fragment.setUrl(serverUrl);
        fragment.setTitleEx("支付");
        fragment.setPagePsrc("");
        fragment.setData(data);

        fragment.setPayPlayMusics(datas);
        fragment.setIsAlbumBuy(isAlbum);

        String tag = "";
        tag = tag + WebPayFragment.class.getName();
        tag = tag + (WebPayFragment.fTagIndex++);
        JumpToMain(fragment, tag);
    }

    private static StringBuilder buildOpenVipUrl(String url) {
        // Returns the builder so callers can append more. With no url the default andrVip.jsp?
        // page is used; otherwise '&' or '?' is added depending on whether url has a '?'. Then
        // duid, uid, dvers, source and net_type follow. Example: url "p" gives
        // "p?duid=<id>&uid=<uid>&dvers=...", and url "p?a=1" gives "p?a=1&duid=...".
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(url)) {
            builder.append(VIP_NEW_PAY_URL);
            builder.append("/andrVip.jsp?");
        } else {
            builder.append(url);
            if (url.contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
        }

        builder.append("duid=");
        builder.append(DisplayUtils.deviceId);
        // uid starts at -1 and stays -1 when any exception is thrown while reading the user info.
        int uid = -1;
        try {
            uid = UserManager.getUserInfoManager().getUserInfo().getUid();
        } catch (Exception ignore) {
        }

        builder.append("&uid=");
        builder.append(uid);
        builder.append("&dvers=");
        builder.append(AppInfo2.versionName);
        builder.append("&source=");
        builder.append(AppInfo2.apkName);
        builder.append("&net_type=");
        builder.append(NetworkStateUtil.getNetworkType());

        try {
            // Province and city default to "", which still writes the keys with empty values.
            // utf-8 is a charset every Java platform supports, so the catch below is not expected
            // to run.
            String province = ConfigStore.getString("location", "location_province", "");
            String city = ConfigStore.getString("location", "location_city", "");
            builder.append("&province=");
            builder.append(URLEncoder.encode(province, "utf-8"));
            builder.append("&city=");
            builder.append(URLEncoder.encode(city, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder;
    }

    public static WebFragment getWebFragment(String url, String title,
                                             String pagePsrc, String lsrc, BaseQukuItem item, boolean isCDFragment, int orientationType, WebFragmentInitParam webFragmentInitParam) {
        // Builds a WebFragment for url without showing it. The MBOX_WEBCLOSE=1 and
        // MBOX_NOLOADING=1 markers are read with indexOf > 0, as in createWebFullFragment. Share
        // fields from the init param are copied onto item only when the share url is non-empty,
        // creating a BaseQukuItem when item is null.
        WebFragment webFragment = new WebFragment();

        boolean hideTabView = false;
        boolean noNotLoading = false;
        if (url == null) {
            url = "";
        }

        int index = url.indexOf("MBOX_WEBCLOSE=1");
        if (index > 0) {
            hideTabView = true;
        }

        index = url.indexOf("MBOX_NOLOADING=1");
        if (index > 0) {
            noNotLoading = true;
        }

        webFragment.setUrl(url);
        webFragment.setTitleEx(title);
        webFragment.setPagePsrc(pagePsrc);
        webFragment.setLsrc(lsrc);
        webFragment.setBaseQukuItem(item);

        if (webFragmentInitParam != null && webFragmentInitParam.getShareInfo() != null) {
            WebFragmentInitParam.ShareInfoBean shareInfoBean = webFragmentInitParam.getShareInfo();

            if (!TextUtils.isEmpty(shareInfoBean.getUrl())) {
                if (item == null) {
                    item = new BaseQukuItem();
                }

                item.setShareImage(shareInfoBean.getImage());
                item.setShareText(shareInfoBean.getContent());
                item.setShareTitle(shareInfoBean.getTitle());
                item.setShareUrl(shareInfoBean.getUrl());
            }
        }

        webFragment.isCDFragment = isCDFragment;
        webFragment.isHasInAction = hideTabView;
        webFragment.useLoading = !noNotLoading;
        webFragment.useWebClose = hideTabView;
        webFragment.setOrientationType(orientationType);
        return webFragment;
    }

    public static void jumpToBindPhone(String title) {
        // title goes into the arguments under "title", and the page is shown in the main area
        // under the class name.
        Fragment fragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);

        JumpToMain(fragment, BindPhoneFragment.class.getName());
    }

    public static void jumpToPayFragment() {
    }

    public static void JumpToSearchResult(String text) {
        // Starts the search at page index 0.
        JumpToSearchResult(text, 0);

    }

    private static String getCommentSubtitle(String spread) {
        return spread;
    }

    public static void JumpToQukuAlbum(String id, String name, boolean isPush, String pagePsrc) {
        // Every shorter JumpToQukuAlbum overload passes position 0 to the seven-argument method.
        // This one passes empty uiAlbum and beforePage, and the five-argument one passes a null
        // uiAlbum, which TextUtils.isEmpty treats like "".
        JumpToQukuAlbum(id, name, isPush, pagePsrc, "", "", 0);

    }

    public static void JumpToWebFragment(String url, String title, String pagePsrc, BaseQukuItem item) {
        JumpToWebFragment(url, title, pagePsrc, "", true, item);
    }

    public static void JumpToQukuAlbum(String id, String name, boolean isPush, String pagePsrc, String beforePage) {
        JumpToQukuAlbum(id, name, isPush, pagePsrc, null, beforePage, 0);
    }

    public static void JumpToQukuAlbum(String id, String name, boolean isPush, String pagePsrc, String uiAlbum, String beforePage) {
        JumpToQukuAlbum(id, name, isPush, pagePsrc, uiAlbum, beforePage, 0);
    }

    private static void JumpToWebFragment(String url, String title, String pagePsrc, String lsrc, boolean showBar, BaseQukuItem item) {
        JumpToWebFragment(url, title, pagePsrc, lsrc, showBar, item, false);

    }

    private static void JumpToWebFragment(String url, String title, String pagePsrc, String lsrc, boolean showBar, BaseQukuItem item, boolean isCDFragment) {
        JumpToWebFragment(url, title, pagePsrc, lsrc, showBar, item, isCDFragment, 0);
    }

    public static void JumpToWebFragment(String url, String title, String pagePsrc, String lsrc, boolean showBar, BaseQukuItem item, boolean isCDFragment, int orientationType) {

        JumpToWebFragment(url, title, pagePsrc, lsrc, showBar, item, isCDFragment, orientationType, null);

    }

    public static void JumpToPictureBrowse(List<PicInfo> pics) {
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof PicBrowerFragment)) {
            return;
        }

        // Shows a local picture list, passing 1 and 0 to setLocalPictures, with a slide-in
        // animation and launch mode 3.
        PicBrowerFragment picBrowerFragment = new PicBrowerFragment();
        picBrowerFragment.setLocalPictures(pics, 1, 0);
        FragmentOptions options = new FragmentOptions.FragmentOptionsBuilder()
                .setEnterAnim(R.anim.slide_bottom_in).setLaunchMode(3).build();
        FragmentNavigator.getInstance().showMainFragment(picBrowerFragment, options);
    }

    public static void JumpToWebFragment(String url, String title, String pagePsrc, String lsrc, boolean showBar, BaseQukuItem item, boolean isCDFragment, int orientationType, WebFragmentInitParam webFragmentInitParam) {
        // Final web overload: takes the next WebFragment counter value, builds the page with
        // getWebFragment, then showBar picks JumpTo (sub area, menu and search left as the
        // fragment sets them) or hides menu and search and uses JumpToContent (main area).
        String tag = "";
        tag = tag + WebFragment.class.getName();
        tag = tag + (WebFragment.fTagIndex++);

        WebFragment webFragment = getWebFragment(url, title, pagePsrc, lsrc, item, isCDFragment, orientationType, webFragmentInitParam);
        if (showBar) {
            JumpTo(webFragment, tag);
        } else {
            webFragment.showMenu = false;
            webFragment.showSearch = false;
            JumpToContent(webFragment, tag);
        }
    }

    public static void JumpToBatch(MusicList list, boolean isQuKu, boolean showOrder, boolean isAddMusic, boolean isScan, MusicList scanList) {
        // Unlike the two-argument overload, isQuKu, showOrder, isScan and scanList are all chosen
        // by the caller, and the download flag is not set.
        BatchFragment batchFragment = new BatchFragment();
        batchFragment.argument = list;
        batchFragment.isQuKu = isQuKu;
        batchFragment.showOrder = showOrder;
        batchFragment.isScan = isScan;
        batchFragment.scanList = scanList;
        FragmentOptions options = new FragmentOptions.FragmentOptionsBuilder()
                .setEnterAnim(R.anim.slide_bottom_in).build();
        FragmentNavigator.getInstance().showMainFragment(batchFragment, options);
    }

    public static void JumpToTransparentWebFragment(String url, List<AlbumInfo> data) {
        // A null or empty url becomes "", the albums are set as pay targets and login checking is
        // off; full screen is not set here.
        TransparentWebFragment fragment = new TransparentWebFragment();
        if (!TextUtils.isEmpty(url)) {
            fragment.setUrl(url);
        } else {
            fragment.setUrl("");
        }

        fragment.setPayAlbumInfos(data);
        String tag = "";
        tag = tag + TransparentWebFragment.class.getName();
        tag = tag + (TransparentWebFragment.fTagIndex++);
        FragmentOptions options = new FragmentOptions.FragmentOptionsBuilder()
                .setTag(tag).setCheckLogin(false).build();
        FragmentNavigator.getInstance().showMainFragment(fragment, options);
    }

    public static void JumpToPictureBrowse(List<PicInfo> pics, int index, int from) {
        // Like the list overload, but index and from are chosen by the caller and no enter
        // animation is set.
        Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
        if (topFragment != null && (topFragment instanceof PicBrowerFragment)) {
            return;
        }

        PicBrowerFragment picBrowerFragment = new PicBrowerFragment();
        picBrowerFragment.setLocalPictures(pics, index, from);
        FragmentNavigator.getInstance().showMainFragment(picBrowerFragment,
                new FragmentOptions.FragmentOptionsBuilder().setLaunchMode(3).build());
    }

    public static void JumpToWebPayFragment(List<AlbumInfo> data, String pagepsrc) {
        // Album pay page: params from buildAlbumPayParams are joined with '?' only when non-empty.
        // data and the download and play musics are set to null explicitly, so the page carries
        // only the album infos.
        String strFroms = PayUrlBuilder.buildAlbumPayParams(data, pagepsrc);
        String serverUrl = VIP_NEW_PAY_URL +
                "/andrPay.jsp";
        if (!TextUtils.isEmpty(strFroms)) {
            serverUrl += "?" + strFroms;
        }

        AppLogger.logToDebugFile("xsp", serverUrl);
        WebPayFragment fragment = new WebPayFragment();
        fragment.setUrl(serverUrl);
        fragment.setTitleEx("支付");
        fragment.setPagePsrc("");
        fragment.setData(null);

        fragment.setPayDownloadMusics(null);
        fragment.setPayPlayMusics(null);
        fragment.setPayAlbumInfos(data);

        String tag = "";
        tag = tag + WebPayFragment.class.getName();
        tag = tag + (WebPayFragment.fTagIndex++);
        JumpToMain(fragment, tag);
    }

    // ---- the live-show pages of the main app ----

    /** The page to change the user's nickname: the edit page of the user's info. */
    public static void jumpToNewNameFragment() {
        // Goes to the user info edit page through jumpToEditUserInfo, with its on-top check and
        // reuse.
        jumpToEditUserInfo();
    }

    /** The account (wallet) of the show user; infoType is the info page it was opened from. */
    public static void jumpToMyAccountFragment(int infoType) {
        jumpToPayFragment();
    }

    /** The weekly star ranking, opened from the weekly star count of a user's page. */
    public static void jumpToZhouXFragment(String userId) {
        // Opens the ranking list of type RANKING_WEEKSTAR through JumpToRankingFrament.
        JumpToRankingFrament(cn.zenrevik.ui.show.ranking.RankingListFragment.RANKING_WEEKSTAR);
    }

    /** The guardians of the room with the id. */
    public static void jumpToDefendFragment(String roomId) {
        // roomId is stored through setUserId on a new page shown in the main area.
        cn.zenrevik.ui.show.user.DefendTwoFragment fragment = new cn.zenrevik.ui.show.user.DefendTwoFragment();
        fragment.setUserId(roomId);
        JumpToMain(fragment, cn.zenrevik.ui.show.user.DefendTwoFragment.class.getName());
    }

    public static void jumpToDredgeDefendFragment() {
        cn.zenrevik.show.ui.utils.XCJumperUtils.jumpToDredgeDefendFragment();
    }

    /**
     * The photos of a user at full size, starting at position; location, width and height are
     * where the clicked thumbnail sat on screen.
     */
    public static void jumpToBigPhotoFragment(String userId, int position, int[] location, int width, int height) {
        // userId and position are set on a new page, shown in the main area under the class name.
        cn.zenrevik.ui.show.user.photo.BigPhotoFragment fragment = new cn.zenrevik.ui.show.user.photo.BigPhotoFragment();
        fragment.setUserId(userId);
        fragment.setmPosition(position);
        JumpToMain(fragment, cn.zenrevik.ui.show.user.photo.BigPhotoFragment.class.getName());
    }

    /** The show page of a user; type and typeMusic are AnchorInfoTwoFragment's INFO_* values. */
    public static void jumpToMyInfoFragment(int type, int typeMusic, String userId) {
        // type, typeMusic and userId are set on a new page, shown in the main area under the class
        // name.
        cn.zenrevik.ui.show.user.AnchorInfoTwoFragment fragment = new cn.zenrevik.ui.show.user.AnchorInfoTwoFragment();
        fragment.setType(type);
        fragment.setTypeMusic(typeMusic);
        fragment.setUserId(userId);
        JumpToMain(fragment, cn.zenrevik.ui.show.user.AnchorInfoTwoFragment.class.getName());
    }

    /** The singers list of the show of the type (OnlineResultFragmentMain.LIST_TYPE_FCS: the ones followed). */
    public static void jumpToOnlineResultFragment_XC_Main(int type) {
        // The page comes from OnlineResultFragmentMain.getInstance(), and setType is applied
        // before it is shown.
        cn.zenrevik.ui.show.user.OnlineResultFragmentMain fragment = cn.zenrevik.ui.show.user.OnlineResultFragmentMain.getInstance();
        fragment.setType(type);
        JumpToMain(fragment, cn.zenrevik.ui.show.user.OnlineResultFragmentMain.class.getName());
    }

    /** The store of the show. */
    public static void jumpToShowStore() {
        // The store url comes from UrlManager, and the title is set with setTitle rather than the
        // setTitleEx the other web helpers use.
        cn.zenrevik.ui.show.ShowStoreWebFragment fragment = new cn.zenrevik.ui.show.ShowStoreWebFragment();
        fragment.setUrl(cn.zenrevik.base.utils.UrlManager.getStoreUrl());
        fragment.setTitle("商店");
        JumpToMain(fragment, cn.zenrevik.ui.show.ShowStoreWebFragment.class.getName());
    }

    /** The help page of the show. */
    public static void jumpToShowHelp() {
        // Opened through jumpToShowWebFragment, so it reloads on resume and hides menu and search.
        jumpToShowWebFragment(cn.zenrevik.base.utils.UrlManager.getXcHelpUrl(), "帮助");
    }

    /** The search of the show's singers. */
    public static void JumpToSearchShowFrament() {
        JumpToMain(new cn.zenrevik.ui.show.ShowSearchFragment(), cn.zenrevik.ui.show.ShowSearchFragment.class.getName());
    }

    public static void JumpToRankingMainFrament() {
        cn.zenrevik.show.ui.utils.XCJumperUtils.JumpToRankingMainFrament();
    }

    public static void JumpToSignFrament() {
        cn.zenrevik.show.ui.utils.XCJumperUtils.JumpToSignFrament();
    }

    /** Asks the user to log in; yes opens the login. */
    public static void JumpToShowLoginDialog() {
        // The dialog is built on MainActivity with -1 as the second constructor argument. Yes
        // opens login with LOGIN_FROM_DEFAULT, no has no listener, and the buttons are laid out
        // vertically.
        cn.zenrevik.ui.common.KwDialog dialog = new cn.zenrevik.ui.common.KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.alert_title_islogin);
        dialog.setOkBtn(R.string.alert_yes, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                JumpToLogin(UserInfo.LOGIN_FROM_DEFAULT);
            }
        });
        dialog.setMidBtn(R.string.alert_no, null);
        dialog.setButtonVertical();
        dialog.show();
    }

}
