/*
 * Builds share requests for books, chapters, topics, personal pages, audio streams and plain
 * pictures, and hands them to the ShareMgrImpl singleton. Link shares wrap a ShareMsgInfo in a
 * ShareMsgInfoPlug and pair it with a menu through shareWithMenu. Picture shares first fetch a
 * local copy of a network image through Utils.getNetPicLocalPath, then call share with a platform
 * code and a ShareData. The public shareMsgInfo overloads go through the private shareMsgInfo,
 * which validates the info, checks the network and passes through the WifiLimitHelper dialog
 * before any menu appears. On each early exit of that path the listener gets onCancel.
 */
package cn.zenrevik.ui.sharenew;

import cn.zenrevik.ui.share.ShareUtils.OnShareEventListener;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.helper.ObjectCopyUtils;
import cn.zenrevik.ixrovik.ui.playpage.base.PlayPageShareMenu;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.ixrovik.ui.square.publish.PublishData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalCenterHeader;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.sharenew.core.ExShareMenuItem;
import cn.zenrevik.ui.sharenew.core.PersonalMenuImplUpStyle;
import cn.zenrevik.ui.sharenew.core.ShareData;
import cn.zenrevik.video.parse.BlackShareMenu;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.user.social.ColorUtils;
import app.ixrovik.api.ShareIdUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享接口
 * 它已可以参与组装一些业务数据（与网络相关的），例如：分享专辑网页url
 */
public class Share {
    /**
     * Only static members are declared, so the constructor is private to prevent instances.
     */
    private Share() {
    }

    /**
     * 专辑分享，带上分享的页面
     */
    public static void shareAlbum(Context context, BookBean album, PsrcInfo psrcInfo, final OnShareEventListener listener) {
        String targetUrl;

        // The book id is turned into a string, and ShareIdUtils builds the share link from it.
        // That link goes into the third ShareMsgInfo argument.
        String shareId = ShareIdUtils.getBookShareUrl(String.valueOf(album.id));
        final String midImg = album.imgUrl == null ? "" : album.imgUrl;
        String imgUrl = midImg.startsWith("http:") || midImg.startsWith("https:") ? midImg : "http:" + midImg;
        targetUrl = imgUrl;
        String text = "我在悦读书声发现了一本好书，一起来听吧！（@悦读书声）";

        // The menu receives the book itself through PublishData.bean, while the sharePlayPage
        // method below passes a chapter.
        PublishData publishData = new PublishData();
        publishData.bean = album;

        // The last flag is false here, while sharePlayPage passes true for its chapter-based menu.
        PlayPageShareMenu shareMenu = new PlayPageShareMenu(context, publishData, psrcInfo, false);
        ShareMsgInfo shareMsgInfo = new ShareMsgInfo(album.name, text, shareId, targetUrl, text, text, text);


        // The second argument is false at every construction site shown in this class except the
        // private shareMsgInfo, which forwards its noProxy parameter.
        final ShareMsgInfoPlug shareMsgInfoPlug = new ShareMsgInfoPlug(shareMsgInfo, false);
        shareMsgInfoPlug.setOnEventListener(listener);

        ShareMgrImpl.getInstance().shareWithMenu(shareMenu, shareMsgInfoPlug);
    }

    /**
     * 专辑或者歌曲的播放页分享
     *
     * @param album        专辑信息，注意，不要传null
     */
    public static void sharePlayPage(Context context, BookBean album, ChapterBean chapterBean, PsrcInfo psrcInfo, final OnShareEventListener listener) {

        String targetUrl;

        // The link is built from the album id, not the chapter, so the shared link always points
        // at the book.
        String shareId = ShareIdUtils.getBookShareUrl(String.valueOf(album.id));
        final String midImg = album.imgUrl == null ? "" : album.imgUrl;
        String imgUrl = midImg.startsWith("http:") || midImg.startsWith("https:") ? midImg : "http:" + midImg;
        targetUrl = imgUrl;
        //分享出去的标题
        String title = album.name;
        // Puts the album name into both format slots. For a name "X", the text reads
        // "...：X,X(...)".
        String text = String.format("分享网页：%s,%s(@悦读书声)", album.name, album.name);

        // 复制一份章节信息，带上所属专辑的信息
        ChapterBean copy = (ChapterBean) ObjectCopyUtils.parcelCopy(chapterBean);
        // These fields are written on the object returned by parcelCopy, not on chapterBean. The
        // menu's PublishData therefore carries the chapter together with its book's name, image
        // and id.
        copy.bookName =  album.name;
        copy.bookImgUrl = album.imgUrl;
        copy.bookId = album.id;

        PublishData publishData = new PublishData();
        publishData.bean = copy;
        PlayPageShareMenu shareMenu = new PlayPageShareMenu(context, publishData, psrcInfo, true);

        // Unlike shareAlbum, the album name is used for both of the first two arguments, and the
        // message text only goes into the fifth slot.
        ShareMsgInfo shareMsgInfo = new ShareMsgInfo(album.name, album.name, shareId, targetUrl, text, title, title);

        final ShareMsgInfoPlug shareMsgInfoPlug = new ShareMsgInfoPlug(shareMsgInfo, false);
        shareMsgInfoPlug.setOnEventListener(listener);

        ShareMgrImpl.getInstance().shareWithMenu(shareMenu, shareMsgInfoPlug);
    }


    /**
     * 话题分享，带上分享的页面
     *
     * @param topic        话题
     */
    public static void shareTopicDetail(Context context, TopicModel topic, PsrcInfo psrcInfo, final OnShareEventListener listener) {
        // Wraps the topic name in hash marks, so a topic "a" is shared as "#a#". The same string
        // is embedded in the body text.
        String shareTitle = "#" + topic.getName() + "#";
        String text = "小伙伴们都在讨论" + shareTitle + "，快来加入吧" ;
        PublishData publishData = new PublishData();
        ArrayList<TopicModel> topicModels = new ArrayList<>();
        topicModels.add(topic);
        // The topic travels to the menu as a one-element topics list, and bean stays unset.
        publishData.topics = topicModels;

        String targetUrl = topic.getCoverUrl();
        String midImg = targetUrl == null ? "" : targetUrl;
        // Applies the same scheme normalisation as the book methods, so a null cover URL also ends
        // up as "http:".
        String imgUrl = midImg.startsWith("http:") || midImg.startsWith("https:") ? midImg : "http:" + midImg;

        String shareId = ShareIdUtils.getTopicShareUrl(topic.getId());

        PlayPageShareMenu shareMenu = new PlayPageShareMenu(context, publishData, psrcInfo, false);
        ShareMsgInfo shareMsgInfo = new ShareMsgInfo(shareTitle, text, shareId, imgUrl, text, text, text);

        final ShareMsgInfoPlug shareMsgInfoPlug = new ShareMsgInfoPlug(shareMsgInfo, false);
        shareMsgInfoPlug.setOnEventListener(listener);

        ShareMgrImpl.getInstance().shareWithMenu(shareMenu, shareMsgInfoPlug);
    }

    /**
     * 分享我的个人主页或者其他人的个人主页
     *
     * @param pageInfo UI相关数据以及公共数据
     * @param context  上下文
     * @param psrcInfo 统计日志参数
     */
    public static void sharePersonalInfo(PersonalCenterHeader pageInfo, Context context, PsrcInfo psrcInfo) {
        // With no header data, the method shows a toast and returns before any menu or URL is
        // built.
        if (pageInfo == null) {
            ToastUtils.show("暂未获取到信息");
            return;
        }

        // Chooses the extra menu items by ownership. Your own page gets copy-link, QR card, edit
        // and privacy items, and someone else's page gets follow or unfollow plus report.
        ArrayList<ShareProvider> providerList = ShareMenuImpl.getProviderList(context, false, false);
        List<ExShareMenuItem> exMenuItems;
        if (pageInfo.isIsSelf()) {
            exMenuItems = buildExMenusByPersonalCenterSelf(pageInfo);
        } else {
            exMenuItems = buildExMenusByPersonalCenterOther(pageInfo);
        }
        PersonalMenuImplUpStyle shareMenu = new PersonalMenuImplUpStyle(context, providerList, exMenuItems, pageInfo, psrcInfo);


        // The template's arToUserId, arArtistId and arCompanyId tokens are replaced with the ids
        // from PersonalIdInfo. arColor is left for the colour step below.
        final PersonalIdInfo idInfo = pageInfo.getIdInfo();
        String codeUrl = "http://tsm.audiobook.example/userSharePage?toUserId=arToUserId&artistId=arArtistId&companyId=arCompanyId&color=arColor&from=ar&t=plantform&shareType=ts"
                .replace("arToUserId", String.valueOf(idInfo.getToUserId()))
                .replace("arArtistId", String.valueOf(idInfo.getArtistId()))
                .replace("arCompanyId", String.valueOf(idInfo.getCompanyId()));
        try {
            int backColor = Color.parseColor("#FF0000");
            // The parsed colour is also stored on pageInfo, the same object the menu was given
            // above.
            pageInfo.backColor = backColor;
            if (backColor != 0) {
                // The colour is converted to a hex string and URL-encoded before it replaces the
                // arColor token in the query.
                codeUrl = codeUrl.replace("arColor", URLEncoder.encode(ColorUtils.toHexString(backColor)));
            } else {
                codeUrl = codeUrl.replace("arColor", "");
            }
        } catch (Exception e) {
        }
        // Storing the code URL on pageInfo happens before shareWithMenu, so the menu object that
        // holds pageInfo can read it once shown.
        pageInfo.codeUrl = codeUrl;

        //分享
        String text = "快来悦读书声和Ta成为朋友吧!";

        // The personal page's code URL fills the link slot that ShareIdUtils links fill elsewhere,
        // and the user's avatar is the image.
        ShareMsgInfo shareMsgInfo = new ShareMsgInfo(pageInfo.getUserName() + "的个人主页", text, codeUrl, pageInfo.getUserImg(), text, text, text);
        ShareMsgInfoPlug shareMsgInfoPlug = new ShareMsgInfoPlug(shareMsgInfo, false);
        ShareMgrImpl.getInstance().shareWithMenu(shareMenu, shareMsgInfoPlug);
    }

    /**
     * 存储分享时的统计日志
     *
     * @param from     分享的引导位置form
     * @param fromId   分享的目标id
     * @param fromName 分享的目标名称
     */
    public static void sendShareLog(int shareType, int from, long fromId, String fromName, PsrcInfo pSrcInfo) {
        // Translates the share code into the value sent in the log. Codes 1 and 2 map to
        // themselves, 5→3, 6→4, 3→5 and 27→6. Any other code leaves -1, and nothing is sent.
        int logShareType = -1;
        switch (shareType) {
            case 2:
                logShareType = 2;
                break;
            case 1:
                logShareType = 1;
                break;
            case 5:
                logShareType = 3;
                break;
            case 27:
                logShareType = 6;
                break;
            case 6:
                logShareType = 4;
                break;
            case 3:
                logShareType = 5;
                break;
        }
        if (-1 == logShareType) {
            return;
        }
        // Sends a NTS_SHARE event. pSrcInfo is converted twice, once to supply the psrc string and
        // once for the info part.
        StatReporter.send(new StatReporter.Builder("NTS_SHARE").setTargetId(fromId).setTargetName(fromName).setShareType(logShareType)
                .setFrom(from).setPsrc(PsrcUtils.convert(pSrcInfo).getPsrc()).setPsrcInfo(PsrcUtils.convert(pSrcInfo).getInfo()));
    }

    /**
     * 不带分享事件监听的分享
     */
    public static ShareMsgInfo shareMsgInfo(long id, int from, String title, String posterUrl, String usub) {
        // Delegates with a null listener, so failures only surface as a null return.
        return shareMsgInfo(id, from, title, posterUrl, usub, null);
    }

    /**
     * 按来源类型组装分享信息并弹出分享菜单
     */
    public static ShareMsgInfo shareMsgInfo(long id, int from, String title, String posterUrl, String usub, final OnShareEventListener listener) {
        // A non-positive id or an empty title cancels immediately and returns null, before any URL
        // is built.
        if (id <= 0 || TextUtils.isEmpty(title)) {
            if (listener != null) {
                listener.onCancel();
            }
            return null;
        }
        // An empty usub becomes a single space, so abstractText is never empty in the branches
        // that copy it into singerTitle.
        String abstractText = (TextUtils.isEmpty(usub)) ? " " : usub;

        String url = "";
        String shortTitle = "";
        String singerTitle = "";
        String localTitle = title;
        String webLogo = "";

        Resources resources = App.getInstance().getResources();
        // Each known from value picks a URL template and a share title. For any unlisted value url
        // stays empty, and the method cancels below.
        switch (from) {
            case 121:
                // The album_id placeholder is replaced with the id. The download link reuses the
                // same id and is later stored as the download URL.
                url = "https://m.audiobook.example/?albumid=album_id&from=ar&t=plantform".replace("album_id", String.valueOf(id));
                webLogo = "https://m.audiobook.example/down/album/album_id".replace("album_id", String.valueOf(id));
                if (!TextUtils.isEmpty(url)) {
                    singerTitle = resources.getString(R.string.album_share_default, title, "");
                }
                break;
            case 124:
                url = "https://m.audiobook.example/?pid=songlistid&from=ar&t=plantform".replace("songlistid", String.valueOf(id));
                webLogo = "https://m.audiobook.example/down/playlist/songlistid".replace("songlistid", String.valueOf(id));
                if (!TextUtils.isEmpty(url)) {
                    singerTitle = resources.getString(R.string.songlist_share_default, title, "");
                }
                break;
            case 130:
                // This branch concatenates the id straight onto the query instead of replacing a
                // placeholder, and it sets no download URL.
                url = "http://mobile.audiobook.example/mpage/fspage/zhuanqu/index.html?mainid=" + id;
                singerTitle = abstractText;
                break;
            case 134:
                url = "https://mobile.audiobook.example/mv/musicid?from=ar&t=plantform".replace("musicid", String.valueOf(id));
                if (!TextUtils.isEmpty(url)) {
                    singerTitle = resources.getString(R.string.mv_share_default, title, "");
                    // Only this branch changes the displayed title, appending the abstract after a
                    // dash: title "T" and usub "S" give "T-S".
                    localTitle = title + "-" + abstractText;
                }
                break;
            case 10001:
                url = ShareIdUtils.getBookShareUrl(String.valueOf(id));
                singerTitle = abstractText;
                break;
            case 10003:
                url = ShareIdUtils.getMomentShareUrl(id);
                // Texts over 30 characters are cut for the short title. A 45-character text yields
                // its first 30 characters plus "...".
                singerTitle = abstractText.length() > 30 ? abstractText.substring(0, 30) + "..." : abstractText;
                // The long text is capped at 140 characters before the trailing mention tag.
                // Shorter texts get the tag appended whole.
                shortTitle = abstractText.length() > 140 ? abstractText.substring(0, 140) + "...@悦读书声" : abstractText + "@悦读书声";
                break;
            case 10004:
                url = ShareIdUtils.getTopicShareUrl(String.valueOf(id));
                singerTitle = abstractText;
                break;
            default:
                break;
        }
        // For all branches except 10003, shortTitle is still empty here, so the long text falls
        // back to singerTitle.
        if (TextUtils.isEmpty(shortTitle)) {
            shortTitle = singerTitle;
        }

        if (!TextUtils.isEmpty(url)) {
            ShareMsgInfo infoSmall = new ShareMsgInfo(localTitle, abstractText, url, posterUrl);
            infoSmall.setLongText(shortTitle);
            infoSmall.setShortText(singerTitle);
            infoSmall.setShareTitle(singerTitle);
            infoSmall.setAbstractText(abstractText);
            infoSmall.setFrom(from);
            infoSmall.setDownloadUrl(webLogo);
            infoSmall.setId(id);
            // Shows the menu with noProxy and the white style both off. The built info is returned
            // even if the private method cancels afterwards, for example with no network.
            shareMsgInfo(infoSmall, false, false, listener);
            return infoSmall;
        } else {
            if (listener != null) {
                listener.onCancel();
            }
            return null;
        }
    }

    /**
     * 校验分享信息，网络可用时弹出分享菜单
     */
    private static void shareMsgInfo(final ShareMsgInfo msgInfo, final boolean noProxy, final boolean isFouceWhite,
                                     final OnShareEventListener listener)
    {
        // && binds tighter than ||, so this cancels when msgInfo is null, when the target URL is
        // empty, or when text, summary, content and description are all empty together.
        if (null == msgInfo || TextUtils.isEmpty(msgInfo.getTargetUrl()) || TextUtils.isEmpty(msgInfo.getText())
                && TextUtils.isEmpty(msgInfo.getSummary()) && TextUtils.isEmpty(msgInfo.getContent()) && TextUtils.isEmpty(msgInfo.getDescription())) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        if (TextUtils.isEmpty(msgInfo.getTitle())) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        // When offline, the user sees a toast and the listener is cancelled before the wifi dialog
        // is ever shown.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        // The menu is built only inside onClickConnnet, so the share waits for the wifi-limit
        // dialog's outcome. Declining reaches unClickConnet and cancels.
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                // The menu is anchored to MainActivity.getInstance() rather than to a
                // caller-supplied context.
                final MainActivity activity = MainActivity.getInstance();
                ArrayList<ShareProvider> list;
                ShareMenuImpl shareMenu;
                // The provider list depends on from. 145, 134, 130, 148 and 126 use the
                // two-argument form with false. 124 and 121 use the three-argument form, whose
                // first flag is true only for 121. 10001 uses false, false. Every other value,
                // including 10003 and 10004, uses the two-argument form with true.
                if (msgInfo.getFrom() == 145 || msgInfo.getFrom() == 134 || msgInfo.getFrom() == 130
                        || msgInfo.getFrom() == 148 || msgInfo.getFrom() == 126) {
                    list = ShareMenuImpl.getProviderList(activity, false);
                } else if (msgInfo.getFrom() == 124 || msgInfo.getFrom() == 121) {
                    list = ShareMenuImpl.getProviderList(activity, msgInfo.getFrom() == 121, true);
                } else if (msgInfo.getFrom() == 10001) {
                    list = ShareMenuImpl.getProviderList(activity, false, false);
                } else {
                    list = ShareMenuImpl.getProviderList(activity, true);
                }
                shareMenu = new ShareMenuImpl(activity, list);
                // The white item layout is applied only when isFouceWhite is set, and the shown
                // caller passes false.
                if (isFouceWhite) {
                    shareMenu.setItemResource(R.layout.share_provider_white_item);
                }
                //定义分享填充事件
                final ShareMsgInfoPlug shareMsgInfoPlug = new ShareMsgInfoPlug(msgInfo, noProxy);
                shareMsgInfoPlug.setOnEventListener(listener);
                ShareMgrImpl.getInstance().shareWithMenu(shareMenu, shareMsgInfoPlug);
            }

            @Override
            public void unClickConnet() {
                super.unClickConnet();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 获取自己的个人主页菜单,只分享，不用支持屏蔽，举报
     */
    private static List<ExShareMenuItem> buildExMenusByPersonalCenterSelf(PersonalCenterHeader pageInfo) {
        // The capacity matches the four items always added. Item 26 also appears in the audio
        // stream menu as copy-link.
        List<ExShareMenuItem> exMenuItems = new ArrayList<ExShareMenuItem>(4);

        ExShareMenuItem copyMenu = new ExShareMenuItem(26, R.drawable.share_copy, "复制链接");
        ExShareMenuItem codeMenu = new ExShareMenuItem(22, R.drawable.share_code, "二维码名片");
        ExShareMenuItem editorMenu = new ExShareMenuItem(23, R.drawable.share_editor, "编辑资料");
        ExShareMenuItem privateMenu = new ExShareMenuItem(24, R.drawable.share_private, "隐私设置");
        exMenuItems.add(copyMenu);
        exMenuItems.add(codeMenu);
        exMenuItems.add(editorMenu);
        exMenuItems.add(privateMenu);
        return exMenuItems;
    }

    /**
     * 获取其他人主页分享的菜单
     */
    private static List<ExShareMenuItem> buildExMenusByPersonalCenterOther(PersonalCenterHeader pageInfo) {
        List<ExShareMenuItem> exMenuItems = new ArrayList<ExShareMenuItem>(2);

        // Report is created first but added last, so it always follows the follow item in the
        // menu.
        ExShareMenuItem reportMenu = new ExShareMenuItem(17, R.drawable.share_report, "举报");
        if (!pageInfo.isIsFollow()) {
            // Both follow states use id 25, and only the label tells follow from unfollow. The
            // action must therefore check the current state rather than the id.
            ExShareMenuItem addFollow = new ExShareMenuItem(25, R.drawable.share_follow, "关注");
            exMenuItems.add(addFollow);
        } else {
            ExShareMenuItem cancleFollow = new ExShareMenuItem(25, R.drawable.share_follow, "取消关注");
            exMenuItems.add(cancleFollow);
        }
        exMenuItems.add(reportMenu);
        return exMenuItems;
    }

    /**
     * 获取音频流分享的额外菜单
     */
    private static List<ExShareMenuItem> buildExMenusByAudioStream(AudioStreamInfo audioStreamInfo) {
        int initCapacity = 2;
        List<ExShareMenuItem> exMenuItems = new ArrayList<ExShareMenuItem>(initCapacity);

        // Adds save-to-album (16) before copy-link (26), which fixes their order in the menu.
        ExShareMenuItem copyMenu = new ExShareMenuItem(16, R.drawable.short_video_share_down, "存到相册");
        exMenuItems.add(copyMenu);
        ExShareMenuItem copyMenu2 = new ExShareMenuItem(26, R.drawable.short_video_share_copy, "复制链接");
        exMenuItems.add(copyMenu2);

        return exMenuItems;
    }

    /**
     * 音频流分享，带上存到相册和复制链接菜单
     */
    public static void shareAudioStreamInfo(AudioStreamInfo audioStreamInfo, Context context, OnShareEventListener listener,
                                            AudioStreamPlug.AudioStreamDownloadCallback callback) {
        // Both the info and the context are required, and the check runs before any menu work
        // starts.
        BitmapChecker.assertTrue(audioStreamInfo != null);
        BitmapChecker.assertTrue(context != null);
        ArrayList<ShareProvider> providerList = ShareMenuImpl.getProviderList(context, false, false);
        List<ExShareMenuItem> exMenuItems = buildExMenusByAudioStream(audioStreamInfo);
        BlackShareMenu shareMenu = new BlackShareMenu(context, providerList, exMenuItems);
        // AudioStreamPlug takes the place of ShareMsgInfoPlug here, and it carries both the share
        // listener and the download callback.
        AudioStreamPlug audioStreamPlug = new AudioStreamPlug(context, audioStreamInfo);
        audioStreamPlug.setOnShareEventListener(listener);
        audioStreamPlug.setDownloadCallback(callback);
        ShareMgrImpl.getInstance().shareWithMenu(shareMenu, audioStreamPlug);
    }

    /**
     * 下载网络图片后分享到微信朋友圈
     */
    public static void sharePicToWxCircle(final String imageUrl) {
        // Runs once the network image has a local path. An empty path means the fetch failed, and
        // the user sees a toast.
        Utils.getNetPicLocalPath(imageUrl, new Utils.OnCallback() {
            @Override
            public void onResult(String localImageUrl) {
                try {
                    if (TextUtils.isEmpty(localImageUrl)) {
                        ToastUtils.show("分享失败");
                        return;
                    }
                    // Decodes with a size cap of 3 * 1024 in the helper's units. A null bitmap
                    // returns silently, with no toast.
                    Bitmap bmp = ImageUtils.decodeFileLimitedSize(localImageUrl, 3 * 1024);
                    if (bmp == null) {
                        return;
                    }
                    // Builds a 150 by 150 thumbnail from the decoded bitmap and sends it alongside
                    // the full bitmap.
                    byte[] imageThumb = Utils.imgThumbFromBitmap(bmp, 150, 150);
                    ShareData shareData = new ShareData();
                    shareData.buildWx().typeImage().bitmap(bmp).thumb(imageThumb).build();
                    // Code 2 is also the value sendShareLog keeps as 2. sharePicToWXFriend builds
                    // the same data but sends it with code 1.
                    ShareMgrImpl.getInstance().share(2, shareData);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * @param title      文章标题
     * @param targetUrl  文章跳转链接
     * @param imagesList 分享内容数据
     */
    public static void sharePicToQQZone(String title, String desc, String targetUrl, ArrayList<String> imagesList) {
        // Both a title and a target URL are required, otherwise the user gets an unsupported-type
        // toast.
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(title)) {
            ToastUtils.show("暂不支持此类型分享");
            return;
        }
        // Utils filters the image list for this target, and replaceTargetUrl gets code 5, the same
        // code later passed to share.
        ArrayList<String> qzoneImageUrls = Utils.checkQQZoneImageUrls(imagesList);
        targetUrl = Utils.replaceTargetUrl(targetUrl, 5);
        ShareData shareData = new ShareData();
        shareData.buildQzoneTImage().title(title).summary(desc).site("悦读书声").targetUrl(targetUrl).imageUrls(qzoneImageUrls).build();
        ShareMgrImpl.getInstance().share(5, shareData);
    }

    /**
     * 分享大图,其实也就是普通小图
     */
    public static void sharePicToQQFriend(final String imageUrl) {
        Utils.getNetPicLocalPath(imageUrl, new Utils.OnCallback() {
            @Override
            public void onResult(String localImageUrl) {
                if (TextUtils.isEmpty(localImageUrl)) {
                    ToastUtils.show("分享失败");
                    return;
                }
                ShareData shareData = new ShareData();
                // Only the local file path is handed over, with no bitmap decoding, unlike the two
                // picture methods with thumbnails.
                shareData.buildQQImage().appName("悦读书声").imageLocalUri(localImageUrl).build();
                ShareMgrImpl.getInstance().share(6, shareData);
            }
        });
    }

    /**
     * 分享大图给微博
     */
    public static void sharePicToWeiBo(final String imageUrl) {
        Utils.getNetPicLocalPath(imageUrl, new Utils.OnCallback() {
            @Override
            public void onResult(String localImageUrl) {
                if (TextUtils.isEmpty(localImageUrl)) {
                    ToastUtils.show("分享失败");
                    return;
                }
                ShareData shareData = new ShareData();
                // This builder is finished with buildImg instead of build, and the result goes out
                // with code 3.
                shareData.buildSinaWb().imagePath(localImageUrl).buildImg();
                ShareMgrImpl.getInstance().share(3, shareData);
            }
        });
    }

    /**
     * 分享大图,其实也就是普通小图
     */
    public static void sharePicToWXFriend(final String imageUrl) {
        Utils.getNetPicLocalPath(imageUrl, new Utils.OnCallback() {

            @Override
            public void onResult(String localImageUrl) {
                try {
                    if (TextUtils.isEmpty(localImageUrl)) {
                        ToastUtils.show("分享失败");
                        return;
                    }
                    // This is the same decode, thumbnail and silent-null handling as
                    // sharePicToWxCircle, differing only in the code 1 passed to share.
                    Bitmap bmp = ImageUtils.decodeFileLimitedSize(localImageUrl, 3 * 1024);
                    if (bmp == null) {
                        return;
                    }
                    byte[] imageThumb = Utils.imgThumbFromBitmap(bmp, 150, 150);
                    ShareData shareData = new ShareData();
                    shareData.buildWx().typeImage().bitmap(bmp).thumb(imageThumb).build();
                    ShareMgrImpl.getInstance().share(1, shareData);
                } catch (Exception e) {
                }
            }
        });
    }
}
