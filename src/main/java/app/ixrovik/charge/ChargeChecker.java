package app.ixrovik.charge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.ui.fragment.TsWebFragment;
import core.app.tingshu.api.TingshuHost;

/**
 * Checks the user's rights to audiobook chapters with the charge server before they play or
 * download. A chapter goes ahead only when the server granted the right to the current user;
 * otherwise the user is sent to the pay page, and nothing plays or downloads unless the purchase
 * is made.
 */
public final class ChargeChecker {

    /** What a check is for. */
    public enum Entrance {
        SINGLE_PLAY,
        BATCH_PLAY,
        SINGLE_DOWNLOAD,
        BATCH_DOWNLOAD,
        QUERY_DOWNLOAD_BY_BOOKID
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ChargeChecker() {
    }

    /** Checks chapters for playing; true when they may play now. */
    public static boolean check(JsBridge bridge) {
        return check(bridge, false);
    }

    /**
     * Checks chapters for playing or downloading. True when the current user was already granted
     * every chapter, and the caller goes ahead at once; otherwise false, and the bridge hears the
     * server's answer.
     */
    public static boolean check(JsBridge bridge, boolean download) {
        if (bridge == null) {
            return false;
        }
        List<ChapterBean> chapters = bridge.getChargeChapterList();
        boolean batch = chapters != null && chapters.size() > 1;
        if (download) {
            bridge.setTsChargeEntrance(batch ? Entrance.BATCH_DOWNLOAD : Entrance.SINGLE_DOWNLOAD);
        } else {
            bridge.setTsChargeEntrance(batch ? Entrance.BATCH_PLAY : Entrance.SINGLE_PLAY);
        }
        if (isGranted(chapters, download)) {
            return true;
        }
        startTask(bridge, download);
        return false;
    }

    /** Checks a chapter download; the user is asked to pay when the right is missing. */
    public static boolean checkAndPrompt(JsBridge bridge) {
        return check(bridge, true);
    }

    /** After a purchase: the chapter playing now is checked again, so its rights are current. */
    public static void check(int reason) {
        BookBean book = UserManager.getPlayControl().getCurBook();
        ChapterBean chapter = UserManager.getPlayControl().getCurChapter();
        if (book == null || chapter == null) {
            return;
        }
        startTask(new JsBridge(book, chapter) {
            @Override
            public void buySucceed() {
            }

            @Override
            public void resume(List<ChapterBean> chapters) {
            }

            @Override
            public void netFailed() {
            }
        }, false);
    }

    private static boolean isGranted(List<ChapterBean> chapters, boolean download) {
        if (chapters == null || chapters.isEmpty()) {
            return false;
        }
        int uid = UserManager.getUserInfoMgr().getCurrentUserId();
        for (ChapterBean chapter : chapters) {
            if (chapter == null || !chapter.verifyState.isValidFor(uid)) {
                return false;
            }
            if (!(download ? chapter.downRight : chapter.playRight)) {
                return false;
            }
        }
        return true;
    }

    private static void startTask(final JsBridge bridge, final boolean download) {
        IUserInfoMgr user = UserManager.getUserInfoMgr();
        int uid = -1;
        String sid = null;
        if (user.getLoginStatus() == UserInfo.STATUS_LOGGED_IN) {
            uid = user.getCurrentUserId();
            UserInfo info = user.getUserInfo();
            sid = info == null ? null : info.getSessionId();
        }
        ChargeRequest request = new ChargeRequest(bridge,
                download ? ChargeTask.TYPE_DOWNLOAD : ChargeTask.TYPE_PLAY);
        ChargeTask task = new ChargeTask(uid, sid, request, new ChargeTaskListener() {
            @Override
            public void onStart(ChargeRequest request, ChargeTask task) {
            }

            @Override
            public void onSuccess(ChargeRequest request) {
                onChecked(bridge, download);
            }

            @Override
            public void onFailure(ChargeRequest request) {
                bridge.netFailed();
            }

            @Override
            public void onCancel() {
            }
        });
        EXECUTOR.execute(task);
    }

    private static void onChecked(JsBridge bridge, boolean download) {
        List<ChapterBean> granted = new ArrayList<ChapterBean>();
        List<ChapterBean> missing = new ArrayList<ChapterBean>();
        List<ChapterBean> chapters = bridge.getChargeChapterList();
        if (chapters != null) {
            for (ChapterBean chapter : chapters) {
                if (chapter == null) {
                    continue;
                }
                if (download ? chapter.downRight : chapter.playRight) {
                    granted.add(chapter);
                } else {
                    missing.add(chapter);
                }
            }
        }
        if (!granted.isEmpty()) {
            bridge.resume(granted);
        } else {
            // nothing may play: the waiting job ends as refused, the pay page still opens
            bridge.netFailed();
        }
        if (!missing.isEmpty()) {
            openPayPage(bridge, missing);
        }
    }

    /** Opens the pay page of the missing chapters; a purchase there calls buySucceed. */
    private static void openPayPage(JsBridge bridge, List<ChapterBean> missing) {
        StringBuilder url = new StringBuilder(TingshuHost.BASE_URL).append("/v2/api/pay/chapters?albumId=");
        if (bridge.chargeBook != null) {
            url.append(bridge.chargeBook.id);
        }
        url.append("&ids=");
        for (int i = 0; i < missing.size(); i++) {
            if (i > 0) {
                url.append(',');
            }
            url.append(missing.get(i).id);
        }
        TsWebFragment page = TsWebFragment.newInstance();
        page.setParams(LoginHelper.createWebParams(url.toString(), "", "charge", ""));
        page.setJsBridge(bridge);
        FragmentNavigator.getInstance().showFragment(page);
    }
}
