/*
 * Process-wide singleton that fronts the remote comment service. Each API method builds a
 * parameter map that starts with the static clientId, wraps it in a Request with an endpoint, HTTP
 * method and parser, and runs it through ApiCall, which reports to the caller's Callback. The
 * static init must run before getInstance, because construction reads config and every request
 * reads clientId. Login state is the accessToken field: getInstance reloads it from the
 * "accesstoken" preferences, and setUserInfo sets it through a bind-then-token chain. attachToView
 * builds a comment bar from the inner view classes with fixed ids and asks for the topic count;
 * TopicBindCallback and CommentCountCallback later find those views by id and attach their clicks.
 */
package cn.zenrevik.ixrovik.cyan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.cyan.android.sdk.entity.AccessToken;
import cn.zenrevik.ixrovik.cyan.android.sdk.entity.UserInfo;
import cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.ApiCall;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.Callback;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.Request;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.Request.HttpMethod;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.CommentCounts;
import cn.zenrevik.ixrovik.core.album.comment.bean.CommentListResult;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentPage;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.CommentReplies;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.CommentStats;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.CurrentUser;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.ImageUploadResult;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.SubmitResult;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.TopicCountResult;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.TopicLoadResult;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.TopicScoreListResult;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.TopicScoreResult;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.VoteResult;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.AccessTokenParser;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.AccountBindParser;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.CommentsParser;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.RepliesParser;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.SubmitParser;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.TopicCountParser;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.TopicLoadParser;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.TopicScoreListParser;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.TopicScoreParser;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.UserInfoParser;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.VoteParser;
import cn.zenrevik.ixrovik.cyan.support.BitmapLoader;
import cn.zenrevik.ixrovik.cyan.support.CollectionUtils;
import cn.zenrevik.base.uilib.DimenUtils;
import cn.zenrevik.ixrovik.cyan.support.HmacSigner;
import cn.zenrevik.ixrovik.cyan.support.SignUtils;
import cn.zenrevik.ixrovik.cyan.support.StringUtils;
import cn.zenrevik.ixrovik.cyan.support.UvStatReporter;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

/**
 * cyan评论API，主要方法入口。
 */
public class
    CommentManager {
    // 评论数字view id
    private static final int COUNT_VIEW_ID = 9001;
    // 赞
    private static final int ACTION_BUTTON_ID = 9002;
    // 分享面板title view
    private static final int TITLE_VIEW_ID = 9003;
    // 评论入口layout id
    private static final int ENTRY_LAYOUT_ID = 9004;
    // 资源目录
    private static File externalDir;
    /**
     * Set only by the static block, and only when external storage is mounted; otherwise it stays
     * null.
     */
    private static File cacheDir;
    private static int BUILD_DATE = 20131230;

    /**
     * These drawables are static and shared by every bar and popup; loadIcons replaces all of them
     * on each attachToView, so views built earlier keep the drawable objects they were given.
     */
    private static Drawable iconNormal;
    private static Drawable iconPressed;
    private static Drawable voteNormal;
    private static Drawable votePressed;
    private static Drawable sinaIcon;
    private static Drawable qqIcon;
    private static Drawable wxFriendsIcon;
    private static Drawable wxCircleIcon;
    public static final String VIEW_COMMENT_ACTION = "view_comment";
    public static final String EDIT_COMMENT_ACTION = "edit_comment";

    /**
     * Created once inside getInstance; logout relies on it to flush the cookie removal, so logout
     * needs getInstance to have run.
     */
    private CookieSyncManager cookieSync;
    /**
     * Per-install identifier held in the "uuid" preferences; loadTopic sends it with the UV
     * report.
     */
    private String deviceUuid;
    /**
     * Overwritten by every getInstance call, so the preference writes in fetchAccessToken and
     * logout use whichever context called getInstance last.
     */
    private Context context;
    private static CommentManager instance;

    /**
     * Loaded by reflection in initSdk only when the app has metadata and sharing is enabled;
     * otherwise it stays null, and the default branch of share builds its Intent with this value.
     */
    private Class shareActivityClass;
    private Class wxShareHelperClass;
    /**
     * A non-null value is what submitComment and fetchUserInfo treat as logged in; only its token
     * string and expiry are persisted to preferences.
     */
    private AccessToken accessToken;
    /**
     * Written by the background thread of CommentEntryButton and handed to ShareHelper for both
     * WeChat platforms; each new share button overwrites it.
     */
    private Bitmap bitmap;
    /**
     * Set by setUserInfo; bindAccount later writes the bound userId into this same object.
     */
    private UserInfo userInfo;
    /**
     * Cache for fetchUserInfo; only a successful fetch sets it and only logout clears it.
     */
    private CurrentUser currentUser;

    /**
     * Filled by init through String.valueOf, so a null argument is stored as the text "null"
     * rather than as null.
     */
    public static String clientId;
    public static String clientSecret;
    public static String appKey;
    public static String appVersion;
    /**
     * Read during construction by initSdk and again by createCommentBar, so init has to be called
     * before getInstance and before attaching a bar.
     */
    public static CyanConfig config;

    static {
        // Runs once when the class is loaded. The cyan directory is created only when the storage
        // state string equals "mounted", and deleteOnExit registers it for deletion when the
        // virtual machine exits normally.
        if (Environment.getExternalStorageState().equals("mounted")) {
            externalDir = Environment.getExternalStorageDirectory();
            String path = externalDir.getAbsolutePath() + "/cyan";
            cacheDir = new File(path);
            cacheDir.deleteOnExit();
            cacheDir.mkdirs();
        }
    }

    /**
     * Private so instances come only from getInstance; context is assigned before initSdk because
     * initSdk reads the package manager from it.
     */
    private CommentManager(Context context) {
        this.context = context;
        initSdk();
    }

    /**
     * Only the first call, under the class lock, creates the instance, the cookie sync manager and
     * the device uuid. The token reload and the context swap below run outside the lock on every
     * call.
     */
    public static CommentManager getInstance(Context context) {
        synchronized (CommentManager.class) {
            if (instance == null) {
                instance = new CommentManager(context);
                instance.cookieSync = CookieSyncManager.createInstance(context);
                // The uuid is generated once and committed, so later calls and later launches
                // reuse the stored value instead of creating a new one.
                SharedPreferences preferences = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
                if (preferences.contains("uuid")) {
                    instance.deviceUuid = preferences.getString("uuid", "");
                } else {
                    instance.deviceUuid = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("uuid", instance.deviceUuid);
                    editor.commit();
                }
            }
        }
        // When a token is stored, each call replaces the in-memory token with it, including one
        // set through setAccessToken; a stored token without an expiry reads back as 0.
        SharedPreferences preferences = context.getSharedPreferences("accesstoken", Context.MODE_PRIVATE);
        if (preferences.contains("access_token")) {
            instance.accessToken = new AccessToken();
            instance.accessToken.token = preferences.getString("access_token", "");
            instance.accessToken.expiresIn = preferences.getLong("expired_in", 0L);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Reads the application's metadata and, when share is enabled, loads the share activity and
     * helper classes by reflection and writes the three platform app ids into their static fields.
     * Any exception, such as a missing class or field, is logged under the tag "cyan", and the
     * steps after the failing one are skipped.
     */
    private void initSdk() {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null && config.shareEnabled) {
                shareActivityClass = Class.forName("com.sohu.cyan.android.sdk.activity.ShareActivity");
                wxShareHelperClass = Class.forName("com.sohu.cyan.android.sdk.api.WXShareHelper");
                // String.valueOf turns a metadata key that is absent into the text "null" instead
                // of failing.
                shareActivityClass.getField("WEIBO_APP_ID").set(shareActivityClass,
                        String.valueOf(applicationInfo.metaData.get("sina_weibo_appid")));
                shareActivityClass.getField("TECENT_APP_ID").set(shareActivityClass,
                        String.valueOf(applicationInfo.metaData.get("qq_appid")));
                wxShareHelperClass.getField("WEIXIN_APP_ID").set(shareActivityClass,
                        String.valueOf(applicationInfo.metaData.get("weixin_appid")));
            }
        } catch (Exception e) {
            Log.e("cyan", "init sdk error", e);
        }
    }

    /**
     * 获取topic的评论数。
     * 
     * @param topicSourceId
     *            topic sourceId
     * @param topicUrl
     *            topic url
     * @param topicId
     *            topic id
     * @param callback
     *            获取topic评论数回调，返回topic评论数；参数全部为空时回调参数错误
     */
    public void getTopicCommentCount(String topicSourceId, String topicUrl, long topicId,
            Callback<CommentStats> callback) {
        // The endpoint is chosen by priority: a positive topicId uses the comment-list endpoint;
        // otherwise a non-empty source id or url uses topic load; with neither, the callback gets
        // PARAMS_ERROR and no request is made. Example: topicId 0, source id "a1", url null sends
        // topic_source_id a1 with an empty topic_url to topic load.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", clientId);
        if (topicId > 0) {
            params.put("topic_id", String.valueOf(topicId));
            // The caller receives only the total, so the list request asks for page 1 with a page
            // size of 0.
            params.put("page_size", "0");
            params.put("page_no", "1");
            Callback<CommentListResult> topicCallback = new Callback<CommentListResult>() {

                @Override
                public void onError(CyanException e) {
                    callback.onError(e);
                }

                @Override
                public void onSuccess(CommentListResult result) {
                    // The list total is copied into a fresh CommentStats so both branches answer
                    // the caller with the same type.
                    CommentStats stat = new CommentStats();
                    stat.commentCount = result.total;
                    callback.onSuccess(stat);
                }
            };

            Request<CommentListResult> request = new Request<CommentListResult>(
                    "http://changyan.sohu.com/api/2/topic/comments", params,
                    HttpMethod.GET, CommentsParser.create()) {
            };
            new ApiCall<CommentListResult>(request, topicCallback).execute();
        } else if (StringUtils.isNotEmpty(topicSourceId) || StringUtils.isNotEmpty(topicUrl)) {
            if (StringUtils.isNotEmpty(topicSourceId)) {
                params.put("topic_source_id", topicSourceId);
            }
            if (StringUtils.isNotEmpty(topicUrl)) {
                params.put("topic_url", topicUrl);
            } else {
                // On this path topic_url is always present, as an empty string when only the
                // source id was given.
                params.put("topic_url", "");
            }
            params.put("page_size", "0");
            params.put("page_no", "1");

            Callback<TopicLoadResult> topicCallback = new Callback<TopicLoadResult>() {

                @Override
                public void onError(CyanException e) {
                    callback.onError(e);
                }

                @Override
                public void onSuccess(TopicLoadResult result) {
                    // Here the count comes from the loaded topic's commentCount rather than from a
                    // list total.
                    CommentStats stat = new CommentStats();
                    stat.commentCount = result.commentCount;
                    callback.onSuccess(stat);
                }
            };

            Request<TopicLoadResult> request = new Request<TopicLoadResult>(
                    "http://changyan.sohu.com/api/2/topic/load", params,
                    HttpMethod.GET, TopicLoadParser.create()) {
            };
            new ApiCall<TopicLoadResult>(request, topicCallback).execute();

        } else {
            // Reported through the callback rather than thrown, so callers handle bad arguments
            // the same way as network errors.
            callback.onError(new CyanException("params error", CyanException.PARAMS_ERROR));
        }
    }

    /**
     * 加载topic信息
     * 
     * @param topicSourceId
     *            第三方对应topicId
     * @param topicUrl
     *            topic url
     * @param callback
     *            加载topic回调
     */
    public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, int pageSize, int hotSize,
            Callback<TopicLoadResult> callback) {
        // Unlike getTopicCommentCount, no identifier is required: the source id is optional, a
        // missing url is sent as a single space, and topic_title is put even when it is null.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", clientId);
        if (StringUtils.isNotEmpty(topicSourceId)) {
            params.put("topic_source_id", topicSourceId);
        }
        params.put("topic_url", StringUtils.isEmpty(topicUrl) ? " " : topicUrl);
        params.put("topic_title", topicTitle);
        params.put("page_size", String.valueOf(pageSize));
        params.put("hot_size", String.valueOf(hotSize));
        Request<TopicLoadResult> request = new Request<TopicLoadResult>("http://changyan.sohu.com/api/2/topic/load",
                params, HttpMethod.GET, TopicLoadParser.create()) {
        };
        new ApiCall<TopicLoadResult>(request, callback).execute();
        // The UV report starts right after the load is started, without waiting for its result,
        // and uses the deviceUuid fixed in getInstance.
        UvStatReporter.reportUvStat(clientId, deviceUuid);
    }

    /**
     * Bottom sheet with four share buttons. CommentEntryButton builds one only after its share
     * image has loaded, and each button calls share on the enclosing manager with the topic values
     * stored here.
     */
    private class SharePopup {

        private String topicSourceId;
        private String topicUrl;
        private Activity activity;
        private PopupWindow popupWindow;
        private String imageUrl;

        public SharePopup(Activity activity, String topicSourceId, String topicUrl, String imageUrl) {
            this.topicSourceId = topicSourceId;
            this.topicUrl = topicUrl;
            this.activity = activity;
            this.imageUrl = imageUrl;
            // The outer container fills the popup window while the inner white layout is pinned to
            // its bottom, so the space above the sheet shows the popup's translucent background.
            RelativeLayout container = new RelativeLayout(activity);
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            RelativeLayout layout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.setLayoutParams(params);
            layout.setPadding(0, DimenUtils.dp(activity, 20f), 0, DimenUtils.dp(activity, 37f));
            layout.setBackgroundColor(Color.WHITE);

            TextView title = new TextView(activity);
            title.setId(TITLE_VIEW_ID);
            title.setText("");
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextSize(DimenUtils.dp(activity, 12f));
            title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(title);

            LinearLayout buttonLayout = new LinearLayout(activity);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The button row is placed below the title through TITLE_VIEW_ID, so the title view
            // must keep that id for the layout to resolve.
            params.addRule(RelativeLayout.BELOW, TITLE_VIEW_ID);
            params.setMargins(0, DimenUtils.dp(activity, 40f), 0, 0);
            buttonLayout.setLayoutParams(params);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.addView(createShareButton("", sinaIcon, SharePlatform.SINA_WEIBO));
            buttonLayout.addView(createShareButton("QQ", qqIcon, SharePlatform.QQ));
            buttonLayout.addView(createShareButton("", wxFriendsIcon, SharePlatform.WXFRIENDS));
            buttonLayout.addView(createShareButton("", wxCircleIcon, SharePlatform.WXCIRCLE));
            layout.addView(buttonLayout);
            container.addView(layout);
            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A background of black at alpha 150 out of 255 dims whatever lies behind the sheet.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0, 0, 0)));
        }

        /**
         * Builds one icon-over-label cell. Zero width with weight 1 makes the four cells split the
         * row evenly; the click forwards the popup's stored topic values, image url and this
         * cell's platform to share.
         */
        private LinearLayout createShareButton(String text, Drawable background, final SharePlatform platform) {
            LinearLayout lLayout = new LinearLayout(activity);
            lLayout.setOrientation(LinearLayout.VERTICAL);
            lLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            lLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageButton btn = new ImageButton(activity);
            btn.setLayoutParams(new LinearLayout.LayoutParams(DimenUtils.dp(activity, 45f), DimenUtils.dp(activity,
                    45f)));
            btn.setBackgroundDrawable(background);
            lLayout.addView(btn);
            TextView tv = new TextView(activity);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setTextSize(DimenUtils.dp(activity, 8f));
            tv.setText(text);
            tv.setPadding(0, DimenUtils.dp(activity, 12f), 0, 0);
            lLayout.addView(tv);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getCommentManager().share(topicSourceId, topicUrl, imageUrl, activity, platform);
                }
            });
            return lLayout;
        }

        /**
         * Anchors to the first child of the activity's content view, so the activity needs a
         * content view set before show is called.
         */
        public void show() {
            ViewGroup anchor = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }

        final CommentManager getCommentManager() {
            return CommentManager.this;
        }

    }

    /**
     * The numbers are what the share Intent carries in its "platform" extra; fromValue scans every
     * constant and returns null for a number none of them holds, for example 5.
     */
    public enum SharePlatform {
        SINA_WEIBO(1), QQ(2), WXFRIENDS(3), WXCIRCLE(4);

        public static SharePlatform fromValue(int value) {
            for (SharePlatform platform : SharePlatform.values()) {
                if (platform.getValue() == value) {
                    return platform;
                }
            }
            return null;
        }

        private int value;

        private SharePlatform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * 获取评论列表(分页)，空实现
     * 
     * @param pageSize
     *            分页大小
     * @param pageNo
     *            第几页
     */
    public void getCommentList(int pageSize, int pageNo, final Callback<CommentPage> callback) throws CyanException {
    }

    /**
     * 获取评论数，空实现
     * 
     * @param topicId
     *            topic id
     */
    public void getCommentStats(Long topicId, int pageSize, Long pageNo, Callback<CommentCounts> callback)
            throws CyanException {
    }

    /**
     * 获取用户信息
     * 
     * @param listener
     *            获取用户信息回调
     * @throws CyanException
     *             未登录时抛出
     */
    public void fetchUserInfo(final Callback<CurrentUser> listener) throws CyanException {
        // Three outcomes: without a token it throws NOT_LOGGED_IN at once; without a cached user
        // it fetches over HTTPS and caches the reply; with a cached user it answers synchronously
        // through the listener.
        if (accessToken == null) {
            throw new CyanException("", CyanException.NOT_LOGGED_IN);
        } else if (currentUser == null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("client_id", clientId);
            params.put("access_token", accessToken.token);

            Request<CurrentUser> request = new Request<CurrentUser>("https://changyan.sohu.com/api/2/user/info",
                    params, HttpMethod.GET, UserInfoParser.create()) {
            };
            new ApiCall<CurrentUser>(request, new Callback<CurrentUser>() {

                @Override
                public void onError(CyanException e) {
                    listener.onError(e);
                }

                @Override
                public void onSuccess(CurrentUser result) {
                    // The cache is filled before the listener runs, so a second call from inside
                    // the listener is answered from the cache without another request.
                    currentUser = result;
                    listener.onSuccess(result);
                }
            }).execute();
        } else {
            listener.onSuccess(currentUser);
        }
    }

    /**
     * 获取topic的打分统计数据
     * 
     * @param topicId
     *            topic id
     */
    public void getTopicScore(long topicId, String topicSourceId, String topicUrl, boolean simple,
            final Callback<TopicScoreResult> callback) {
        // Each identifier is added only when present (a positive id, non-empty strings), so any
        // combination can be sent; with none, the request still goes out with only client_id and
        // simple.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", clientId);
        if (topicId > 0) {
            params.put("topic_id", String.valueOf(topicId));
        }
        if (StringUtils.isNotEmpty(topicSourceId)) {
            params.put("topic_source_id", topicSourceId);
        }
        if (StringUtils.isNotEmpty(topicUrl)) {
            params.put("topic_url", topicUrl);
        }
        // The flag travels as the text "true" or "false".
        params.put("simple", String.valueOf(simple));
        Request<TopicScoreResult> request = new Request<TopicScoreResult>(
                "http://changyan.sohu.com/api/2/topic/ext/score", params,
                HttpMethod.GET, TopicScoreParser.create()) {
        };
        new ApiCall<TopicScoreResult>(request, callback).execute();
    }

    /**
     * Stays null until a CommentEntryButton's background load has finished, and holds whatever the
     * last load returned.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 获取评论列表
     * 
     * @param topicId
     *            评论列表对应的topic id
     * @param size
     *            每页条数
     * @param action
     *            页码
     */
    public void getTopicComments(long topicId, int size, int action, final Callback<CommentListResult> callback) {
        // No login or range check is made; action is sent as the page number and size as the page
        // size, exactly as given.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", clientId);
        params.put("topic_id", String.valueOf(topicId));
        params.put("page_size", String.valueOf(size));
        params.put("page_no", String.valueOf(action));
        Request<CommentListResult> request = new Request<CommentListResult>(
                "http://changyan.sohu.com/api/2/topic/comments", params,
                HttpMethod.GET, CommentsParser.create()) {
        };
        new ApiCall<CommentListResult>(request, callback).execute();
    }

    /**
     * 评论赞、踩动作
     * 
     * @param action
     *            1:支持；2：反对；
     */
    public void voteComment(long topicId, long commentId, VoteType action, final Callback<VoteResult> callback) {
        // action_type carries the enum's number, 1 for DING and 2 for CAI; voting needs no token
        // here, unlike submitting.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", clientId);
        params.put("topic_id", String.valueOf(topicId));
        params.put("comment_id", String.valueOf(commentId));
        params.put("action_type", String.valueOf(action.getValue()));
        Request<VoteResult> request = new Request<VoteResult>("http://changyan.sohu.com/api/2/comment/action", params,
                HttpMethod.GET, VoteParser.create()) {
        };
        new ApiCall<VoteResult>(request, callback).execute();
    }

    /**
     * 分页获取评论回复列表
     */
    public void getCommentReplies(long topicId, long commentId, int size, int page,
            final Callback<CommentReplies> callback) {
        // Same pattern as getTopicComments, with the comment id added to select whose replies are
        // listed; paging values are not checked.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", clientId);
        params.put("topic_id", String.valueOf(topicId));
        params.put("comment_id", String.valueOf(commentId));
        params.put("page_no", String.valueOf(page));
        params.put("page_size", String.valueOf(size));
        Request<CommentReplies> request = new Request<CommentReplies>(
                "http://changyan.sohu.com/api/2/comment/replies", params,
                HttpMethod.GET, RepliesParser.create()) {
        };
        new ApiCall<CommentReplies>(request, callback).execute();
    }

    /**
     * 图片上传，空实现
     */
    public void uploadImage(File picture, final Callback<ImageUploadResult> callback) throws CyanException {
    }

    /**
     * 评论
     * 
     * @param topicId
     *            文章ID
     * @param content
     *            内容
     * @param replyId
     *            回复的评论ID
     * @param attachmentUrls
     *            图片物料URL
     * @param appType
     *            应用类型
     * @param score
     *            文章评分即评论打分
     * @param metadata
     *            扩展字段
     * @throws CyanException
     *             未登录时抛出
     */
    public void submitComment(long topicId, String content, long replyId, String attachmentUrls, int appType,
            float score, String metadata, final Callback<SubmitResult> callback) throws CyanException {
        // The login check comes first, so no request is built without a token.
        if (accessToken == null) {
            throw new CyanException("", CyanException.NOT_LOGGED_IN);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", clientId);
        params.put("topic_id", String.valueOf(topicId));
        params.put("content", content);
        // reply_id and cmt_score are always present, while attachment urls and metadata are left
        // out when empty.
        params.put("reply_id", String.valueOf(replyId));
        if (StringUtils.isNotEmpty(attachmentUrls)) {
            params.put("attachment_urls", attachmentUrls);
        }
        // Floats are formatted by String.valueOf, so a score of 4.5f goes out as "4.5" and 0f as
        // "0.0".
        params.put("cmt_score", String.valueOf(score));
        if (StringUtils.isNotEmpty(metadata)) {
            params.put("cmt_metadata", metadata);
        }
        params.put("app_type", String.valueOf(appType));
        params.put("access_token", accessToken.token);
        // Sent as a POST over HTTPS together with the stored token string.
        Request<SubmitResult> request = new Request<SubmitResult>("https://changyan.sohu.com/api/2/comment/submit",
                params, HttpMethod.POST, SubmitParser.create()) {};
        new ApiCall<SubmitResult>(request, callback).execute();
    }

    /**
     * 评论（带AccessToken）
     * 
     * @param topicId
     *            文章ID
     * @param content
     *            内容
     * @param replyId
     *            评论ID
     * @param attachmentUrls
     *            图片物料URL
     * @param appType
     *            应用类型
     * @param score
     *            文章评分即评论打分
     * @param metadata
     *            扩展字段
     * @param accessToken
     *            请求接口的accesstoken
     * @throws CyanException
     *             accessToken为空时抛出
     */
    public void submitCommentWithToken(long topicId, String content, long replyId, String attachmentUrls, int appType,
            float score, String metadata, String accessToken, final Callback<SubmitResult> callback)
            throws CyanException {
        // Builds the same parameters as submitComment, but the token comes from the caller and the
        // stored login is neither read nor changed. Only null is rejected; an empty string is sent
        // as it is.
        if (accessToken == null) {
            throw new CyanException("error accesstoken", CyanException.INVALID_ACCESS_TOKEN);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", clientId);
        params.put("topic_id", String.valueOf(topicId));
        params.put("content", content);
        params.put("reply_id", String.valueOf(replyId));
        if (StringUtils.isNotEmpty(attachmentUrls)) {
            params.put("attachment_urls", attachmentUrls);
        }
        params.put("cmt_score", String.valueOf(score));
        if (StringUtils.isNotEmpty(metadata)) {
            params.put("cmt_metadata", metadata);
        }
        params.put("app_type", String.valueOf(appType));
        params.put("access_token", accessToken);
        Request<SubmitResult> request = new Request<SubmitResult>("https://changyan.sohu.com/api/2/comment/submit",
                params, HttpMethod.POST, SubmitParser.create()) {};
        new ApiCall<SubmitResult>(request, callback).execute();
    }

    /**
     * 设置accessToken
     * 
     * @param token
     *            accessToken
     */
    public void setAccessToken(AccessToken token) {
        // Changes memory only; the preferences keep their old value, so the next getInstance call
        // replaces this token with the stored one if a token is stored.
        this.accessToken = token;
    }

    /**
     * 设置用户信息，使用畅言鉴权和登陆
     * 
     * @param info
     *            用户信息
     * @param listener
     *            设置信息回调
     */
    public void setUserInfo(UserInfo info, ControlsHider listener) {
        // The info is kept before binding and stays kept even when bindAccount rejects it as
        // incomplete.
        this.userInfo = info;
        bindAccount(listener);
    }

    /**
     * Starts the login chain: an account-bind POST whose reply supplies userId, then
     * fetchAccessToken. The listener hears error from either request, and success only after the
     * token has been saved.
     */
    private void bindAccount(final ControlsHider listener) {
        // Both uid and nickname must be non-empty; otherwise a message is shown, nothing is sent
        // and the listener is never called.
        if (userInfo == null || !StringUtils.isNotEmpty(userInfo.uid)
                || !StringUtils.isNotEmpty(userInfo.nickname)) {
            AgreementCheckUtils.showMessage("用户信息不完整");
            return;
        }

        // A TreeMap keeps the keys sorted, so the base string built by SignUtils has a fixed order
        // for the signature.
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("client_id", clientId);
        params.put("", userInfo.uid);
        params.put("nickname", userInfo.nickname);
        params.put("img_url", userInfo.imgUrl);
        params.put("profile_url", userInfo.profileUrl);
        params.put("metadata", userInfo.metadata);
        // The sign entry is added after the signature is computed, so it is not part of the signed
        // text; clientSecret is the signing key.
        params.put("sign", HmacSigner.sign(SignUtils.buildBaseString(params), clientSecret));

        Callback<UserInfo> callback = new Callback<UserInfo>() {

            @Override
            public void onError(CyanException e) {
                listener.error(e);
            }

            @Override
            public void onSuccess(UserInfo result) {
                // The id is written into the held userInfo rather than taken from the reply
                // object, so getCurrentUser afterwards reports the bound id.
                userInfo.userId = result.userId;
                fetchAccessToken(userInfo.userId, listener);
            }
        };

        Request<UserInfo> request = new Request<UserInfo>(
                "https://changyan.sohu.com/inner/api/sdk-account-bind", params,
                Request.HttpMethod.POST, AccountBindParser.create()) {
        };

        new ApiCall<UserInfo>(request, callback).execute();
    }

    /**
     * 根据用户ID获取accessToken
     * 
     * @param userId
     *            绑定账号后返回的用户ID
     * @param listener
     *            设置信息回调
     */
    private void fetchAccessToken(final long userId, final ControlsHider listener) {
        // Signs client_id and user_id with clientSecret in the same sorted way as bindAccount.
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("client_id", clientId);
        params.put("user_id", String.valueOf(userId));
        params.put("sign", HmacSigner.sign(SignUtils.buildBaseString(params), clientSecret));

        Callback<AccessToken> callback = new Callback<AccessToken>() {

            @Override
            public void onError(CyanException e) {
                listener.error(e);
            }

            @Override
            public void onSuccess(AccessToken result) {
                // The token is set in memory and committed to the "accesstoken" preferences before
                // success is reported, so a later getInstance restores it.
                accessToken = result;
                SharedPreferences preferences = context.getSharedPreferences("accesstoken",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("access_token", result.token);
                editor.putLong("expired_in", result.expiresIn);
                editor.commit();
                listener.success();
            }
        };

        Request<AccessToken> request = new Request<AccessToken>("https://changyan.sohu.com/inner/api/accesstoken",
                params, HttpMethod.GET, AccessTokenParser.create()) {
        };

        new ApiCall<AccessToken>(request, callback).execute();
    }

    /**
     * 获取accessToken，有过设置用户登录信息即可获取
     * 
     * @return AccessToken或者空
     */
    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * 获取已经设置的用户信息
     */
    public UserInfo getCurrentUser() {
        // Returns the info given to setUserInfo, not the currentUser cached by fetchUserInfo;
        // logout leaves this value set.
        return userInfo;
    }

    /**
     * 退出登录
     */
    public void logout() throws CyanException {
        // Clears the token and the cached user but not userInfo; the token preferences are wiped
        // only when a token is stored.
        this.currentUser = null;
        this.accessToken = null;
        SharedPreferences preferences = context.getSharedPreferences("accesstoken", Context.MODE_PRIVATE);
        if (preferences.contains("access_token")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        }
        // All WebView cookies are removed between startSync and sync, so the removal is flushed to
        // storage.
        cookieSync.startSync();
        CookieManager.getInstance().removeAllCookie();
        cookieSync.sync();
    }

    /**
     * 获取topic对应的评论数
     * 
     * @param topicSourceIds
     *            topic source id list
     * @param topicUrls
     *            topic url list
     * @param topicIds
     *            topic id list
     */
    public void getTopicCount(List<String> topicSourceIds, List<String> topicUrls, List<Long> topicIds,
            Callback<TopicCountResult> callback) {
        // Each non-empty list is joined with CollectionUtils.join and sent under its own key, so
        // ids, urls and source ids can be combined in one request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", clientId);
        if (CollectionUtils.isEmpty(topicSourceIds) && CollectionUtils.isEmpty(topicUrls)
                && CollectionUtils.isEmpty(topicIds)) {
            // When all three lists are empty a message is shown, but there is no return, so the
            // request is still sent with only client_id.
            AgreementCheckUtils.showMessage("参数错误，topicSourceId,topicUrl,topicId不能同时为空");
        }
        if (CollectionUtils.isNotEmpty(topicIds)) {
            params.put("topic_id", CollectionUtils.join(topicIds, ""));
        }
        if (CollectionUtils.isNotEmpty(topicUrls)) {
            params.put("topic_url", CollectionUtils.join(topicUrls, ""));
        }
        if (CollectionUtils.isNotEmpty(topicSourceIds)) {
            params.put("topic_source_id", CollectionUtils.join(topicSourceIds, ""));
        }

        Request<TopicCountResult> request = new Request<TopicCountResult>(
                "http://changyan.sohu.com/api/2/topic/count", params,
                HttpMethod.GET, TopicCountParser.create()) {
        };
        new ApiCall<TopicCountResult>(request, callback).execute();
    }

    /**
     * 获取评论打分统计数据，包括评论数据
     * 
     * @param topicId
     *            topic id
     * @param number
     *            评论数量
     */
    public void getTopicScoreList(long topicId, String topicSourceId, String topicUrl, int number,
            Callback<TopicScoreListResult> callback) {
        // Uses the same endpoint as getTopicScore but a different parser, and sends count instead
        // of simple; identifiers follow the same present-only rule.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", clientId);
        if (topicId > 0) {
            params.put("topic_id", String.valueOf(topicId));
        }
        if (StringUtils.isNotEmpty(topicSourceId)) {
            params.put("topic_source_id", topicSourceId);
        }
        if (StringUtils.isNotEmpty(topicUrl)) {
            params.put("topic_url", topicUrl);
        }
        params.put("count", String.valueOf(number));
        Request<TopicScoreListResult> request = new Request<TopicScoreListResult>(
                "http://changyan.sohu.com/api/2/topic/ext/score", params,
                HttpMethod.GET, TopicScoreListParser.create()) {
        };
        new ApiCall<TopicScoreListResult>(request, callback).execute();
    }

    /**
     * Both WeChat targets go to ShareHelper with the last loaded bitmap. Every other platform
     * starts the reflected share activity with title, url, image url and the platform number as
     * extras. The value in topicSourceId is sent as the title extra; the comment bar passes the
     * topic title in that position.
     */
    public void share(String topicSourceId, String topicUrl, String imageUrl, Activity activity, SharePlatform platform) {
        switch (platform) {
        case WXCIRCLE:
            ShareHelper.share(activity, platform, topicSourceId, topicUrl, bitmap);
            break;
        case WXFRIENDS:
            ShareHelper.share(activity, platform, topicSourceId, topicUrl, bitmap);
            break;
        default:
            Intent intent = new Intent(activity, shareActivityClass);
            intent.putExtra("title", topicSourceId);
            intent.putExtra("url", topicUrl);
            intent.putExtra("imgUrl", imageUrl);
            intent.putExtra("platform", platform.getValue());
            activity.startActivity(intent);
            break;
        }
    }

    public enum VoteType {
        // 顶
        DING(1),
        // 踩
        CAI(2);
        private int value;

        private VoteType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 打开评论窗口，空实现
     */
    public void showCommentPanel(int action, Activity activity) {
    }

    /**
     * 打开个人中心，空实现
     */
    public void showUserCenter(Activity activity) {
    }

    /**
     * First cell of the comment bar, with layout weight 2. It does nothing when tapped until
     * bindVote supplies a topic id, and ACTION_BUTTON_ID lets TopicBindCallback find it;
     * createCommentBar passes the topic title as url.
     */
    class VoteButton extends Button {
        private String sourceId;
        private String url;

        public VoteButton(Context context, String sourceId, String url) {
            super(context);
            this.sourceId = sourceId;
            this.url = url;
            setId(ACTION_BUTTON_ID);
            setBackgroundDrawable(new ShapeDrawable(new StrokeShape()));
            setText("");
            setTextColor(Color.rgb(Integer.parseInt("", 16), Integer.parseInt("", 16), Integer.parseInt("", 16)));
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            setLayoutParams(new LinearLayout.LayoutParams(0, DimenUtils.dp(context, 30f), 2));
            setTextSize(DimenUtils.dp(context, 8f));
            setPadding(DimenUtils.dp(context, 10f), 0, DimenUtils.dp(context, 5f), 0);
        }

        /**
         * Replaces any earlier click listener. topicId is captured here, while sourceId and url
         * come from construction.
         */
        public void bindVote(final long topicId) {
            setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getCommentManager().handleTopicClick(getContext(), sourceId, url, topicId);
                }
            });
        }

        /**
         * Strokes a rounded rect inset by one offset, then fills a white rounded rect inset by two
         * offsets over it, so only the outer band of the stroke stays visible as a border.
         */
        private class StrokeShape extends Shape {

            @Override
            public void draw(Canvas canvas, Paint paint) {
                int offset = DimenUtils.dp(getContext(), 1f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(offset);
                paint.setColor(Color.rgb(Integer.parseInt((""), 16), Integer.parseInt((""), 16),
                        Integer.parseInt((""), 16)));
                Rect rc = new Rect(0 + offset, 0 + offset, canvas.getWidth() - offset, canvas.getHeight() - offset);
                canvas.drawRoundRect(new RectF(rc), offset, offset, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                rc = new Rect(0 + offset * 2, 0 + offset * 2, canvas.getWidth() - offset * 2, canvas.getHeight()
                        - offset * 2);
                canvas.drawRoundRect(new RectF(rc), offset, offset, paint);
            }
        }

        final CommentManager getCommentManager() {
            return CommentManager.this;
        }
    }

    /**
     * Badge showing the comment count, pinned to the top right of its CommentEntryLayout. It reads
     * 0 until TopicBindCallback sets the number, and COUNT_VIEW_ID is how that callback finds it.
     */
    class CommentCountView extends TextView {

        public CommentCountView(Activity activity) {
            super(activity);
            setId(COUNT_VIEW_ID);
            setText(String.valueOf(0));
            setBackgroundDrawable(new ShapeDrawable(new RoundRectShape()));
            setTextSize(DimenUtils.dp(activity, 4.5f));
            setTextColor(Color.WHITE);
            setPadding(DimenUtils.dp(activity, 1f), 0, DimenUtils.dp(activity, 1f), 0);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            setLayoutParams(params);
        }

        /**
         * Fills the whole canvas with a rounded rect whose corner radius is 3 pixels.
         */
        public class RoundRectShape extends Shape {

            @Override
            public void draw(Canvas canvas, Paint paint) {

                paint.setColor(Color.rgb(Integer.parseInt((""), 16), Integer.parseInt(("54"), 16),
                        Integer.parseInt(("28"), 16)));
                RectF r = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawRoundRect(r, 3, 3, paint);
            }
        }
    }

    /**
     * Comment entry cell holding one image button that swaps between the normal and pressed icons;
     * its click is attached later by bindCommentClick. ENTRY_LAYOUT_ID lets TopicBindCallback find
     * it.
     */
    class CommentEntryLayout extends RelativeLayout {
        ImageButton button;

        public CommentEntryLayout(final Activity activity, final String topicSourceId, final String topicUrl) {
            super(activity);
            setId(ENTRY_LAYOUT_ID);
            // The button is kept in a field because bindCommentClick attaches its listener after
            // construction.
            final ImageButton imageButton = this.button = new ImageButton(activity);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimenUtils.dp(activity,
                    35f), DimenUtils.dp(activity, 30f));
            layoutParams.setMargins(DimenUtils.dp(activity, 27.5f), 0, 0, 0);
            setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(DimenUtils.dp(activity, 30f),
                    DimenUtils.dp(activity, 30f));
            borderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            borderParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imageButton.setBackgroundDrawable(iconNormal);
            imageButton.setLayoutParams(borderParams);
            imageButton.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only DOWN and UP swap the icon; any other action, such as CANCEL, leaves the
                    // background as it is.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageButton) v).setBackgroundDrawable(iconPressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageButton) v).setBackgroundDrawable(iconNormal);
                    }
                    // Returning false leaves the event to the button's normal handling, so its
                    // click listener still fires.
                    return false;
                }
            });
            setPadding(DimenUtils.dp(activity, 2.5f), 0, DimenUtils.dp(activity, 2.5f), 0);
            addView(imageButton);
        }

        /**
         * The click calls openCommentPage on the manager with the captured values;
         * TopicBindCallback and CommentCountCallback pass the topic title in the topicUrl
         * position.
         */
        public void bindCommentClick(final String topicSourceId, final String topicUrl, final long topicId) {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    getCommentManager().openCommentPage(topicSourceId, topicUrl, topicId, getContext());
                }
            });
        }

        final CommentManager getCommentManager() {
            return CommentManager.this;
        }
    }

    /**
     * Share button of the comment bar. It does nothing when tapped until a background thread has
     * loaded imageUrl into the manager's bitmap; the handler then builds the SharePopup and
     * attaches the click that shows it.
     */
    @SuppressLint("HandlerLeak")
    private class CommentEntryButton extends ImageButton {
        public CommentEntryButton(final Activity activity, final String topicSourceId, final String topicUrl,
                final String imageUrl) {
            super(activity);
            // The no-argument Handler is bound to the looper of the thread running the
            // constructor, so handleMessage runs there and can build views.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    // Only message 1 is acted on; the popup is created here rather than in the
                    // worker thread because building it creates views.
                    if (msg.what == 1) {
                        final SharePopup popup = new SharePopup(activity, topicSourceId, topicUrl, imageUrl);
                        CommentEntryButton.this.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.show();
                            }
                        });
                    }
                }
            };

            // 后台加载分享用的图片，完成后再绑定分享面板
            new Thread() {
                @Override
                public void run() {
                    // Runs off the creating thread. The bitmap is stored on the manager before the
                    // message is sent, so share already sees it once the popup buttons can be
                    // tapped.
                    Bitmap bitmap = BitmapLoader.loadBitmap(imageUrl);
                    Message msg = new Message();
                    msg.what = 1;
                    CommentManager.this.bitmap = bitmap;
                    handler.sendMessage(msg);
                }
                
            }.start();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimenUtils.dp(activity, 30f),
                    DimenUtils.dp(activity, 30f));
            params.setMargins(DimenUtils.dp(activity, 100f), 0, 0, 0);
            setBackgroundDrawable(voteNormal);
            setLayoutParams(params);
            // Same press feedback as the entry button, using the vote icons, and it also returns
            // false so the click still fires.
            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageButton) v).setBackgroundDrawable(votePressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageButton) v).setBackgroundDrawable(voteNormal);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 打开评论页面，空实现
     * 
     * @param topicSourceId
     *            topic source id
     * @param topicUrl
     *            topic url
     * @param topicId
     *            topic id
     * @param context
     *            {@link Context}
     */
    private void openCommentPage(String topicSourceId, String topicUrl, long topicId, Context context) {
    }

    /**
     * Passes topic id 0, meaning the page is opened by source id and url only.
     */
    public void openCommentPageByUrl(String topicSourceId, String topicUrl, Context context) {
        openCommentPage(topicSourceId, topicUrl, 0, context);
    }

    /**
     * Called from attachToView, so the static icons are decoded again each time a bar is attached;
     * each asset goes through openAsset, which may return null.
     */
    private void loadIcons(Context context) {
        iconNormal = PictureDrawable.createFromStream(openAsset(context, "ico01.png"), "ico01");
        iconPressed = PictureDrawable.createFromStream(openAsset(context, "ico02.png"), "ico02");
        voteNormal = PictureDrawable.createFromStream(openAsset(context, "ico03.png"), "ico03");
        votePressed = PictureDrawable.createFromStream(openAsset(context, "ico04.png"), "ico04");
        sinaIcon = PictureDrawable.createFromStream(openAsset(context, "ico14.png"), "ico14");
        qqIcon = PictureDrawable.createFromStream(openAsset(context, "ico16.png"), "ico16");
        wxFriendsIcon = PictureDrawable.createFromStream(openAsset(context, "ico18.png"), "ico18");
        wxCircleIcon = PictureDrawable.createFromStream(openAsset(context, "ico19.png"), "ico19");
    }

    /**
     * Returns null for an empty name, or when the asset cannot be opened, in which case the
     * IOException is printed rather than thrown. The returned stream is not closed here.
     */
    private InputStream openAsset(Context context, String assetName) {
        if (TextUtils.isEmpty(assetName)) {
            return null;
        }
        AssetManager am = context.getResources().getAssets();
        InputStream inCompressed = null;
        try {
            inCompressed = am.open(assetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inCompressed;
    }

    /**
     * Horizontal container of the comment bar, with padding on all sides and a line along its top
     * edge drawn in onDraw.
     */
    private class DividerLayout extends LinearLayout {
        Paint paint = new Paint();

        public DividerLayout(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setPadding(DimenUtils.dp(context, 15f), DimenUtils.dp(context, 12.5f), DimenUtils.dp(context, 15f),
                    DimenUtils.dp(context, 12.5f));
            setBackgroundColor(Color.rgb(Integer.parseInt((""), 16), Integer.parseInt((""), 16),
                    Integer.parseInt((""), 16)));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int offset = DimenUtils.dp(getContext(), 1f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(offset);
            paint.setColor(Color.rgb(Integer.parseInt((""), 16), Integer.parseInt((""), 16),
                    Integer.parseInt((""), 16)));
            super.onDraw(canvas);
            // Drawn after super.onDraw, so the line lies over the background; it spans x from 0 to
            // width minus 1 at y 0.
            canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
        }
    }

    /**
     * Builds the bar in order: vote button, then a relative layout holding the entry cell with its
     * count badge and, when sharing is enabled, the share button. The topic title is passed where
     * VoteButton and CommentEntryLayout take a url and where CommentEntryButton takes a source id.
     */
    private LinearLayout createCommentBar(Activity activity, String topicSourceId, String topicTitle, String topicUrl,
            String imageUrl) {
        DividerLayout container = new DividerLayout(activity);
        container.addView(new VoteButton(activity, topicSourceId, topicTitle));
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        CommentEntryLayout entryLayout = new CommentEntryLayout(activity, topicSourceId, topicTitle);
        entryLayout.addView(new CommentCountView(activity));
        layout.addView(entryLayout);
        if (config.shareEnabled) {
            layout.addView(new CommentEntryButton(activity, topicTitle, topicUrl, imageUrl));
        }
        container.addView(layout);
        return container;
    }

    /**
     * Must run before getInstance. The four strings pass through String.valueOf, while the config
     * is stored as given.
     */
    public static void init(String clientId, String clientSecret, String appKey, String appVersion, CyanConfig cconfig) {
        CommentManager.clientId = String.valueOf(clientId);
        CommentManager.clientSecret = String.valueOf(clientSecret);
        CommentManager.appKey = String.valueOf(appKey);
        CommentManager.appVersion = String.valueOf(appVersion);
        CommentManager.config = cconfig;
    }

    /**
     * 评论栏按钮的点击处理，空实现
     */
    public void handleTopicClick(Context context, String topicSourceId, final String topicUrl,
            final long topicId) {
    }

    public void attachToActivity(Activity activity, String topicSourceId, String topicTitle, String topicUrl,
            String imageUrl) {
        // Uses the first child of the activity's content view as the host, so setContentView must
        // have been called first.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        attachToView(root, topicSourceId, topicTitle, topicUrl, imageUrl);
    }

    public void attachToView(ViewGroup view, String topicSourceId, String topicTitle, String topicUrl, String imageUrl) {
        // The host's context is cast to Activity, so the view must belong to an Activity.
        Activity activity = (Activity) view.getContext();
        loadIcons(activity);
        LinearLayout commentBar = createCommentBar(activity, topicSourceId, topicTitle, topicUrl, imageUrl);
        // The bar is added only to a RelativeLayout host, pinned to the bottom, or to a
        // LinearLayout host, appended last; any other ViewGroup gets nothing added, yet the count
        // request below is still sent.
        if (view instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            view.addView(commentBar, params);
        }
        if (view instanceof LinearLayout) {
            commentBar.setGravity(Gravity.BOTTOM);
            view.addView(commentBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The count request drives the rest: TopicBindCallback fills the badge and binds the
        // clicks, going through loadTopic first when the topic has no id yet.
        getTopicCount(CollectionUtils.singletonList(topicSourceId), CollectionUtils.singletonList(topicUrl), null,
                new TopicBindCallback(this, activity, topicSourceId, topicUrl, topicTitle));
    }
}
