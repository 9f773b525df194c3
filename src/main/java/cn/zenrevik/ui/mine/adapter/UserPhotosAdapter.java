/*
 * Shows a user's photos in a three-column editable grid and handles browsing, deleting and
 * uploading them. When the grid belongs to the viewer, a placeholder item whose URL is NOT_URL is
 * kept at index 0 and drawn as an add button. Tapping it opens a camera or gallery menu, and a
 * finished upload is inserted right after the placeholder. Delete buttons show only in edit mode
 * and never for the photo matching the fragment's headerId, which both getView and onClick read
 * from the shared UserPhotosFragment. Network callbacks dismiss the shared progress dialog and
 * then do nothing more once that fragment is no longer alive.
 */
package cn.zenrevik.ui.mine.adapter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.user.social.FileUploader;
import app.user.social.HttpRequestHelper;
import app.user.social.RequestCodes;
import app.ksing.url.KsingUrls;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.dynamicgrid.EditGridView;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.ui.fragment.gallery.KSingGalleryActivity;
import cn.zenrevik.sing.ui.fragment.user.KSingPhotoBrowseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.mine.fragment.user.UserPhotoBrowseFragment;
import cn.zenrevik.ui.mine.fragment.user.UserPhotoBrowseFragment.OnSetPhotoToHeaderPicListener;
import cn.zenrevik.ui.mine.fragment.user.UserPhotosFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotosAdapter extends BaseAdapter implements OnClickListener, OnItemClickListener {
	private static final int COL_NUM = 3;

	private final Context mContext;
	private final String title;
	private final boolean isSelf;
	private final UserPhotosFragment mUserPhotosFragment;

	private static final int ADD = 0;
	private static final int NORMAL = 1;

	/**
	 * Sentinel URL that marks the add-button item; getItemViewType, openNewGallery and browsePhoto
	 * all recognise the placeholder by this value.
	 */
	private final String NOT_URL = "NOT_URL";
	private List<KSingPhoto> mItems;
	/**
	 * One shared placeholder instance, so remove and the list helpers treat every insertion of it
	 * as the same object.
	 */
	private KSingPhoto mAddButton = new KSingPhoto(0, NOT_URL);

	private final EditGridView mGridView;
	/**
	 * Set when the user opens the add menu or attempts a deletion, even if the request later
	 * fails; exposed through isChanged.
	 */
	private boolean mChanged = false;

	public UserPhotosAdapter(Context context, List<KSingPhoto> list, boolean isSelf,
	                         EditGridView gridView, UserPhotosFragment userPhotosFragment) {
		// Copies the caller's list, so later changes to it do not reach the adapter.
		mItems = new ArrayList<>(list);
		mContext = context;
		this.isSelf = isSelf;
		mGridView = gridView;
		mUserPhotosFragment = userPhotosFragment;
		title = userPhotosFragment.getTitle();
		if (isSelf) {
			// ADD is used here as an index (0), putting the add button first.
			add(ADD, mAddButton);
		}
	}

	public void setPhotoList(List<KSingPhoto> list) {
		// Inserts the placeholder into the caller's own list before copying it in, so that list is
		// changed as well.
		if (isSelf) {
			list.add(0, mAddButton);
		}
		set(list);
	}

	/**
	 * Appends without a placeholder check, so the incoming list is expected to hold only real
	 * photos.
	 */
	public void addPhotoList(List<KSingPhoto> list) {
		mItems.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the ListView recycle add cells and photo cells separately, so a
		// convertView always matches the cast done in getView.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		KSingPhoto photo = (KSingPhoto) getItem(position);
		return NOT_URL.equals(photo.getUrl()) ? ADD : NORMAL;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final KSingPhoto photo = (KSingPhoto) getItem(position);
		final int viewType = getItemViewType(position);

		// The add cell needs no holder: its image and click listener are set once at inflation and
		// never change.
		if (viewType == ADD) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.user_photos_item, null);
				ImageView imageView = convertView.findViewById(R.id.user_photo);
				imageView.setImageResource(R.drawable.user_photos_add);
				imageView.setOnClickListener(this);
			}
		} else {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.user_photos_item, null);
				holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.user_photo);
				holder.delBtn = (ImageView) convertView.findViewById(R.id.delete_btn);
				holder.curPicTextView = convertView.findViewById(R.id.user_cur_header_pic);
				// One listener serves every delete button; the clicked row is identified by the
				// position tag set below on every bind.
				holder.delBtn.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (getItemViewType(position) == NORMAL) {
				ImageLoader.getInstance().display(holder.photo,
						photo.getThumbUrl());
				// Example: in edit mode with headerId 42, photo 42 shows the current-avatar label
				// and no delete button, and every other photo shows a delete button.
				if (mGridView.isEditMode() && mUserPhotosFragment.headerId != photo.getId()) {
					holder.delBtn.setVisibility(View.VISIBLE);
				} else {
					holder.delBtn.setVisibility(View.GONE);
				}
				// Re-tagged on each bind because recycled views move to new positions.
				holder.delBtn.setTag(R.id.tag_list_item_position, position);
				if (mUserPhotosFragment.headerId == photo.getId()) {
					holder.curPicTextView.setVisibility(View.VISIBLE);
				} else {
					holder.curPicTextView.setVisibility(View.GONE);
				}
			}
		}

		// Marks cells under R.id.dynamic: false for the add cell, true for photo cells.
		if (viewType == ADD) {
			convertView.setTag(R.id.dynamic, false);
		} else {
			convertView.setTag(R.id.dynamic, true);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_photo:
			ActivityHelper.logEvent(MainActivity.getInstance(), "PersonalCenterUploadPhotos");
			// Leaves edit mode and redraws so delete buttons vanish before the add menu opens.
			mUserPhotosFragment.setTitleTextManage("管理");
			mGridView.exitEditMode();
			notifyDataSetChanged();
			// The count includes the placeholder, so 101 items means 100 real photos, which
			// matches the limit in the dialog text.
			if (getCount() >= 101) {
				showNotAddMore();
			} else {
				showAddImageMenu();
				if (!mChanged) {
					mChanged = true;
				}
			}
			break;
		case R.id.delete_btn:
			Integer index = (Integer) v.getTag(R.id.tag_list_item_position);
			// The position comes from the tag set in getView.
			KSingPhoto photo = (KSingPhoto) getItem(index);

			// Second guard besides the hidden button: the current avatar photo cannot be deleted.
			if (mUserPhotosFragment.headerId == photo.getId()) {
				ToastUtils.showToast("用户当前头像, 不允许删除!");
			} else {
				if (!mChanged) {
					mChanged = true;
				}
				showProgressDialog();
				delPhoto(index);
			}
			break;
		}
	}

	private void delPhoto(int position) {
		final UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
		// The photo object is captured now and removed by object on success, so positions that
		// shift while the request runs do not affect which item goes.
		final KSingPhoto photo = (KSingPhoto) getItem(position);
		String url = KsingUrls.getDeletePhotoUrl("" + user.getUid(), user.getSessionId(), photo.getId());
		HttpRequestHelper.request(url, new HttpRequestHelper.HttpCallback() {
			@Override
			public void onFail(HttpResult httpResult) {
				// Dismissed before the liveness check so the spinner does not stay up after the
				// fragment is gone.
				hideProgressDialog();
				if (!mUserPhotosFragment.isAlive()) {
					return;
				}
				ToastUtils.showResToast(R.string.net_error);

				HttpRequestHelper.showError(mContext,
						"网络异常，删除照片失败");
			}

			@Override
			public void onSuccess(String text) {
				hideProgressDialog();
				if (!mUserPhotosFragment.isAlive()) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(text);
					// The server reports the outcome in "ret"; its "info" message is shown as a
					// toast whether or not the call succeeded.
					if ("succ".equals(obj.getString("ret"))) {
						remove(photo);
					}
					ToastUtils.showToast(obj.getString("info"));
				} catch (JSONException je) {
					je.printStackTrace();
				}
			}
		});
	}

	private void showNotAddMore(){
		if(mContext == null){
			return;
		}
		final KwDialog dialog = new KwDialog(mContext, -1);
		dialog.setOnlyMessage("最多上传100张照片，先删除一些老照片再来秀更美的你哦~");

		String abormalTextButton = "我知道了";
		dialog.setOkBtn(abormalTextButton, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private LoadingDialog mProgressDialog;

	/**
	 * Created lazily on first use and reused; it cannot be cancelled, so it stays up until a
	 * callback hides it.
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

	private void hideProgressDialog() {
		if (mProgressDialog == null) {
			return;
		}
		// Dismiss may throw if the window is already gone; the error is logged rather than raised.
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private KwDialog mKwDialog;

	/**
	 * A new dialog is built on each tap and kept in mKwDialog so the menu listener can dismiss it.
	 */
	private void showAddImageMenu() {
		if(mContext == null){
			return;
		}
		mKwDialog = new KwDialog(mContext);
		mKwDialog.setTitleBarVisibility(View.GONE);
		List<DialogButtonInfo> list = new ArrayList<DialogButtonInfo>();
		list.add(new DialogButtonInfo("拍照", mItemClickListener, PHOTO));
		list.add(new DialogButtonInfo("从手机相册选择", mItemClickListener, GALLERY));
		mKwDialog.setupBottomVerticalButtons(list);
		mKwDialog.show();
	}

	/**
	 * Tag values carried by the two menu buttons and read back in mItemClickListener.
	 */
	private static final int PHOTO = 17;
	private static final int GALLERY = 18;

	private OnClickListener mItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each button's tag holds PHOTO or GALLERY, set through DialogButtonInfo.
			Integer id = (Integer) v.getTag();
			switch (id) {
			case PHOTO:
				mKwDialog.dismiss();
				takePhoto();
				break;
			case GALLERY:
				mKwDialog.dismiss();
				openNewGallery();
				break;

			default:
				break;
			}
		}
	};

	public void takePhoto() {
		if(mUserPhotosFragment != null && mUserPhotosFragment.isAlive()){
			// Camera access is requested first, and the capture intent is built only after it is
			// granted.
			PermissionUtils.requestPermissions(mUserPhotosFragment, 1, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
				@Override
				public void onSuccess(int requestCode) {
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Millisecond timestamp as the file name; the camera writes the full image to
					// this URI given as EXTRA_OUTPUT.
					String fileName = System.currentTimeMillis() + ".jpg";
					Uri uri = FileUtils.getUriForFile(App.getInstance(),new File(AppPathProvider.getDirPath(9), fileName));
					// Records the generated name in ConfigStore under this key, because the
					// capture result does not carry the path.
					ConfigStore.setString("ksing", "pic_temp_mine_menu", fileName, false);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					PackageManager pm = App.getInstance().getApplicationContext().getPackageManager();
					// Without this check, starting the intent with no camera app installed would
					// throw ActivityNotFoundException.
					if (pm.resolveActivity(intentFromCapture, PackageManager.MATCH_DEFAULT_ONLY) == null) {
						ToastUtils.showToast("请先安装相机");
						return;
					}
					try {
						// Runs before leaving for the camera app, just ahead of
						// startActivityForResult.
						AppInfo2.setAppForegroundState(true);
						if (mUserPhotosFragment.isAlive()) {
							mUserPhotosFragment.startActivityForResult(intentFromCapture, RequestCodes.REQUEST_PHOTO);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(int i, String[] strings, int[] ints) {
					ToastUtils.showResWarning(R.string.permission_camera_fail);
				}
			},  new ActivityPermissionHost(mUserPhotosFragment.getContext()));
		}

	}

	/**
	 * Picks one image through the system content picker, with the same resolve check as the camera
	 * path.
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		PackageManager pm = App.getInstance().getApplicationContext().getPackageManager();
		if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
			ToastUtils.showToast("请先安装相册");
			return;
		}

		if (mUserPhotosFragment.isAlive()) {
			mUserPhotosFragment.startActivityForResult(intent, RequestCodes.REQUEST_PHOTO);
		}
	}

	/**
	 * Counts real photos only, skipping the placeholder. Example: 5 items with the add button give
	 * photoCount 4, passed to the gallery screen.
	 */
	private void openNewGallery() {
		int count = 0;
		for (Object object : mItems) {
			if (object instanceof KSingPhoto) {
				KSingPhoto photo = (KSingPhoto) object;
				if (!photo.getUrl().equals(NOT_URL)) {
					count++;
				}
			}
		}
		Intent intent = new Intent(mContext, KSingGalleryActivity.class);
		intent.putExtra("photoCount", count);
		// The result comes back to the fragment with request code 180.
		mUserPhotosFragment.startActivityForResult(intent, 180);
	}

	public void uploadAndAddPhoto(Bitmap bmp) {
		// A null or already recycled bitmap is ignored and no dialog is shown.
		if (bmp == null || bmp.isRecycled()) {
			return;
		}

		showProgressDialog();

		String path = saveCroppedImage(bmp);
		// The bitmap is recycled once written to disk, so the caller must not use it after this
		// call.
		bmp.recycle();
		uploadPhoto(path);
	}

	/**
	 * 保存图片
	 */
	private String saveCroppedImage(Bitmap bmp) {
		// Saved at JPEG quality 100 into the same directory the camera path uses, again named by a
		// millisecond timestamp.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(AppPathProvider.getDirPath(9), fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null on write failure; otherwise the absolute path of the saved file.
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * 上传图片
	 */
	private void uploadPhoto(String path) {
		// The uid and session id of the signed-in user authenticate the upload URL.
		final UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
		String userId = "" + user.getUid();
		String sid = user.getSessionId();
		String url = KsingUrls.getUploadPhotoUrl(userId, sid);

		FileUploader.getInstance()
				.upload("photo", path, url, new FileUploader.UploadCallback() {
					@Override
					public void onSuccess(String text) {
						hideProgressDialog();
						if (!mUserPhotosFragment.isAlive()) {
							return;
						}
						try {
							JSONObject obj = new JSONObject(text);
							if ("succ".equals(obj.getString("ret"))) {
								// The server's photoId and url become the new grid item.
								KSingPhoto photo = new KSingPhoto(obj.getLong("photoId"), obj.getString("url"));
								addPhoto(photo);
							} else {
								// A non-success "ret" and an unparseable response are both
								// reported through abnormalReport.
								abnormalReport();
							}
							ToastUtils.showToast(obj.getString("info"));
						} catch (JSONException je) {
							abnormalReport();
							je.printStackTrace();
						}
					}

					@Override
					public void onFail(String text) {
						// Reports the failure before hiding the dialog and before the liveness
						// check, so it is logged even if the fragment is gone.
						abnormalReport();
						hideProgressDialog();
						if (!mUserPhotosFragment.isAlive()) {
							return;
						}
						HttpRequestHelper.showError(mContext,
								"网络异常，上传照片失败");
					}
				});

	}

	private void abnormalReport(){
		ActivityHelper.logEvent(MainActivity.getInstance(), "PersonalCenterUploadPhotosFail");
	}

	public boolean isChanged() {
		return mChanged;
	}

	// ------------UTIL METHODS-----------------

	private void addPhoto(KSingPhoto photo) {
		// NORMAL (1) is used as an index here: new photos go right after the add button at index
		// 0.
		add(NORMAL, photo);
	}

	private void add(int index, KSingPhoto photo) {
		mItems.add(index, photo);
		notifyDataSetChanged();
	}

	private void remove(KSingPhoto photo) {
		// Removes the first element equal to the given photo.
		mItems.remove(photo);
		notifyDataSetChanged();
	}

	private void set(List<KSingPhoto> list) {
		mItems.clear();
		mItems.addAll(list);
		notifyDataSetChanged();
	}

	// 跳转相册信息浏览界面
	private static void JumpToUserPhotoBrowse(String title, ArrayList<KSingPhoto> photos, int index, boolean isOwner,
			long headerId) {
		Fragment fgt = FragmentNavigator.getInstance().getTopFragment();
		// Does nothing when a KSingPhotoBrowseFragment is already on top, so repeated taps do not
		// stack browsers.
		if (fgt != null && fgt instanceof KSingPhotoBrowseFragment) {
			return;
		}
		FragmentNavigator.getInstance().showFragment(null);
	}

	private static void JumpToUserPhotoBrowseMine(String title, ArrayList<KSingPhoto> photos, int index, boolean isOwner,
			long headerId, OnSetPhotoToHeaderPicListener l) {
		Fragment fgt = FragmentNavigator.getInstance().getTopFragment();
		if (fgt != null && fgt instanceof KSingPhotoBrowseFragment) {
			return;
		}
		UserPhotoBrowseFragment fragment = UserPhotoBrowseFragment.newInstance(title, photos, index, isOwner, headerId);
		// Only the owner's browser gets the callback that can change the avatar photo.
		if (isOwner) {
			fragment.setOnSetPhotoToHeaderPicListenerListener(l);
		}
		FragmentNavigator.getInstance().showFragment(fragment);
	}

	private void browsePhoto(int position) {
		ArrayList<KSingPhoto> photos = new ArrayList<>();
		for (Object object : mItems) {
			if (object instanceof KSingPhoto) {
				KSingPhoto photo = (KSingPhoto) object;
				if (photo.getUrl().equals(NOT_URL)) {
					continue;
				}
				photos.add(photo);
			}
		}
		if (isSelf) {
			// The photos list excludes the placeholder, so the grid position is shifted down by
			// one. Example: tapping grid position 3 opens photos index 2.
			JumpToUserPhotoBrowseMine(title, photos, position - 1, true, mUserPhotosFragment.headerId,
					new OnSetPhotoToHeaderPicListener() {
						@Override
						public void onSetPhotoToHeaderPic(long picId) {
							// Updates the shared headerId and redraws, which moves the
							// current-avatar label and hides that photo's delete button.
							mUserPhotosFragment.headerId = picId;
							notifyDataSetChanged();
						}
					});
		} else {
			JumpToUserPhotoBrowse(title, photos, position, false, mUserPhotosFragment.headerId);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on the add cell are ignored here; that cell's own image view handles them through
		// onClick.
		if (getItemViewType(position) == NORMAL) {
			browsePhoto(position);
		}
	}

	/**
	 * Caches the photo cell's views; it is stored as the convertView tag and read back when the
	 * view is recycled.
	 */
	class ViewHolder {
		public SimpleDraweeView photo;
		public ImageView delBtn;
		public View curPicTextView;
	};

}
