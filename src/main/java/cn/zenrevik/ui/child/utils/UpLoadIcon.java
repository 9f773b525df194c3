/*
 * Shows a dialog with two choices, take a photo or pick from the gallery. A choice closes the
 * dialog and starts the matching system activity for a result on MainActivity.
 * showUpdateHeaderDialog stores the caller's type in mType, and that type later picks the request
 * code (0x13 for MINE, 35 for CHILD). For a photo, mType also picks the config key that stores the
 * new file's name. So showUpdateHeaderDialog must run before any item click, and a type other than
 * MINE or CHILD starts nothing.
 */
package cn.zenrevik.ui.child.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.dialog.AppDialog;
import cn.zenrevik.ui.common.KwInfinityListView;
import cn.zenrevik.ui.dialog.adapter.DialogVerticalIconTextAdapter;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpLoadIcon {

    /**
     * The click listener compares the clicked view's tag against PHOTO and GALLERY. These values
     * are also passed into each DialogButtonInfo.
     */
    public static final int PHOTO = 0x11;
    public static final int GALLERY = 0x12;
    /**
     * MINE and CHILD are the values of mType. They pick the request code and the config key used
     * for the photo file name.
     */
    public static final int MINE = 0x1;
    public static final int CHILD = 0x2;
    private AppDialog mKwDialogHeader;
    private int mType;
    private View.OnClickListener mItemHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must be a non-null Integer, because unboxing a null tag throws. Any other
            // value matches no case and is ignored.
            int tag = (Integer) view.getTag();
            switch (tag) {
                case PHOTO:
                    // The chooser dialog is dismissed before the camera or gallery is opened.
                    if (mKwDialogHeader != null) {
                        mKwDialogHeader.dismiss();
                    }
                    takePhoto();
                    break;
                case GALLERY:
                    if (mKwDialogHeader != null) {
                        mKwDialogHeader.dismiss();
                    }
                    openGallery();
                    break;
            }
        }
    };

    private void openGallery() {
        Intent mIntent = new Intent("android.intent.action.GET_CONTENT");
        mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        PackageManager packageManager = App.getInstance().getApplicationContext().getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            ToastUtils.show("请先安装相册");
            return;
        }
        Activity ctx = MainActivity.getInstance();
        if (ctx != null) {
            // With MINE the request code is 0x13 (19). With CHILD it is 35, the same as
            // ChildImageHeadSetUtils.OPEN_PHOTOS.
            if (mType == MINE) {
                ctx.startActivityForResult(mIntent, 0x13);
            } else if (mType == CHILD) {
                ctx.startActivityForResult(mIntent, 35);
            }
        }
    }

    private void takePhoto() {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        // The intent is built only after the camera permission is granted, using request code 1. A
        // denial shows a toast instead.
        PermissionUtils.requestPermissions(activity, 1, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void onSuccess(int requestCode) {
                Intent mIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The file name is the current millisecond count plus ".jpg", so each capture gets
                // a new name.
                String file = System.currentTimeMillis() + ".jpg";
                File photoFile = new File(AppPathProvider.getDir(9), file);
                // The camera app gets a content Uri for the file through EXTRA_OUTPUT, not a raw
                // file path.
                Uri contentUri = FileUtils.getUriForFile(App.getInstance(), photoFile);
                // Only the file name is stored, not its directory. It is saved before the camera
                // check, so the key is updated even when no camera app exists.
                if (mType == MINE) {
                    ConfigStore.setString("", "pic_temp_mine_menu", file, false);
                } else if (mType == CHILD) {
                    ConfigStore.setString("", "pic_temp_child_head", file, false);
                }
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                PackageManager packageManager = App.getInstance().getApplicationContext().getPackageManager();
                ResolveInfo resolveInfo = packageManager.resolveActivity(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // With no camera app the method stops here, after the file name has already been
                // stored.
                if (resolveInfo == null) {
                    ToastUtils.show("请先安装相机");
                    return;
                }
                Activity ctx = MainActivity.getInstance();
                if (ctx != null) {
                    if (mType == MINE) {
                        ctx.startActivityForResult(mIntent, 0x13);
                    } else if (mType == CHILD) {
                        ctx.startActivityForResult(mIntent, 35);
                    }
                }
            }

            @Override
            public void onFail(int requestCode, String[] permissions, int[] grantResults) {
                ToastUtils.showRes(R.string.permission_camera_fail);
            }
        }, new ActivityPermissionHost(activity));
    }

    public void showUpdateHeaderDialog(int type) {
        Activity mainActivity = MainActivity.getInstance();
        if (mainActivity == null) {
            return;
        }
        // mType is set before the dialog is built, so the item clicks see the caller's type.
        mType = type;
        List<DialogButtonInfo> headerInfoList = new ArrayList<>();
        // Each entry has a label, the shared click listener, an icon string resource, and its
        // PHOTO or GALLERY tag.
        headerInfoList.add(new DialogButtonInfo("拍照", mItemHeaderClickListener, R.string.icon_dialog_camera, PHOTO, false));
        headerInfoList.add(new DialogButtonInfo("从手机相册选择", mItemHeaderClickListener, R.string.icon_dialog_gallery, GALLERY, false));
        KwInfinityListView listView = new KwInfinityListView(MainActivity.getInstance());
        // The divider height is zero and the divider is cleared, so the list draws no lines
        // between its two rows.
        listView.setDividerHeight(0);
        listView.setDivider(null);
        DialogVerticalIconTextAdapter adapter = new DialogVerticalIconTextAdapter(headerInfoList);
        listView.setAdapter(adapter);
        View currentView = View.inflate(MainActivity.getInstance(), R.layout.dialog_upload_userheader, null);
        FrameLayout mFrameLayout = currentView.findViewById(R.id.content_layout);
        // The option list is placed inside the content_layout frame of the inflated layout.
        mFrameLayout.addView(listView);
        View headerCloseBtn = currentView.findViewById(R.id.share_close);
        headerCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mKwDialogHeader != null) {
                    mKwDialogHeader.dismiss();
                }
            }
        });
        // Each call creates a new dialog and overwrites the field. The close button and the item
        // clicks dismiss whichever dialog the field holds at that moment.
        mKwDialogHeader = new AppDialog(MainActivity.getInstance());
        mKwDialogHeader.setContentView(currentView);
        mKwDialogHeader.show();
    }


}
