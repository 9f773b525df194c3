/*
 * Lists one user's photo album in a grid. The inherited loader fetches getRequestUrl,
 * onBackgroundParser turns the response into a photo list plus the current avatar id, and
 * onCreateContentView binds that list to UserPhotosAdapter. For the logged-in user's own album, an
 * edit mode can be entered through the title button or a long press, and left through the title
 * button, a tap on empty grid space, or the back key; each path re-renders the adapter and swaps
 * the button text. New photos come from the camera through onActivityResult: take photo, crop to
 * 700x700, decode, then hand the bitmap to the adapter to upload. On destroy, if the owner's album
 * changed, user-info observers are told so that other screens can refresh.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.dynamicgrid.EditGridView;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshEditGridView;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.bean.KSingPhotosWithHeadInfo;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.mine.adapter.UserPhotosAdapter;
import cn.zenrevik.ui.settings.CropImageActivity;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.model.observer.KSingUserInfoEvent;
import core.app.ksing.parser.KSingPhotoParser;
import app.ksing.url.KsingUrls;
import app.user.social.HttpRequestHelper;
import app.user.social.ProfileUtils;
import app.user.social.RequestCodes;

import java.io.File;
import java.util.List;

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class UserPhotosFragment extends UserCenterOnlinFragment<List<KSingPhoto>> {
    private KwTitleBar titleBar;

    private final UserInfo userInfo;
    private UserPhotosAdapter mAdapter;
    private int offset = 0;
    /**
     * Stays -1 until onBackgroundParser stores the avatar id from the server response.
     */
    public long headerId = -1;
    private final boolean isSelf;
    private PullToRefreshEditGridView ptrGv;

    /**
     * isSelf is fixed here from the viewed user's id, and it selects both the title and every
     * owner-only feature below.
     */
    private UserPhotosFragment(UserInfo userInfo) {
        this.userInfo = userInfo;
        isSelf = ProfileUtils.isCurrentUser(userInfo.getUserId());
        if (isSelf) {
            mTitleName = "我的相册";
        } else {
            mTitleName = ProfileUtils.getDisplayName(userInfo, "的相册");
        }
    }

    /**
     * Dropped when the fragment is no longer alive, since crop results can arrive after it has
     * gone. The bitmap is passed on even if it is null.
     */
    private void addPhoto(Bitmap bitmap) {
        if (!isFragmentAlive()) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.uploadAndAddPhoto(bitmap);
        }
    }

    public static UserPhotosFragment getInstance(UserInfo userInfo) {
        return new UserPhotosFragment(userInfo);
    }

    /**
     * Appends the parsed page to the adapter's existing list. The pull-to-refresh indicator is
     * completed before the liveness check, so it stops spinning even when the result is discarded.
     */
    private void loadMorePhotos() {
        HttpRequestHelper.get(getRequestUrl(), new HttpRequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                ptrGv.onRefreshComplete();
                try {
                    if (!isFragmentAlive()) {
                        return;
                    }
                    KSingPhotosWithHeadInfo photoCollect = KSingPhotoParser.parse(result);
                    List<KSingPhoto> photos = photoCollect.photos;
                    if (mAdapter != null) {
                        mAdapter.addPhotoList(photos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(HttpResult error) {
                if (!isFragmentAlive()) {
                    return;
                }
                ToastUtils.showToastRes(R.string.net_error);
            }
        });
    }

    private void notifyOtherFragment(final String flag) {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_KSINGUSERINFO, new ObserverCenter.Caller<KSingUserInfoEvent>() {
            @Override
            public void call() {
                ob.onKSingUserInfoChanged(flag);
            }
        });
    }

    private void openCamera() {
        if (mAdapter != null) {
            mAdapter.takePhoto();
        }
    }


    /**
     * Replaces the whole adapter list with a fresh fetch. Failures are ignored silently, and parse
     * errors are only printed.
     */
    private void refreshPhoto() {
        HttpRequestHelper.get(getRequestUrl(), new HttpRequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    KSingPhotosWithHeadInfo photoCollect = KSingPhotoParser.parse(result);
                    List<KSingPhoto> photos = photoCollect.photos;
                    if (mAdapter != null) {
                        mAdapter.setPhotoList(photos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(HttpResult error) {
            }
        });
    }

    /**
     * Calls notifyDataSetChanged so cells redraw for normal mode. Both the adapter and gridView
     * must already exist.
     */
    private void stopManage() {
        gridView.exitEditMode();
        mAdapter.notifyDataSetChanged();
        setTitleTextManage("管理");
    }

    /**
     * The crop screen is told the output size and that it may rotate and return the image data.
     * Its result comes back to onActivityResult under requestCode.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent(getActivity(), CropImageActivity.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("rotateEnable", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getRequestUrl() {
        UserInfo currentUser = UserManager.getUserInfoMgr().getUserInfo();
        return KsingUrls.buildUploadPhotosUrl(userInfo.getUserId(), currentUser.getSessionId(), -1L, 0, Integer.MAX_VALUE);
    }

    public String getTitle() {
        return mTitleName;
    }

    public boolean isAlive() {
        return isFragmentAlive();
    }

    /**
     * These codes form request/result pairs for a gallery screen: result 181 asks this fragment to
     * refetch the album, and 182 asks it to open the camera instead.
     */
    public static final int GALLERY_REQUEST_CODE = 180;
    public static final int GALLERY_RESULT_CODE = 181;
    public static final int GALLERY_RESULT_CODE_NO_PHOTO = 182;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.REQUEST_TAKE_PHOTO) {
            Uri uri = null;
            if (data != null && null != data.getData()){
                uri = data.getData();
            }else{
                // 相机就用临时文件
                String nameSuffix = ConfigStore.getString("ksing", "pic_temp_mine_menu", "temp");
                // The temp file's name comes from ConfigStore with "temp" as the default, and it
                // is placed in app path 9.
                File tmpFile = new File(AppPathProvider.getDirPath(9), nameSuffix);
                uri = Uri.fromFile(tmpFile);
            }
            DisplayMetrics dm = new DisplayMetrics();
            MainActivity.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (uri == null) {
                ToastUtils.showToast("相机没有提供图片哦，请换个相机试试");
                return;
            }
            // The 700x700 size here matches the decode bound used when the crop result arrives.
            cropImage(uri, 700, 700, RequestCodes.REQUEST_CROP);
        } else if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.REQUEST_CROP) {
            Bitmap bitmap = null;
            // data is assumed non-null here. A readable file path is preferred, and the bitmap is
            // decoded within 700x700.
            Uri uri = data.getData();
            if (uri != null) {
                String picPath = uri.getPath();
                bitmap = ImageUtils.decodeFileDefaultConfig(picPath, 700, 700);
            }
            if (bitmap == null) {
                // Fallback for when no path was returned or decoding failed: the crop screen's
                // inline "data" bitmap is used instead.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    bitmap = (Bitmap) extras.get("data");
                }
            }
            addPhoto(bitmap);
        } else if (resultCode == GALLERY_RESULT_CODE && requestCode == GALLERY_REQUEST_CODE) {
            refreshPhoto();
        } else if (resultCode == GALLERY_RESULT_CODE_NO_PHOTO && requestCode == GALLERY_REQUEST_CODE) {
            openCamera();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 0 turns off response caching, so the album is refetched every time it opens.
        setCacheMinutes(0);//设置为不缓存
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        View titleView = inflater.inflate(R.layout.kw_user_common_titlebar, container, false);
        titleBar = titleView.findViewById(androidx.media.R.id.title);
        titleBar.setMainTitle(mTitleName)
                .setBackListener(new KwTitleBar.OnBackClickListener() {

                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().back();
                    }
                });
        if (isSelf) {
            // Only the owner gets the manage button, and each tap toggles edit mode.
            titleBar.setRightTextBtn("管理").setRightListener(new KwTitleBar.OnRightClickListener() {
                @Override
                public void onRightClick() {
                    // A null grid or adapter means the content view was never built, which is
                    // treated as having no network.
                    if (gridView == null || mAdapter == null) {
                        ToastUtils.showToast("无网络, 请先连接网络");
                        return;
                    }
                    if (!gridView.isEditMode()) {
                        gridView.enterEditMode();
                        mAdapter.notifyDataSetChanged();
                        setTitleTextManage("完成");
                    } else {
                        stopManage();
                    }
                }
            });
        }
        return titleView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers are notified with the "ksing_gallery" flag only when the owner's adapter
        // reports a change.
        if (mAdapter != null && isSelf && mAdapter.isChanged()) {
            notifyOtherFragment("ksing_gallery");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While editing, back only leaves edit mode and consumes the key; otherwise it falls
            // through to the base handling.
            if (gridView != null && gridView.isEditMode()) {
                gridView.exitEditMode();
                setTitleTextManage("管理");
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private EditGridView gridView;

    /**
     * titleBar is assigned in onCreateTitleView, so this must only be called after the title view
     * exists.
     */
    public void setTitleTextManage(String text) {
        titleBar.setRightTextBtn(text);
    }

    @Override
    protected List<KSingPhoto> onBackgroundParser(String[] rawData) throws Exception {
        KSingPhotosWithHeadInfo photoCollect = KSingPhotoParser.parse(rawData[0]);
        List<KSingPhoto> photos = photoCollect.photos;
        headerId = photoCollect.headerId;
        if (!isSelf && (photos == null || photos.isEmpty())) {
            throw new KSingBaseFragment.EmptyDataException();
        }
        return photos;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, List<KSingPhoto> content) {
        View root = inflater.inflate(R.layout.user_photos_fragment, container, false);
        View tip = root.findViewById(R.id.user_photos_del_tip);
        gridView = root.findViewById(R.id.user_info_photos_ptrgv);
        // The adapter also receives the grid and this fragment, and it serves as the item click
        // listener for both owners and visitors.
        mAdapter = new UserPhotosAdapter(getActivity(), content, isSelf, gridView, this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(mAdapter);
        if (isSelf) {
            tip.setVisibility(View.VISIBLE);
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // A long press only enters edit mode and never leaves it. It always consumes
                    // the event, so no click follows.
                    if (!gridView.isEditMode()) {
                        gridView.enterEditMode();
                        mAdapter.notifyDataSetChanged();
                        setTitleTextManage("完成");
                    }
                    return true;
                }
            });
            gridView.setOnTouchBlankPositionListener(new EditGridView.OnTouchBlankPositionListener() {

                @Override
                public boolean onTouchBlankPosition() {
                    // Both branches return true, so a tap on empty space is always consumed, even
                    // when not editing.
                    if (gridView != null && gridView.isEditMode()) {
                        stopManage();
                        return true;
                    }
                    return true;
                }
            });
        }
        return root;
    }

    private void uploadPhotoPosition() {
    }

}
