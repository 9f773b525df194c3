/*
 * Lets a screen get an image from the camera or the gallery, check it, send it through a crop
 * screen, and then save it as a JPEG or upload it. showAddImageMenu opens a two-button dialog
 * whose click listener calls takePhoto or openGallery. Each asks for a permission and then starts
 * an external activity with a request code, so the host's own onActivityResult must pass its
 * results to one of the two onActivityResult overloads here. The camera path keeps its temporary
 * file name in ConfigStore so the file can be found again after the round trip. Uploads run on a
 * network thread: they post an encrypted parameter string and the file contents, parse the JSON
 * reply, and deliver the outcome to mListener through ObserverCenter.
 */
package cn.zenrevik.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.TraceUtils;
import cn.zenrevik.base.utils.UriUtils;
import cn.zenrevik.base.utils.codec.Base64Coder;
import cn.zenrevik.base.utils.codec.DesCipher;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.settings.CropImageActivity;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadImageUtil {
    private static final String TAG = "UploadImageUtil";
    /**
     * Request codes for startActivityForResult; results with these codes must be passed back into
     * onActivityResult, which compares against them.
     */
    public static int UPLOAD_IMAGE_TAKE_PHOTO = 100;
    public static int UPLOAD_IMAGE_GALLERY = 101;
    /**
     * Crop request code; the six-argument onActivityResult passes it to cropImage and later
     * matches crop results against it.
     */
    private static int UPLOAD_IMAGE_CROP_PICTURE = 102;
    /**
     * Both upload prefixes end with "q=", so innerUploadPhoto can append the Base64 of the
     * DES-encrypted parameter JSON directly.
     */
    public static final String uploadUrl = "http://api.upload-service.example/api/upload/playlistPic?appkey=YOUR_APP_KEY&apiVer=1&q=";
    public static final String uploadCommentUrl = "http://api.upload-service.example/api/upload/commentPicV1?appkey=YOUR_APP_KEY&q=";
    /**
     * ConfigStore section and key where doOpenCamera saves the camera file name, so the result
     * handlers can rebuild the path even when the camera returns no data.
     */
    public static final String UPLOAD_IMAGE = "upload_image";
    public static final String UPLOAD_TEMP_FILENAME_KEY = "tempFileNameKey";
    /**
     * mContext is used to build dialogs and resolve content paths; the first two constructors set
     * mFragment or mActivity, and every launch method tries the fragment first.
     */
    private Context mContext;
    private Activity mActivity;
    private Fragment mFragment;
    private static final String APPKEY = "YOUR_APP_KEY";
    /**
     * Key for DesCipher when encrypting the upload parameters.
     */
    private static final String DES_KEY = "YOUR_DES_KEY";
    /**
     * Receives every upload outcome; the listener-taking uploadPhoto overload replaces it for all
     * later calls on this instance.
     */
    private UploadImageSuccessListener mListener;
    /**
     * Created in showAddImageMenu and dismissed by the click listener before it acts on the chosen
     * button.
     */
    private KwDialog mKwDialog;

    /**
     * Ids given to the two menu buttons; the click listener reads them back from each button
     * view's tag.
     */
    private static final int PHOTO = 17;
    private static final int GALLERY = 18;
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Relies on each button view carrying the Integer id given in showAddImageMenu; a view
            // without an Integer tag would fail on this cast.
            int id = ((Integer)v.getTag()).intValue();
            switch (id) {
                case PHOTO://打开相机
                    mKwDialog.dismiss();
                    takePhoto();
                    break;
                case GALLERY://打开相册
                    mKwDialog.dismiss();
                    // takePhoto needs no such guard because it checks the fragment and the
                    // activity itself.
                    if (mFragment != null || mActivity != null) {
                        openGallery();

                    }
                    break;
            }
        }
    };

    /**
     * Codes passed to onUploadError: SAVE when a JPEG could not be written, DECODE when the file
     * bytes could not be read, NOFILE when there is no source, UPLOAD on a "-1" result or an empty
     * picUrl, WRONGFUL on status 202, and UNKNOW on other statuses or parse failures.
     */
    public static final int ERROR_DECODE = 102;
    public static final int ERROR_SAVE = 101;
    public static final int ERROR_WRONGFUL = 106;
    private static final int ERROR_NOFILE = 103;
    private static final int ERROR_UPLOAD = 104;
    private static final int ERROR_UNKNOW = 105;
    /**
     * Minimum accepted size; checkPhotoRealPixel enforces it only when mShouldLimitWidthAndHeight
     * is set.
     */
    private int mMinWidth;
    private int mMinHeight;
    private boolean mShouldLimitWidthAndHeight = false;

    /**
     * Fragment variant: permissions and activity launches go through the fragment, and mActivity
     * stays null.
     */
    public UploadImageUtil(Context context, Fragment fragment, UploadImageSuccessListener listener) {
        this.mContext = context;
        this.mFragment = fragment;
        this.mListener = listener;
    }

    public UploadImageUtil(Context context, Activity activity, UploadImageSuccessListener listener) {
        this.mContext = context;
        this.mActivity = activity;
        this.mListener = listener;
    }

    /**
     * Listener-only variant: with no context, showAddImageMenu returns at once and no picker can
     * be launched, so this instance is only useful for the uploadPhoto methods.
     */
    public UploadImageUtil(UploadImageSuccessListener listener) {
        this.mContext = null;
        this.mActivity = null;
        this.mListener = listener;
    }

    /**
     * 设置支持的最小图片尺寸，传入的图片尺寸必须大于或等于这个尺寸
     *
     * @param minWidth  最小宽度
     * @param minHeight 最小高度
     */
    public void setMinWidthAndHeight(int minWidth, int minHeight) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;

        // Turns the check on when either bound is positive; for example (0, 300) enables it, and
        // then any width passes but the height must be at least 300.
        mShouldLimitWidthAndHeight = mMinWidth > 0 || mMinHeight > 0;
    }

    /**
     * showAddImageMenu:显示添加图片菜单. <br/>
     */
    public void showAddImageMenu() {
        if (mContext == null) {
            return;
        }
        mKwDialog = new KwDialog(mContext);
        mKwDialog.setTitleBarVisibility(View.GONE);
        List<DialogButtonInfo> buttonTextList = new ArrayList<DialogButtonInfo>();
        buttonTextList.add(new DialogButtonInfo("拍照", mItemClickListener, PHOTO));
        buttonTextList.add(new DialogButtonInfo("从手机相册选择", mItemClickListener, GALLERY));
        mKwDialog.setupBottomVerticalButtons(buttonTextList);
        mKwDialog.show();
    }

    /**
     * Decodes the picked image at the requested target size and compares the decoded dimensions
     * with the minimum. It returns true when the limit is off or decoding gives no bitmap, so an
     * image that cannot be decoded is not rejected here.
     */
    private boolean checkPhotoRealPixel(Uri uri, int width, int height) {
        if (!mShouldLimitWidthAndHeight) {
            return true;
        }

        // Turns the Uri into a file path because ImageUtils decodes from a path.
        String srcBmpFile = UriUtils.getPathFromUri(mContext, uri);
        Bitmap bmp = ImageUtils.decodeFileDefaultConfig(srcBmpFile, width, height);
        if (bmp == null) {
            return true;
        }

        if (bmp.getWidth() >= mMinWidth && bmp.getHeight() >= mMinHeight) {
            return true;
        } else {
            ToastUtils.show("图片尺寸必须大于" + mMinWidth + "×" + mMinHeight);
            return false;
        }
    }

    /**
     * openGallery:打开相册. <br/>
     */
    private void openGallery() {
        // The callback is built once so the fragment and activity branches below can share it;
        // success launches the picker, and failure only shows a toast.
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onFail(int requestCode, String[] permissions, int[] results) {
                ToastUtils.showResource(R.string.permission_fail);
            }

            @Override
            public void onSuccess(int requestCode) {
                // Asks for any image through GET_CONTENT; the resolveActivity check returns early
                // with a toast when no installed app can handle the intent, instead of starting an
                // activity that cannot be resolved.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    ToastUtils.show("请先安装相册");
                    return;
                }
                // Called just before the external picker is launched, as the camera path also
                // does.
                AppInfo2.setAppForegroundState(true);
                // 打开相册
                if (mFragment != null) {
                    mFragment.startActivityForResult(intent, UPLOAD_IMAGE_GALLERY);
                } else if (mActivity != null) {
                    mActivity.startActivityForResult(intent, UPLOAD_IMAGE_GALLERY);
                }
            }
        };
        // The gallery asks for WRITE_EXTERNAL_STORAGE with request code 1; the fragment uses
        // requestPermission with the fragment's context as host, and the activity uses
        // requestActivityPermission.
        if (mFragment != null) {
            PermissionUtils.requestPermission(mFragment, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, new ActivityPermissionHost(mFragment.getContext()));
        } else if (mActivity != null) {
            PermissionUtils.requestActivityPermission(mActivity, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, new ActivityPermissionHost(mActivity));
        }
    }

    private void doOpenCamera() {
        //调用原生相机
        Intent intentTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name comes from the clock; for example, a time of 1234567890123 ms gives
        // "1234567890123.jpg" in the type-9 directory.
        String tempFileName = System.currentTimeMillis() + ".jpg";
        // The camera is told to write its picture to this Uri through EXTRA_OUTPUT, so the photo
        // lands in the app's own file.
        Uri takePictureUri = FileUtils.getUriForFile(App.getInstance(),
                new File(AppPathProvider.getPathByType(9), tempFileName));
        // Saved before launch so the result handlers can rebuild the same file when the returned
        // Intent has no data; it is saved even if the camera check below then fails.
        ConfigStore.saveString(UPLOAD_IMAGE, UPLOAD_TEMP_FILENAME_KEY, tempFileName, false);
        intentTake.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri);

        // When no camera app can handle the capture intent, a toast is shown and nothing is
        // launched.
        if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intentTake, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            ToastUtils.show("请先安装相机");
            return;
        }
        AppInfo2.setAppForegroundState(true);
        if (mFragment != null) {
            mFragment.startActivityForResult(intentTake, UPLOAD_IMAGE_TAKE_PHOTO);
        } else if (mActivity != null) {
            mActivity.startActivityForResult(intentTake, UPLOAD_IMAGE_TAKE_PHOTO);
        }
    }

    /**
     * Requests CAMERA and opens the camera only on success. The failure toast differs by host: the
     * fragment path shows a string resource, and the activity path shows fixed text.
     */
    private void takePhoto() {
        if (mFragment != null) {
            PermissionUtils.requestPermission(mFragment, 1, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void onFail(int requestCode, String[] permissions, int[] results) {
                    ToastUtils.showResourceError(R.string.permission_camera_fail);
                }

                @Override
                public void onSuccess(int requestCode) {
                    doOpenCamera();
                }
            }, new ActivityPermissionHost(mFragment.getContext()));
        } else if (mActivity != null) {
            PermissionUtils.requestActivityPermission(mActivity, 1, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void onFail(int requestCode, String[] permissions, int[] results) {
                    ToastUtils.showError("无法获取【相机】权限");
                }

                @Override
                public void onSuccess(int requestCode) {
                    doOpenCamera();
                }
            }, new ActivityPermissionHost(mActivity));
        }
    }

    /**
     * cropImage:根据外部传入的图片地址裁切图片. <br/>
     *
     * @param uri     要裁切图片的URI
     * @param outputX 输出宽
     * @param outputY 输出高
     */
    public void cropImage(Uri uri, int outputX, int outputY, int UPLOAD_IMAGE_CROP_PICTURE) {
        Intent intent = new Intent(mContext, CropImageActivity.class);
        intent.setDataAndType(uri, "image/*");
        //可以不把大小跟宽高绑定，长宽相等
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("rotateEnable", true);
        //if return-data=true, it will create a Bitmap and returns it in the data field
        // of the intent set to null if return-data=false
        //it will be saved to the URI in EXTRA_OUTPUT if specified in the Intent,
        // or in the value of URI of Intent
        intent.putExtra("return-data", true);
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, UPLOAD_IMAGE_CROP_PICTURE);
        } else if (mActivity != null) {
            mActivity.startActivityForResult(intent, UPLOAD_IMAGE_CROP_PICTURE);
        }
    }


    /**
     * onActivityResult:该函数在onActivityResult中调用，得到URI，在URI为空时再处理。. <br/>
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        过程中接收到的数据
     */
    public Uri onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UPLOAD_IMAGE_TAKE_PHOTO || requestCode == UPLOAD_IMAGE_GALLERY) {
                // A gallery result carries its Uri in the Intent; a camera that wrote to
                // EXTRA_OUTPUT may return none, so the saved temp name is used to rebuild the file
                // Uri instead.
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                } else {
                    String tempFileName = ConfigStore.getString(UPLOAD_IMAGE, UPLOAD_TEMP_FILENAME_KEY, "");
                    uri = Uri.fromFile(new File(AppPathProvider.getPathByType(9), tempFileName));
                }
                if (uri == null) {
                    ToastUtils.show("相机没有提供图片哦，请换个相机试试");
                    return null;
                }


                if (uri.toString().startsWith(ContentResolver.SCHEME_CONTENT)) {
                    uri = Uri.parse(UriUtils.getPathFromUri(mContext, uri));
                }

                if (uri != null) {
                    if (requestCode == UPLOAD_IMAGE_GALLERY) {
                        uri = Uri.fromFile(new File(uri.getPath()));
                    }

                    // Checks the file's leading bytes rather than its extension; only a header
                    // that getImageType maps to "gif" is rejected.
                    String type = getImageType(uri.getPath());
                    if ("gif".equals(type)) {
                        ToastUtils.show("请选择静态图片");
                        return null;
                    }
                }
                //判断图片尺寸是否正常
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels;
                // when either is 0 the shape and size checks are skipped.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(uri.getPath(), options);
                int bmpH = options.outHeight;
                if (bmpH != 0) {
                    int bmpW = options.outWidth;
                    if (bmpW != 0) {
                        //上传头像的图片太长也判定为失败
                        if ((bmpW / bmpH) >= 3 || (bmpH / bmpW) >= 3) {
                            ToastUtils.show("图片过长，请裁剪后再上传");
                            return null;
                        }
                        // For example, a 239×500 image is rejected even though its ratio is fine.
                        if (bmpW < 240 || bmpH < 240) {
                            ToastUtils.show("图片尺寸过小，请重新选择");
                            return null;
                        }

                    }
                }
            }
        }

        return uri;
    }


    /**
     * onActivityResult:该函数在onActivityResult中调用，包含了curUri的处理过程，并且返回一个JPG图片路径。. <br/>
     *
     * @param requestCode     请求码
     * @param resultCode      处理结果码
     * @param data            数据
     * @param _width          压缩后图片宽度
     * @param _height         压缩后图片高度
     * @param uploadImmediate 是否立刻上传(如果是false,是放到草稿箱)
     * @return 返回的路径
     */
    public String onActivityResult(int requestCode, int resultCode, Intent data, int _width, int _height, boolean uploadImmediate) {
        String imgPath = null;
        if (resultCode == Activity.RESULT_OK && (requestCode == UPLOAD_IMAGE_TAKE_PHOTO || requestCode == UPLOAD_IMAGE_GALLERY)) {
            Uri orgUri;
            if (data != null && data.getData() != null) {
                orgUri = data.getData();
            } else {
                String tmpName = ConfigStore.getString(UPLOAD_IMAGE, UPLOAD_TEMP_FILENAME_KEY, "");
                orgUri = Uri.fromFile(new File(AppPathProvider.getPathByType(9), tmpName));
            }
            DisplayMetrics outMetrics = new DisplayMetrics();
            MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            if (orgUri == null) {
                ToastUtils.show("相机没有提供图片哦，请换个相机试试");
                return null;
            }
            //判断图片尺寸是否正常
            if (checkPhotoRealPixel(orgUri, _width, _height)) {
                cropImage(orgUri, _width, _height, UPLOAD_IMAGE_CROP_PICTURE);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UPLOAD_IMAGE_CROP_PICTURE) {
            {
                // The crop branch reads data without a null check, so a crop result must carry an
                // Intent.
                Uri uri = data.getData();
                Bitmap bmp = null;
                //先从URI 中取数据
                if (uri != null) {
                    // Decodes at the requested size, taking the file behind the returned Uri
                    // first.
                    bmp = ImageUtils.decodeFileDefaultConfig(uri.getPath(), _width, _height);
                }
                // uri 取出来数据如果是空的话，再直接从bundle里面获得。
                // 一般裁剪后数据都是从bundle里面。
                if (bmp == null) {
                    Bundle extra = data.getExtras();
                    if (extra != null) {
                        // Falls back to the bitmap in the "data" extra, which cropImage asked for
                        // by setting return-data to true.
                        bmp = (Bitmap) extra.get("data");
                    }
                }
                //目前所有的裁剪图片方法都是同样是解析和保存写头像需要自己控制，
                //这里传了直接上传，所以就不直接保存了
                if (uploadImmediate) {
                    uploadAndAddPhoto(bmp);
                } else {
                    if (bmp != null && !bmp.isRecycled()) {
                        imgPath = saveCroppedImage(bmp);
                        bmp.recycle();
                    }
                }
            }
        }

        return imgPath;
    }

    /**
     * Shows the spinner on the calling thread and writes the bitmap to a JPEG, then uploads that
     * file to uploadUrl on a network thread; innerUploadPhoto hides the spinner when the post
     * returns. A null or recycled bitmap returns before the spinner is shown.
     */
    public void uploadAndAddPhoto(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            return;
        }

        showProgressDialog();
        final String fileName = saveCroppedImage(bmp);
        // The JPEG file is what gets uploaded, so the bitmap is freed right away; callers must not
        // use it after this call.
        bmp.recycle();

        uploadPhoto(uploadUrl, fileName);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a clock-named file in the type-9 directory. It
     * returns the absolute path, or null if opening or writing the file throws; the stream is
     * closed in every case.
     */
    public String saveCroppedImage(Bitmap bmp) {
        // 压缩保存为JPG
        File destFile;
        String tempFileName = System.currentTimeMillis() + ".jpg";
        destFile = new File(AppPathProvider.getPathByType(9), tempFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            AppLogger.logToDebugFile(TAG, e.getMessage());
            return null;
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return destFile.getAbsolutePath();
    }

    /**
     * Masks each byte with 0xFF so negative bytes become 0–255, then writes each one as two
     * uppercase hex digits; for example {0x0A, (byte)0xFF} gives "0AFF". A null or empty array
     * gives null.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Reads up to 10 leading bytes into a zeroed buffer and compares the hex prefix with known
     * headers. Read errors are swallowed, so an unreadable file returns null. An unrecognised
     * header returns the raw 20-character hex string, so callers should compare only against the
     * names this method returns.
     */
    public static String getImageType(String FilePath) {
        FileInputStream is = null;
        String value = null;
        try {
            is = new FileInputStream(FilePath);
            byte[] b = new byte[10];
            is.read(b, 0, b.length);
            value = bytesToHexString(b);
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(is);
        }
        if (TextUtils.isEmpty(value)) {
            return null;
        } else if (value.startsWith("FFD8FF")) {
            return "jpg";
        } else if (value.startsWith("FFD8FF")) {
            return "jpg";
        } else if (value.startsWith("47494638")) {
            return "gif";
        } else if (value.startsWith("424D")) {
            return "bmp";
        } else {
            return value;
        }
    }

    /**
     * Reads UserInfo on the calling thread, then builds and posts the upload on a NET worker; the
     * outcome reaches mListener.
     */
    public void uploadPhoto(final String upHostUrl, final String localPhotoPath) {
        final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new ObserverCenter.Task2() {
            @Override
            public void call() {
                innerUploadPhoto(userInfo, localPhotoPath, upHostUrl);
            }
        });
    }

    /**
     * Same as the two-argument form, but first replaces mListener, which also changes where later
     * uploads from this instance report.
     */
    public void uploadPhoto(final String upHostUrl, final String localPhotoPath, final UploadImageSuccessListener listener) {
        final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        this.mListener = listener;
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new ObserverCenter.Task2() {
            @Override
            public void call() {
                innerUploadPhoto(userInfo, localPhotoPath, upHostUrl);
            }
        });
    }

    /**
     * Saves the bitmap as a JPEG on the worker and uploads that file. It reports ERROR_SAVE when
     * no path comes back and ERROR_NOFILE for a null bitmap; the errors are posted through
     * ObserverCenter rather than called on the worker.
     */
    public void uploadPhoto(final String upHostUrl, final Bitmap upBmp) {
        final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (upBmp != null) {
                    String filePath = ImageUtils.saveBitmapAsJpeg(upBmp, null);
                    if (!TextUtils.isEmpty(filePath)) {
                        innerUploadPhoto(userInfo, filePath, upHostUrl);
                    } else if (mListener != null) {
                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                mListener.onUploadError(ERROR_SAVE);
                            }
                        });
                    }
                } else if (mListener != null) {
                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            mListener.onUploadError(ERROR_NOFILE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reports ERROR_NOFILE when the source file is missing. Uploads the original file as-is when
     * ImageUtils says no downsampling is needed. Otherwise it decodes a scaled copy, rotates it by
     * the EXIF angle, saves it as a JPEG and uploads that, reporting ERROR_SAVE if no file was
     * produced.
     */
    public void uploadPhoto(final String upHostUrl, final String srcBmpFile, final int upWidth, final int upHeight) {
        final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (FileUtils.fileExists(srcBmpFile)) {
                    String filePath = null;
                    if (ImageUtils.needsDownsample(srcBmpFile, upWidth, upHeight)) {
                        Bitmap bmp = ImageUtils.decodeFileScaled(srcBmpFile, upWidth, upHeight);
                        // The angle is read from the source file because the scaled bitmap carries
                        // no EXIF data.
                        int bmpAngle = getSrcPictureDegree(srcBmpFile);
                        if (bmp != null) {
                            filePath = ImageUtils.saveBitmapRotatedAsJpeg(bmp, null, bmpAngle);
                        }
                    } else {
                        filePath = srcBmpFile;
                    }

                    if (!TextUtils.isEmpty(filePath)) {
                        innerUploadPhoto(userInfo, filePath, upHostUrl);
                    } else if (mListener != null) {
                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                mListener.onUploadError(UploadImageUtil.ERROR_SAVE);
                            }
                        });
                    }
                } else if (mListener != null) {
                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            mListener.onUploadError(UploadImageUtil.ERROR_NOFILE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Maps the EXIF orientation of the file to 90, 180 or 270 degrees. Every other value, a
     * missing tag, or an IOException when opening the file gives 0.
     */
    private int getSrcPictureDegree(String photoPath) {
        int degrees = 0;
        // 判断图片是否被旋转过
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photoPath);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            AppLogger.logToDebugFile("PicFlow", "getSrcPictureDegree-->" + degrees);
        }
        return degrees;
    }

    /**
     * Runs on the worker. The parameter JSON, including the file extension, is DES-encrypted and
     * its Base64 is appended to the URL; the body is JSON holding the file as Base64. A "-1" reply
     * gives ERROR_UPLOAD and status 202 gives ERROR_WRONGFUL. Status 200 decrypts "data" with the
     * AppInfo2 uid bytes and reports the picUrl and picThumbUrl fields. Any other status, or an
     * exception while parsing, gives ERROR_UNKNOW.
     */
    private void innerUploadPhoto(UserInfo userInfo, final String fileName, String upHostUrl) {
        String params = getParams(userInfo, FileUtils.getFileExtension(fileName));
        byte[] targetByte = DesCipher.encrypt(params.getBytes(), DES_KEY.getBytes());
        byte[] postDataByte = null;
        TraceUtils.begin("getBody");
        String body = getBody(fileName);
        TraceUtils.end("getBody");
        try {
            TraceUtils.begin("getBytes");
            // UTF-8 is a charset every Java runtime must support, so the fallback in the catch
            // does not run in practice.
            postDataByte = body.getBytes("utf-8");
            TraceUtils.end("getBytes");
        } catch (UnsupportedEncodingException e) {
            postDataByte = body.getBytes();
        }
        TraceUtils.begin("submitPostData");
        String uploadResult = HttpRequest.postBytes(upHostUrl + new String(Base64Coder.encode(targetByte, targetByte.length)), postDataByte);
        TraceUtils.end("submitPostData");
        // The spinner is hidden as soon as the post returns, before any branch below, so it is
        // dismissed whatever the outcome.
        hideProgressDialog();

        // A literal "-1" reply is treated as a failed transfer and never reaches JSON parsing.
        if ("-1".equals(uploadResult)) {
            ToastUtils.show("图片上传失败，请稍后重试");
            if (mListener != null) {
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        mListener.onUploadError(UploadImageUtil.ERROR_UPLOAD);
                    }
                });
            }
        } else {
            try {
                AppLogger.logToDebugFile("PicFlow", "postResponse:" + uploadResult);
                JSONObject jsonObject = new JSONObject(uploadResult);
                String status = jsonObject.optString("status");
                if ("200".equals(status)) {
                    String data = jsonObject.optString("data");
                    byte[] keyBytes = AppInfo2.getUid().getBytes();
                    final String upImageRes = SocialUtils.decryptWithKey(data, keyBytes);

                    AppLogger.logToDebugFile("PicFlow", "upImageRes:" + upImageRes);

                    // A decrypted result with no closing brace cannot be a JSON object, so it is
                    // passed to the listener unchanged as the picture URL, with no thumbnail.
                    if (TextUtils.isEmpty(upImageRes) || !upImageRes.contains("}")) {
                        if (mListener != null) {
                            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    mListener.onUploadSuccess(fileName, upImageRes, null);
                                }
                            });
                        }
                        return;
                    }

                    JSONObject jsonObject2 = new JSONObject(upImageRes);
                    final String fixImgUrl = jsonObject2.optString("picUrl");
                    final String smallImgUrl = jsonObject2.optString("picThumbUrl");
                    if (mListener != null) {
                        // Status 200 still counts as a failure when the decrypted JSON has no
                        // picUrl.
                        if (TextUtils.isEmpty(fixImgUrl)) {
                            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    mListener.onUploadError(UploadImageUtil.ERROR_UPLOAD);
                                }
                            });

                        } else {
                            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    mListener.onUploadSuccess(fileName, fixImgUrl, smallImgUrl);
                                }
                            });
                        }
                    }
                    return;
                } else if ("202".equals(status)) {
                    if (mListener != null) {
                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                mListener.onUploadError(UploadImageUtil.ERROR_WRONGFUL);
                            }
                        });
                    }
                } else {
                    ToastUtils.show("图片上传失败，请稍后重试");
                    if (mListener != null) {
                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                mListener.onUploadError(UploadImageUtil.ERROR_UNKNOW);
                            }
                        });
                    }
                }

            } catch (Exception e) {
                ToastUtils.show("图片上传失败，请稍后重试");
                if (mListener != null) {
                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            mListener.onUploadError(UploadImageUtil.ERROR_UNKNOW);
                        }
                    });
                }
            }
        }

    }

    /**
     * Differs from innerUploadPhoto in four ways: the parameters carry no file extension, the body
     * is the raw file bytes, a failed read reports ERROR_DECODE before any post, and the URL is
     * chosen by a screen-size key. There is no separate 202 branch here.
     */
    private void innerUploadPhotoBytes(UserInfo userInfo, final String fileName, String upHostUrl) {
        String params = getParams(userInfo);

        byte[] targetByte = DesCipher.encrypt(params.getBytes(), DES_KEY.getBytes());
        byte[] postDataByte = null;
        TraceUtils.begin("getBodyBytes");
        postDataByte = getBodyBytes(fileName);
        TraceUtils.end("getBodyBytes");
        if (postDataByte == null) {
            if (mListener != null) {
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        mListener.onUploadError(UploadImageUtil.ERROR_DECODE);
                    }
                });
            }
            return;
        }
        TraceUtils.begin("submitPostData");
        String uploadResult = HttpRequest.postBytes(upHostUrl + new String(Base64Coder.encode(targetByte, targetByte.length)), postDataByte);
        TraceUtils.end("submitPostData");
        hideProgressDialog();

        if ("-1".equals(uploadResult)) {
            ToastUtils.show("图片上传失败");
            if (mListener != null) {
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        mListener.onUploadError(UploadImageUtil.ERROR_UPLOAD);
                    }
                });
            }
        } else {
            try {
                AppLogger.logToDebugFile("PicFlow", "postResponse:" + uploadResult);
                JSONObject jsonObject = new JSONObject(uploadResult);
                String status = jsonObject.optString("status");
                if ("200".equals(status)) {
                    String data = jsonObject.optString("data");
                    byte[] keyBytes = AppInfo2.getUid().getBytes();
                    final String upImageRes = SocialUtils.decryptWithKey(data, keyBytes);

                    AppLogger.logToDebugFile("PicFlow", "upImageRes:" + upImageRes);

                    if (TextUtils.isEmpty(upImageRes) || !upImageRes.contains("}")) {
                        if (mListener != null) {
                            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    mListener.onUploadSuccess(fileName, upImageRes, null);
                                }
                            });
                        }
                        return;
                    }

                    JSONObject jsonObject2 = new JSONObject(upImageRes);
                    // The key is built from the screen size; for example, a 1080×1920 screen looks
                    // up "pic1080x1920" and falls back to "pic480x800" when the reply lacks it.
                    String tempKey = "pic" + DisplayUtils.screenWidth + "x" + DisplayUtils.screenHeight;
                    if (!jsonObject2.has(tempKey)) {
                        tempKey = "pic480x800";
                    }
                    final String fixImgUrl = jsonObject2.optString(tempKey);
                    if (mListener != null) {
                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                mListener.onUploadSuccess(fileName, fixImgUrl, null);
                            }
                        });
                    }
                    return;
                } else {
                    // Unlike innerUploadPhoto, the toast includes the raw status, and the catch
                    // below includes the exception text.
                    ToastUtils.show("图片上传失败:" + status);
                    if (mListener != null) {
                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                mListener.onUploadError(UploadImageUtil.ERROR_UNKNOW);
                            }
                        });
                    }
                }

            } catch (Exception e) {
                ToastUtils.show("图片上传失败:" + e.toString());
                if (mListener != null) {
                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            mListener.onUploadError(UploadImageUtil.ERROR_UNKNOW);
                        }
                    });
                }
            }
        }

    }

    /**
     * Passing null as the extension leaves fileExt out of the nested params object.
     */
    private String getParams(UserInfo userInfo) {
        return getParams(userInfo, null);
    }

    /**
     * getParams:获得上传图片的参数. <br/>
     *
     * @param fileExt 文件扩展名
     * @return 上传参数
     */
    private String getParams(UserInfo userInfo, String fileExt) {
        JSONObject json = new JSONObject();
        try {
            json.put("from", "android");
            json.put("dev_name", DeviceInfoMonitor.getModel());
            json.put("dev_id", DisplayUtils.deviceId);
            json.put("uid", String.valueOf(userInfo.getUid()));
            json.put("sid", userInfo.getSid());
            json.put("sx", AppInfo2.getUid());
            JSONObject json2 = new JSONObject();
            if (!TextUtils.isEmpty(fileExt)) {
                json2.put("fileExt", fileExt);
            }
            json2.put("width", DisplayUtils.screenWidth);
            json.put("params", json2);
        } catch (Exception e) {
            AppLogger.logToDebugFile(TAG, e.getMessage());
        }
        return json.toString();
    }

    /**
     * Reads the whole file into an array sized by File.length(); the loop adds up partial reads
     * and stops early at end of file. The bytes are stored as a Base64 string under "params". On
     * any failure it returns the JSON built so far, which is "{}" when the failure comes before
     * the put.
     */
    private String getBody(String path) {
        JSONObject json = new JSONObject();
        FileInputStream fis = null;
        try {
            File f = new File(path);
            fis = new FileInputStream(f);

            int len = (int) f.length();
            byte[] buff = new byte[len];

            int n;

            for (int i = 0; i < len; i += n) {
                n = fis.read(buff, i, len - i);
                if (n < 0) {
                    break;
                }
            }
            json.put("params", Base64Coder.encodeToString(buff));
        } catch (Exception e) {
            AppLogger.logToDebugFile(TAG, e.getMessage());
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return json.toString();
    }

    /**
     * Uses the same read loop as getBody but returns the raw bytes. Any Throwable, including
     * running out of memory for the buffer, returns null, which innerUploadPhotoBytes reports as
     * ERROR_DECODE.
     */
    private byte[] getBodyBytes(String path) {
        byte[] buff = null;
        FileInputStream fis = null;
        try {
            File f = new File(path);
            fis = new FileInputStream(f);

            int len = (int) f.length();
            buff = new byte[len];

            int n;

            for (int i = 0; i < len; i += n) {
                n = fis.read(buff, i, len - i);
                if (n < 0) {
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return buff;
    }

    /**
     * onUploadSuccess receives the local file path that was uploaded, the picture URL and a
     * thumbnail URL that may be null; onUploadError receives one of the ERROR_ codes above.
     */
    public interface UploadImageSuccessListener {
        void onUploadSuccess(String srcUri, String picUrl, String picThumbUrl);

        void onUploadError(int errorcode);
    }

    /**
     * Created on first use and reused by later uploads from this instance.
     */
    private LoadingDialog mProgressDialog;

    /**
     * Cannot be cancelled, so it stays up until hideProgressDialog runs after the post; the
     * isShowing check keeps repeated calls from showing it twice.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("请稍候...");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing before the first show, and logs any exception from dismiss instead of passing
     * it on to the upload code.
     */
    private void hideProgressDialog() {
        if (mProgressDialog == null) {
            return;
        }
        try {
            mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
