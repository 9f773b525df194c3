/*
 * Shows a swipeable full-screen pager over a photo list passed in through the fragment arguments,
 * with a "n/total" counter that follows the selected page. When the album belongs to the logged-in
 * user, each page shows either a marker saying the photo is already the avatar or a button to make
 * it the avatar, chosen by comparing the photo id with headerId. The save button renders the
 * current page into the device gallery. Setting an avatar posts a request, and on success it
 * updates headerId, refreshes the marker, informs the optional listener, and caches the new image
 * in the background before telling user-picture observers.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.mine.adapter.UserPhotoBrowseAdapter;

import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.model.observer.UserPicEvent;
import app.ksing.url.KsingUrls;
import core.app.ksing.util.ProgressDialogUtils;
import app.user.social.SocialUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotoBrowseFragment extends KSingLocalFragment implements View.OnClickListener {

    /**
     * Its pages come from the same "items" argument as the items field, so positions in the pager
     * and indexes into items line up.
     */
    private ViewPager mViewPager;
    private TextView cur;
    private ProgressDialog mProgressDialog;
    /**
     * Read from the arguments in onCreate, so onCreateContentView and the click handlers rely on
     * onCreate having run first.
     */
    private ArrayList<KSingPhoto> items;
    private View curHeader;
    private View setHeader;
    /**
     * When false, refreshSetHeader leaves both avatar views as the layout declares them, so a
     * visitor never gets the set-avatar button wired to a state change.
     */
    private boolean isSelf;
    /**
     * Id of the photo that is currently the avatar, compared against KSingPhoto.getId(); it is
     * updated locally after a successful set-avatar response.
     */
    private long headerId;

    /**
     * Runs on a worker thread because getBytes blocks, for up to the 6000 ms timeout. If the
     * download returns null, nothing is cached and no observer hears of the change, so the stored
     * avatar URLs keep their old values. Inside each observer call, the shared UserInfo gets both
     * its head and small-head URL set to the new url before that observer's callback fires.
     */
    private void cacheFileAndNotifyOtherHeader(final String url) {
        ThreadUtils.post(ThreadUtils.TaskType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                HttpRequest req = new HttpRequest();
                req.setTimeout(6000L);
                final byte[] content = req.getBytes(url);
                if (content != null) {
                    CacheManager.getInstance().put("SMALLPIC_CACHE", 86400, 7, url, content);
                    ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverCenter.Caller<UserPicEvent>() {
                        @Override
                        public void call() {
                            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                            userInfo.setHeadPic(url);
                            userInfo.setSmallHeadPic(url);
                            ob.IUserPicMgrObserver_Changed(url);
                        }
                    });
                }
            }
        });
    }

    public interface OnSetPhotoToHeaderPicListener {
        void onSetPhotoToHeaderPic(long picId);
    }

    private OnSetPhotoToHeaderPicListener onSetPhotoToHeaderPicListenerListener;

    /**
     * Packs every value into the arguments Bundle so it survives fragment recreation; items must
     * therefore be Serializable. pos is a 0-based index into items.
     */
    public static UserPhotoBrowseFragment newInstance(String titleName, ArrayList<KSingPhoto> items, int pos, boolean isSelf, long headerId) {
        UserPhotoBrowseFragment frg = new UserPhotoBrowseFragment();
        Bundle arg = new Bundle();
        arg.putString("title", titleName);
        arg.putSerializable("items", items);
        arg.putInt("pos", pos);
        arg.putLong("headerId", headerId);
        arg.putBoolean("isSelf", isSelf);
        frg.setArguments(arg);
        return frg;
    }

    /**
     * position must be a valid index into items. For example, with headerId 42 and the photo at
     * position 3 having id 42, the avatar marker shows and the button hides; any other id gives
     * the reverse.
     */
    private void refreshSetHeader(int position) {
        KSingPhoto curFile = items.get(position);
        if (isSelf) {
            if (headerId == curFile.getId()) {
                curHeader.setVisibility(View.VISIBLE);
                setHeader.setVisibility(View.GONE);
            } else {
                curHeader.setVisibility(View.GONE);
                setHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    public OnSetPhotoToHeaderPicListener getOnSetPhotoToHeaderPicListenerListener() {
        return onSetPhotoToHeaderPicListenerListener;
    }

    @Override
    protected String getTitleName() {
        return mTitleName;
    }

    @Override
    public void onClick(View v) {
        // Only the save and set-avatar views get this listener attached in onCreateContentView.
        switch (v.getId()) {
            case R.id.user_photo_save:
                // If no storage is available the unavailable callback does nothing, so the user
                // gets no toast in that case.
                SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
                    @Override
                    public void onSdcardUnavailable(String errorMessage) {
                    }

                    @Override
                    public void onSdcardAvailable() {
                        Bitmap b = Bitmap.createBitmap(mViewPager.getWidth(),
                                mViewPager.getHeight(), Bitmap.Config.RGB_565);
                        Canvas c = new Canvas(b);
                        mViewPager.draw(c);
                        mViewPager.findViewById(mViewPager.getCurrentItem()).buildDrawingCache();
                        Bitmap temp = mViewPager.findViewById(mViewPager.getCurrentItem()).getDrawingCache();
                        DensityUtils.saveBitmapToGallery(getActivity(), temp);
                        ToastUtils.showToast("保存成功");
                    }
                });
                break;
            case R.id.user_photo_set_header:
                ActivityHelper.logEvent(MainActivity.getCurrentActivity(), "PersonalCenterSetPhotosToHeader");
                // Created lazily and reused on later taps, so repeated requests share one dialog.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(getActivity());
                }
                ProgressDialogUtils.show(mProgressDialog, false, getString(R.string.wait));
                // The position and photo are captured before the async request. A swipe during the
                // request therefore does not change which photo the success handler records or
                // refreshes.
                final int currentItem = mViewPager.getCurrentItem();
                final KSingPhoto header = items.get(currentItem);
                UserInfo currentUser = UserManager.getUserInfoMgr().getUserInfo();
                String url = KsingUrls.getUploadHeadUrl();
                String param = KsingUrls.buildHeadPicUpdateUrl(String.valueOf(currentUser.getUserId()),
                        currentUser.getSessionId(), currentUser.getAccessToken(), header.getId());
                SimpleNetworkUtil.request(url, param.getBytes(), new SimpleNetworkUtil.SimpleNetworkListener() {
                    @Override
                    public void onFail(SimpleNetworkUtil.FailState state) {
                        ActivityHelper.logEvent(MainActivity.getCurrentActivity(), "PersonalCenterSetPhotoToHeaderFail");
                        ProgressDialogUtils.dismiss(mProgressDialog);
                        if (!isFragmentAlive()) return;
                        ToastUtils.showToastRes(R.string.net_error);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The response is decrypted first and is expected to be JSON with a
                        // "result" field, plus an "img" URL when result is "succ".
                        String decrypted = SocialUtils.decryptString(result);
                        ProgressDialogUtils.dismiss(mProgressDialog);
                        try {
                            JSONObject jsonObject = new JSONObject(decrypted);
                            String res = jsonObject.getString("result");
                            // A result other than "succ", or unparsable JSON, only logs a failure
                            // event; the user sees no toast and headerId stays unchanged.
                            if ("succ".equals(res)) {
                                ToastUtils.showToast("头像设置成功");
                                String newUrl = jsonObject.getString("img");
                                // The caching and observer notification finish later on a worker
                                // thread, while headerId and the marker update right away on this
                                // callback.
                                cacheFileAndNotifyOtherHeader(newUrl);
                                headerId = header.getId();
                                refreshSetHeader(currentItem);
                                if (onSetPhotoToHeaderPicListenerListener != null) {
                                    onSetPhotoToHeaderPicListenerListener.onSetPhotoToHeaderPic(header.getId());
                                }
                            } else {
                                ActivityHelper.logEvent(MainActivity.getCurrentActivity(), "PersonalCenterSetPhotoToHeaderFail");
                            }
                        } catch (JSONException e) {
                            ActivityHelper.logEvent(MainActivity.getCurrentActivity(), "PersonalCenterSetPhotoToHeaderFail");
                            e.printStackTrace();
                        }

                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            items = (ArrayList<KSingPhoto>) getArguments().getSerializable("items");
            isSelf = bundle.getBoolean("isSelf", false);
            // Defaults to 0 when absent, which matches no photo whose id is non-zero.
            headerId = bundle.getLong("headerId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object extra) {
        View root = inflater.inflate(R.layout.user_photo_browse, container, false);
        mViewPager = (ViewPager) root.findViewById(R.id.photo_browse);
        // Reads the items argument again rather than using the items field; both come from the
        // same key, so counts and positions agree.
        UserPhotoBrowseAdapter adapter = new UserPhotoBrowseAdapter(getActivity(), (ArrayList<KSingPhoto>) getArguments().getSerializable("items"));
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(getArguments().getInt("pos"));
        cur = (TextView) root.findViewById(R.id.user_photo_cur);
        TextView sum = (TextView) root.findViewById(R.id.user_photo_sum);
        curHeader = root.findViewById(R.id.user_photo_cur_header);
        setHeader = root.findViewById(R.id.user_photo_set_header);
        setHeader.setOnClickListener(this);
        refreshSetHeader(getArguments().getInt("pos"));
        // Converts the 0-based position to the 1-based counter; with pos 2 and 10 photos the views
        // read "3" and "/10".
        cur.setText(String.valueOf(getArguments().getInt("pos") + 1));
        sum.setText("/" + String.valueOf(adapter.getCount()));
        root.findViewById(R.id.user_photo_save).setOnClickListener(this);
        // Keeps the counter and the avatar marker in step with each page change. Scroll progress
        // is ignored.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                cur.setText(String.valueOf(position + 1));
                refreshSetHeader(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return root;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        View titleView = inflater.inflate(R.layout.kw_user_common_titlebar, container, false);
        KwTitleBar titleBar = titleView.findViewById(androidx.media.R.id.title);
        titleBar.setMainTitle(getTitleName()).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        return titleView;
    }

    /**
     * Must be set before a set-avatar request succeeds to be notified; it receives the id of the
     * photo that became the avatar.
     */
    public void setOnSetPhotoToHeaderPicListenerListener(OnSetPhotoToHeaderPicListener onSetPhotoToHeaderPicListenerListener) {
        this.onSetPhotoToHeaderPicListenerListener = onSetPhotoToHeaderPicListenerListener;
    }
}
