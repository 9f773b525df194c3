/*
 * Runs a QR-code scanner screen that decodes codes either from the live camera preview or from an
 * image picked in the gallery, then routes the decoded text to a song list, album, template area,
 * single-song download, CD page, login page, web page or another in-app handler. The camera is
 * opened only once both the camera permission and the preview surface exist, from whichever of the
 * permission callback, surfaceCreated or onResume comes last. The flags cameraOpened, previewing
 * and hasSurface are shared by these callbacks and by pause, close and release, so each step can
 * be repeated without acting twice. Decoded text reaches handleScanResult through onScanResult or
 * handleResult, and failures end in onFail, which swaps in the failure layout.
 */
package cn.zenrevik.sing.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.base.utils.ActivityLifecycleStats;
import cn.zenrevik.base.utils.MusicDownloadUtils;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ThreadUtils.TaskType;
import cn.zenrevik.base.utils.UriUtils;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.mod.thunderstone.camera.CameraManager;
import cn.zenrevik.mod.thunderstone.decoding.CaptureActivityHandler;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.mod.mvcache.proxy.Utils.KsingViewFinderView;
import cn.zenrevik.mod.mvcache.proxy.Utils.QrCodeType;
import cn.zenrevik.mod.mvcache.proxy.Utils.QrFileUtils;
import cn.zenrevik.mod.mvcache.proxy.Utils.ScanResultListener;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import app.core.mod.navi.NaviHandle;
import app.base.core.navi.NaviParams;
import app.core.mod.navi.NaviTarget;
import app.core.mod.manager.UserManager;
import app.base.ui.login.LoginJumper;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;


import java.io.IOException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Vector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * Acts as the surface callback for the preview, the click and focus listener for the gallery
 * button, and the listener that receives scan results.
 */
public class KsingScannerCodeActivity extends KwActivity
        implements SurfaceHolder.Callback, View.OnClickListener,
        View.OnFocusChangeListener, ScanResultListener {
    /**
     * Set once the preview surface has been created and cleared when it is destroyed or released;
     * openCamera is tried only while it is true.
     */
    private boolean hasSurface;
    /**
     * True between a successful openDriver and closeDriver; it guards against opening or closing
     * the driver twice.
     */
    private boolean cameraOpened = false;
    /**
     * Tracks whether the capture handler is decoding frames, so restartPreview and pausePreview
     * each act only from the opposite state.
     */
    private boolean previewing = false;
    /**
     * Makes release() run once, although both onPause (when finishing) and onDestroy call it.
     */
    private boolean released = false;
    /**
     * Passed to the CaptureActivityHandler constructor; onResume resets it and characterSet to
     * null before the camera is opened.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Created on the first openCamera after the surface appears, and set to null in
     * surfaceDestroyed so the next open builds a fresh one.
     */
    private CaptureActivityHandler captureHandler;
    private SurfaceView previewView;
    private RelativeLayout loadingLayout;
    private View actionLayout;
    private LinearLayout loadFailureLayout;
    private int scanState = 0;
    private CheckBox lightCheckBox;
    private KsingViewFinderView viewFinderView;
    private TextView lightTextView;
    private TextView pictureButton;
    public static final int decodeBufferSize = 3 * 1024;
    private RefreshTimer loader;
    private KwDialog loginDialog;
    /**
     * Used as the confirm action of the login dialog; it opens the login screen with this activity
     * as the caller.
     */
    View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LoginJumper.jumpToLogin(KsingScannerCodeActivity.this);
        }
    };

    /**
     * Created lazily on first show and reused; it is dismissed when a decoded result or the
     * gallery decode task arrives.
     */
    private LoadingDialog progressDialog = null;

    private final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Sends a restart message to the capture handler only when the camera is open and decoding is
     * stopped, then marks it as previewing so a second call does nothing.
     */
    private void restartPreview() {
        if (captureHandler != null && cameraOpened && !previewing) {
            Message.obtain(captureHandler, R.id.restart_preview).sendToTarget();
            previewing = true;
        }
    }

    /**
     * Stops the capture handler with quitSynchronously only when the camera is open and
     * previewing; the flag is cleared afterwards so restartPreview can resume it later.
     */
    private void pausePreview() {
        if (captureHandler != null && cameraOpened && previewing) {
            captureHandler.quitSynchronously();
            previewing = false;
        }
    }

    /**
     * Tries the checks in order: a "ts" share with a scheme, then a type parameter (songlist,
     * album, template area, single, CD), then the text's prefix (http/https, kwtingshu/kwbook).
     * Each match that leads somewhere finishes the activity and returns. Empty text, an unknown
     * prefix or any exception thrown outside the inner catches ends in onFail().
     */
    private void handleScanResult(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                this.onFail();
                return;
            }
            // Errors while reading the share parameters are swallowed so the text still goes on to
            // the type and URL checks.
            try {
                String tsShareType = QrFileUtils.getParam(str, "shareType");
                String tsScheme = QrFileUtils.getParam(str, "scheme");
                if (!TextUtils.isEmpty(tsShareType) && "ts".equalsIgnoreCase(tsShareType)
                        && !TextUtils.isEmpty(tsScheme)) {
                    // The scheme parameter arrives URL-encoded and is decoded before it is handed
                    // to PlayLauncher.
                    String scheme = URLDecoder.decode(tsScheme);
                    PlayLauncher.launch(scheme, null);
                    this.finish();
                    return;
                }
            } catch (Exception e) {
            }
            // The type value is compared case-insensitively with the enum names, so "album" and
            // "ALBUM" both match QrCodeType.ALBUM.
            String type = QrFileUtils.getParam(str, "type");
            if (!TextUtils.isEmpty(type)) {
                if (type.equalsIgnoreCase(QrCodeType.SONGLIST.name())) {
                    String id = QrFileUtils.getParam(str, "pid");
                    String name = QrFileUtils.getParam(str, "name");
                    String c = null;
                    // Decoding the name and reading the c parameter share one try; if decoding
                    // throws, c stays null and the normal, non-download jump is taken.
                    try {
                        name = URLDecoder.decode(name, "UTF-8");
                        c = Uri.parse(str).getQueryParameter("c");
                    } catch (Exception e) {
                    }
                    // Only an exact, case-sensitive "down" picks the overload with the extra
                    // argument 2; for example "?c=down" takes it, but "?c=Down" falls to the plain
                    // jump.
                    if (!TextUtils.isEmpty(c) && "down".equals(c)) { //扫描下载歌单
                        JumperUtils.JumpToQukuSongList(id,
                                name, "", -1, 2);
                    } else {
                        JumperUtils.JumpToQukuSongList(id,
                                name, "", -1);
                    }
                    this.finish();
                    return;
                } else if (type.equalsIgnoreCase(QrCodeType.ALBUM.name())) {
                    String id = QrFileUtils.getParam(str, "albumid");
                    String name = QrFileUtils.getParam(str, "name");
                    String c = null;
                    try {
                        name = URLDecoder.decode(name, "UTF-8");
                        c = Uri.parse(str).getQueryParameter("c");
                    } catch (Exception e) {
                    }
                    // mAlbum is filled but not passed on; the jumps below take the id and name
                    // directly.
                    AlbumInfo mAlbum = new AlbumInfo();
                    mAlbum.setId(id);
                    mAlbum.setName(name);
                    if (!TextUtils.isEmpty(c) && "down".equals(c)) { //扫描下载专辑
                        JumperUtils.JumpToQukuAlbum(id, name, false, "", 2);
                    } else {
                        JumperUtils.JumpToQukuAlbum(id, name, false, "");
                    }
                    this.finish();
                    return;
                } else if (type.equalsIgnoreCase(QrCodeType.TEMPLATE_AREA.name())) {
                    String id = QrFileUtils.getParam(str, "mainid");
                    String name = QrFileUtils.getParam(str, "name");
                    TemplateAreaInfo mtemplateAreaInfo = new TemplateAreaInfo();
                    mtemplateAreaInfo.setId(id);
                    mtemplateAreaInfo.setName(name);
                    // Unlike the other branches, the template-area name is passed on without URL
                    // decoding.
                    LibraryTemplateAreaFragment fragment = LibraryTemplateAreaFragment.newInstance("二维码",
                            mtemplateAreaInfo, false);
                    FragmentNavigator.getInstance().navigateTo(fragment);
                    this.finish();
                    return;
                } else if (type.equalsIgnoreCase(QrCodeType.SINGLE.name())) {

                    String name = QrFileUtils.getParam(str, "name");
                    String rid = QrFileUtils.getParam(str, "rid");
                    String artist = QrFileUtils.getParam(str, "artist");
                    String album = "";
                    // The album comes from Uri query parsing while name, rid and artist come from
                    // QrFileUtils; once the album decode throws, name and artist stay undecoded.
                    try {
                        album = Uri.parse(str).getQueryParameter("album");
                        album = URLDecoder.decode(album, "UTF-8");
                        name = URLDecoder.decode(name, "UTF-8");
                        artist = URLDecoder.decode(artist, "UTF-8");
                    } catch (Exception e) {
                    }
                    Music music = new Music();
                    // A missing or non-numeric rid makes parseLong throw, and the outer catch
                    // turns that into onFail().
                    music.rid = Long.parseLong(rid);
                    music.name = name;
                    music.artist = artist;
                    music.album = album;
                    MusicDownloadUtils.downloadMusic(music, "二维码下载");
                    this.finish();
                    return;
                } else if (type.equalsIgnoreCase(QrCodeType.CD.name())) {
                    String name = "";
                    String cId = "";
                    // Both parameters are read from the parsed Uri; if anything throws, cId stays
                    // "" and the CD branch is skipped.
                    try {
                        name = Uri.parse(str).getQueryParameter("name");
                        cId = Uri.parse(str).getQueryParameter("cid");
                        name = URLDecoder.decode(name, "UTF-8");
                    } catch (Exception e) {
                    }
                    // Without a cid nothing happens here and the text falls through to the
                    // http/https and kwtingshu prefix checks below.
                    if (!TextUtils.isEmpty(cId)) {
                        String url = "http://m.music.example/newh5/cd/albumdetail?id=cdid";
                        // The placeholder "cdid" in the template is replaced with the scanned id,
                        // e.g. cid=42 turns "...?id=cdid" into "...?id=42".
                        url = url.replace("cdid", cId + "");
                        JumperUtils.JumpToCDFragment(url, name);
                        this.finish();
                        return;
                    }
                }
            }

            // Plain web links are split by host: a music host with scanlogin=1 opens the
            // scan-login page, any other music-host link opens a titled web page, and the rest go
            // to the VIEW intent below.
            if (str.startsWith("http:") || str.startsWith("https:")) {
                boolean musicHost = isMusicHost(str);
                if (musicHost && str.contains("scanlogin=1")) {
                    LoginHelper.openWebPage(str, "扫码登陆", "", null);
                    this.finish();
                    return;
                }

                if (musicHost) {
                    LoginHelper.openWebPage(str, "", "", "二维码");
                    this.finish();
                    return;
                }
                // Other hosts are handed to a VIEW intent limited to the cn.zenrevik.ixrovik package.
                // The activity is not finished here, and a failed start is ignored without calling
                // onFail().
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse(str);
                    intent.setData(contentUrl);
                    intent.setPackage("cn.zenrevik.ixrovik");
                    startActivity(intent);
                } catch (Exception e) {
                }
            } else if (str.startsWith("kwtingshu") || str.startsWith("kwbook")) {
                try {
                    // Clears the recorded top activity when it is this scanner, so KwActivity does
                    // not keep reporting this activity once it finishes.
                    if (KwActivity.getTopActivityClass() == this.getClass()) {
                        KwActivity.setTopActivityClass(null);
                    }
                    // The activity finishes before the VIEW intent is started; a failure to start
                    // is swallowed without calling onFail().
                    finish();
                    Uri uri = Uri.parse(str);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("cn.zenrevik.ixrovik");
                    startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                this.onFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.onFail();
        }
    }


    /**
     * Returns true only for the exact host or a subdomain; "m.music.example" and "MUSIC.example"
     * match, while "notmusic.example" does not because a dot must come before the suffix. A URL
     * with no host gives false.
     */
    private static boolean isMusicHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Locale.ROOT keeps lowercasing independent of the device language, so the host comparison
        // does not change with the locale.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("music.example") || host.endsWith(".music.example");
    }

    /**
     * Binds the views and registers this activity as the surface callback, which is how
     * surfaceCreated later triggers openCamera.
     */
    private void initView() {
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = previewView.getHolder();
        surfaceHolder.addCallback(this);
        // Push-buffer type is set for the camera preview; newer Android versions ignore this
        // setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        loadingLayout = (RelativeLayout) this.findViewById(R.id.rl_scanner_loading);
        actionLayout = this.findViewById(R.id.rl_ksing_scanner_action);
        loadFailureLayout = (LinearLayout) this
                .findViewById(R.id.ksing_scanner_loadfailure);
        viewFinderView = (KsingViewFinderView) this.findViewById(R.id.viewfinder_view);
        lightCheckBox = (CheckBox) this
                .findViewById(R.id.rb_ksing_scaner_light);
        pictureButton = (TextView) this.findViewById(R.id.tv_ksing_scaner_pic);
        lightTextView = (TextView) this.findViewById(R.id.tv_ksing_scaner_light);
        // Toggling the checkbox turns the torch on or off; errors from the camera are caught and
        // printed so a torch failure does not crash the screen.
        lightCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        try {
                            if (isChecked) {
                                turnOnLight();
                            } else {
                                turnOffLight();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        pictureButton.setOnClickListener(this);
    }


    /**
     * Pauses decoding first, then unchecks the light box (which fires the listener and turns the
     * torch off) before the driver is closed, so the torch is never left on for a closed camera.
     */
    private void closeCamera() {
        if (cameraOpened) {
            pausePreview();
            if (lightCheckBox != null) {
                lightCheckBox.setChecked(false);
            }
            CameraManager.get().closeDriver();
            cameraOpened = false;
        }
    }

    private void turnOffLight() {
        CameraManager.get().CloseCamerLight();
        lightTextView.setTextColor(this.getResources().getColor(
                R.color.kw_common_cl_white_alpha_50));
        lightCheckBox
                .setBackgroundResource(R.drawable.ksing_scanner_light_closed);
    }

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    private final void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    // is login or not
    private boolean isLoggedIn() {
        // Counts as logged in only when user info exists and the status is not logout; null user
        // info means logged out.
        return UserManager.getUserInfoMgr().getUserInfo() != null
                && UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGOUT;
    }

    /**
     * Does nothing if already opened or the camera permission is missing, so it can be called from
     * both the permission callback and surfaceCreated. An IOException returns quietly, while a
     * RuntimeException shows a toast asking the user to grant the permission; in both cases
     * cameraOpened stays false.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        if (cameraOpened) {
            return;
        }
        if (!PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
            return;
        }
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            ToastUtils.showToast("照相机权限被拒，请到权限管理中设置应用权限");
            return;
        }
        // 创建一个handler来打开本地相机和decode views
        if (captureHandler == null) {
            // The first open builds the capture handler with the current decode formats and
            // character set and treats the camera as previewing.
            captureHandler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
            previewing = true;
        } else {
            restartPreview();
        }
        // Set only after openDriver succeeds, so a failed open can be retried from a later
        // onResume or surfaceCreated.
        cameraOpened = true;
    }

    private void turnOnLight() {
        CameraManager.get().OpenCamerLight();
        lightTextView.setTextColor(this.getResources().getColor(
                R.color.kw_common_cl_white));
        lightCheckBox.setBackgroundResource(R.drawable.ksing_scanner_light);
    }

    /**
     * The storage permission is requested before the gallery opens; on success the camera is
     * closed so the picker gets the foreground, and request code 176 ties the result back to
     * onGetImageFinished.
     */
    private void pickImageFromGallery() {
        //读取图片需要有写存储卡权限
        PermissionUtils.requestPermissions(this,
                1, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new PermissionCallback() {
                    @Override
                    public void onFail(int request, String[] permissions, int[] grantResults) {
                        ToastUtils.showToast("无法获取权限");
                    }

                    @Override
                    public void onSuccess(int requestCode) {
                        closeCamera();
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        PackageManager packageManager = App.getInstance()
                                .getApplicationContext().getPackageManager();
                        // Resolves the GET_CONTENT intent first so that a device without a gallery
                        // app gets a toast instead of an ActivityNotFoundException.
                        ResolveInfo resolveInfo = packageManager
                                .resolveActivity(i,
                                        PackageManager.MATCH_DEFAULT_ONLY);
                        if (null == resolveInfo) {
                            ToastUtils.showToast("请先安装相册");
                            return;
                        }
                        // Skips the launch when the activity is already finishing, for example
                        // when the callback arrives after the user left.
                        if (!isFinishing()) {
                            startActivityForResult(i,
                                    176);
                        }
                    }
                }, new ActivityPermissionHost(this));
    }

    /**
     * Closes the camera only when the camera permission is held, clears pending permission
     * requests, and detaches the surface callback so no later surface event reopens the camera;
     * the released flag makes later calls no-ops.
     */
    private void release() {
        if (released) {
            return;
        }
        if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
            closeCamera();
        }
        PermissionUtils.clearRequests(this);
        cameraOpened = false;
        hasSurface = false;
        if (previewView != null && previewView.getHolder() != null) {
            previewView.getHolder().removeCallback(this);
        }
        previewView = null;
        released = true;
        if (loader != null && loader.isRunning()) {
            loader.stop();
            loader = null;
        }
    }


    /**
     * Because onCreate makes the status bar translucent on KitKat and later, the title bar is
     * grown by the status bar height and padded at the top by the same amount. For example, if
     * dpToPx returns 50, a 120-pixel bar becomes 170 pixels with its content starting 50 pixels
     * down.
     */
    private void applyTitleBarPadding(View titleBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (titleBar == null) {
                return;
            }
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            int statusbarheight = DensityUtils.dpToPx(DensityUtils.getStatusBarHeight());
            lp.height += statusbarheight;
            titleBar.setPadding(0, statusbarheight, 0, 0);
            titleBar.setLayoutParams(lp);
        }
    }

    /**
     * The dialog is built once and then reconfigured on every call; show is skipped when it is
     * already visible, so repeated calls do not stack dialogs.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            if (!isFinishing()) {
                loginDialog = new KwDialog(this, -1);
            }
        }
        loginDialog.setOnlyTitle(R.string.alert_is_login);
        loginDialog.setOkBtn(R.string.alert_confirm, loginListener);
        loginDialog.setCancelBtn(R.string.cancel, null);
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /**
     * The result may arrive off the main thread, so view changes and routing are posted to the UI
     * thread; a null result goes straight to onFail().
     */
    @Override
    public void onScanResult(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides any earlier failure view and shows the loading layout while the text is
                // routed.
                loadFailureLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                if (result != null) {
                    String text = result.getText();
                    handleScanResult(text);
                } else {
                    onFail();
                }
            }
        });
    }

    @Override
    public void onFail() { //解析失败则提示识别失败
        // Posted to the UI thread because it is also called from the background gallery-decode
        // task; it hides the loading and action layouts and shows only the failure layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadFailureLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Redraws the viewfinder overlay.
     */
    public void refreshViewFinder() {
        viewFinderView.refresh();
    }

    // 选择图片异步回调
    private void onGetImageFinished(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored; only request code 176, the gallery request, is
        // handled here.
        if (resultCode == RESULT_OK) {
            String imagePath;
            if (requestCode == 176) { //相册本地图片
                // The storage permission is checked against the MainActivity instance, and a
                // missing permission or an unresolvable path both end in onFail().
                if (!PermissionUtils.hasPermissions(MainActivity.getInstance(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    onFail();
                    return;
                }
                imagePath = UriUtils.getPath(this, data.getData());
                if (imagePath == null) {
                    onFail();
                    return;
                }
            } else {
                return;
            }
            // The dialog shows while decoding runs on a background task and is dismissed as soon
            // as that task starts.
            showProgressDialog();
            if (!TextUtils.isEmpty(imagePath)) {
                ThreadUtils.runTask(TaskType.IMMEDIATELY, new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        try {
                            // The activity is passed to decodeImageFile; a null result or an
                            // exception becomes onFail(), and a non-null result is not handled
                            // further in this method.
                            Result result = QrFileUtils.decodeImageFile(
                                    imagePath, KsingScannerCodeActivity.this);
                            if (result == null) {
                                onFail();
                            }
                        } catch (Exception e) {
                            onFail();
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onGetImageFinished(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Hides the viewfinder overlay while the gallery is open; onResume shows it again.
        if (vId == R.id.tv_ksing_scaner_pic) {
            pickImageFromGallery();
            viewFinderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar lets the preview run under it, which is why both title bars
        // get the extra top padding below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow()
                    .addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.ksing_scanner_code_qr);
        KwTitleBar mKwTitleBar = (KwTitleBar) findViewById(R.id.mine_header);
        mKwTitleBar.setMainTitle("扫一扫")
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        finish();
                    }
                });
        mKwTitleBar.setStyleByThemeType(false);
        mKwTitleBar.setBackgroundColor(Color.TRANSPARENT);

        // The failure layout has its own title bar, whose back action finishes the activity just
        // like the main one.
        KwTitleBar mScanFailTitleBar = (KwTitleBar) findViewById(R.id.scan_fail_titlebar);
        mScanFailTitleBar.setMainTitle("扫一扫")
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        finish();
                    }
                });

        applyTitleBarPadding(mKwTitleBar);
        applyTitleBarPadding(mScanFailTitleBar);
        initView();
        // Denying the camera permission closes the screen. When it is granted, the camera is
        // opened at once only if the surface already exists; otherwise surfaceCreated opens it
        // later.
        PermissionUtils.requestPermissions(this, 1,
                new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                    @Override
                    public void onFail(int requestCode, String[] permissions, int[] grantResults) {
                        finish();
                    }

                    @Override
                    public void onSuccess(int requestCode) {
                        CameraManager.init(getApplication()); //初始化cameramanager
                        if (hasSurface && previewView != null) {
                            openCamera(previewView.getHolder());
                        }
                    }
                }, new ActivityPermissionHost(this));
        // Stays false until surfaceCreated fires, so onResume does not try to open the camera
        // before a surface exists.
        hasSurface = false;
    }

    @Override
    protected void onDestroy() {
        // release() does nothing here if onPause already released while finishing.
        release();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View arg0, boolean arg1) {
        int identifier = arg0.getId();
        if (identifier == R.id.tv_ksing_scaner_pic) {
            if (arg1) {
                pictureButton.setTextColor(getResources().getColor(
                        R.color.kw_common_cl_white));
            } else {
                pictureButton.setTextColor(getResources().getColor(
                        R.color.kw_common_cl_white_alpha_50));
            }
        }
    }

    @Override
    public boolean onNavigate(NaviHandle handle, NaviTarget target,
                              NaviParams args) {
        // Navigating to the main screen closes this scanner, but navigation is still delegated to
        // the superclass.
        if (target == NaviTarget.NAVI_KSING_MAIN) {
            finish();
        }
        return super.onNavigate(handle, target, args);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Decoding stops on every pause, but the camera is released only when the activity is
        // finishing, without waiting for onDestroy.
        pausePreview();
        if (isFinishing()) {
            release();
        }
        ActivityLifecycleStats.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Brings back the viewfinder hidden by the gallery click.
        if (viewFinderView!=null&&View.GONE==viewFinderView.getVisibility()) {
            viewFinderView.setVisibility(View.VISIBLE);
        }
        decodeFormats = null;
        characterSet = null;
        // Reopens the camera when returning from the gallery, which closed it, as long as the
        // surface still exists; restartPreview then resumes decoding if it is paused.
        if (!cameraOpened && hasSurface) {
            if (this.previewView!=null) {
                openCamera(previewView.getHolder());
            }
        }
        restartPreview();
        ActivityLifecycleStats.onActivityResume(this);
    }

    /**
     * Exposes the capture handler, which is null before the camera opens and after the surface is
     * destroyed.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public final KsingViewFinderView getViewFinderView() {
        return viewFinderView;
    }


    /**
     * obj must not be null, because getText() is called on it directly.
     */
    public void handleResult(Result obj) {
        // Dismisses the progress dialog before the decoded text is routed.
        dismissProgressDialog();
        handleScanResult(obj.getText());
    }


    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Surface creation can repeat, so the camera is opened only on the first one after the
        // surface was last destroyed.
        if (!hasSurface) {
            openCamera(surfaceHolder);
            hasSurface = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // The preview has no surface left, so decoding stops, the camera closes, and the handler
        // is dropped so the next openCamera creates a new one.
        pausePreview();
        closeCamera();
        hasSurface = false;
        captureHandler = null;
    }


}
