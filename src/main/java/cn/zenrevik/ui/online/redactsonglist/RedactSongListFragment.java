/*
 * Screen for editing a song list's cover, name, tags and description, with an optional button to
 * submit the list as a contribution. newInstance stores the SongListInfo and a mode flag in the
 * arguments, and onCreate reads them back. onViewCreated chooses OrdinaryRedactPresenter or
 * ContributeRedactPresenter from that flag and starts it, and onDestroy stops it. Name, tag and
 * description edits open separate fragments, and their results return through the presenter's
 * observers into the on...Success callbacks. Those callbacks update both the shared SongListInfo
 * and the labels. Back, the title bar's right button and the confirm button all lead to
 * upLoadData, each with different flags.
 */
package cn.zenrevik.ui.online.redactsonglist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.BidiFormatter;

import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.library.SongListDescFragment;
import cn.zenrevik.ui.online.library.SongListNameFragment;
import cn.zenrevik.ui.online.library.SongListTagFragment;
import cn.zenrevik.ui.utils.UploadImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.SongListUpdateObserver;

import java.util.ArrayList;

public class RedactSongListFragment extends BaseFragment implements View.OnClickListener,
                                                                    KwTitleBar.OnRightClickListener,
                                                                    UploadImageUtil.UploadImageSuccessListener,
                                                                    IRedactContract.View {
    /**
     * Argument key; true selects plain editing and hides the confirm button.
     */
    private static final String IS_ORDINARY_TAG = "IS_ORDINARY_TAG";
    private SongListInfo mSongListInfo;
    /**
     * Soft input mode the activity had before this screen, restored in onDestroy.
     */
    private int mOriginalSoftInputMode;
    private SimpleDraweeView mSongListImg;
    private TextView mRedactName;
    private TextView mSongListTag;
    private UploadImageUtil mUploadImgUtil;
    private TextView mSongListDesc;
    private FrameLayout mBtnConfirm;
    private boolean mIsOrdinary;
    /**
     * Set in onViewCreated, so every presenter call depends on the view having been created first.
     */
    private IRedactContract.Presenter mPresenter;

    /**
     * Stores the list and the mode flag under the keys onCreate reads back.
     */
    public static RedactSongListFragment newInstance(SongListInfo songListInfo, boolean isOrdinary) {
        RedactSongListFragment fragment = new RedactSongListFragment();
        Bundle data = new Bundle();
        data.putSerializable("songListInfo", songListInfo);
        data.putBoolean(IS_ORDINARY_TAG, isOrdinary);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image helper is created on the first cover tap in onClick, or here if the fragment
        // was recreated while the picker was open.
        if (mUploadImgUtil == null) {
            mUploadImgUtil = new UploadImageUtil(getActivity(), this, this);
        }
        mUploadImgUtil.onActivityResult(requestCode, resultCode, data, 700, 700, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_redact_image: {
                if (mUploadImgUtil == null) {
                    mUploadImgUtil = new UploadImageUtil(getActivity(), this, this);
                }
                mUploadImgUtil.showAddImageMenu();
            }
            break;
            case R.id.rl_redact_name: {
                SongListNameFragment songListNameFragment = SongListNameFragment.newInstance(mSongListInfo
                                                                                                     .getName());
                FragmentNavigator.getInstance().showFragment(songListNameFragment);
            }
            break;
            case R.id.rl_redact_tag:
                FragmentNavigator.getInstance().showFragment(SongListTagFragment.newInstance(mSongListInfo.getTagList()));
                break;
            case R.id.rl_desc:
                FragmentNavigator.getInstance().showFragment(SongListDescFragment.newInstance(mSongListInfo.getDesc()));
                break;
            case R.id.btn_confirm:
                // Only wired in contribution mode; isContribute true runs the required-field check
                // before anything is sent.
                upLoadData(true, true);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOriginalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Bundle bundle = getArguments();
        // Without arguments, mSongListInfo stays null and mIsOrdinary false, which selects the
        // contribution presenter.
        if (bundle != null) {
            mSongListInfo = (SongListInfo) bundle.getSerializable("songListInfo");
            mIsOrdinary = bundle.getBoolean(IS_ORDINARY_TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.redact_songlist, container, false);
    }

    @Override
    public void onDescSuccess(String desc) {
        mSongListDesc.setText(desc);
        mSongListInfo.setDesc(desc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the mode saved in onCreate. The presenter is stopped here, so its observers
        // stay attached until the fragment itself is destroyed.
        getActivity().getWindow().setSoftInputMode(mOriginalSoftInputMode);
        mPresenter.stop();
    }

    @Override
    public void onRenameSuccess(String songlistName) {
        //修改了歌单名
        mSongListInfo.setName(songlistName);
        // BidiFormatter wraps the name so mixed-direction text keeps its own direction inside the
        // label.
        mRedactName.setText(BidiFormatter.getInstance().unicodeWrap(songlistName));
    }

    @Override
    public void onRightClick() {
        upLoadData(false, true);
    }

    @Override
    public void onSonglistTagSuccess(ArrayList<Tag> tagList) {
        // The label reads getTag after setTagList, so it reflects the new list.
        mSongListInfo.setTagList(tagList);
        mSongListTag.setText(mSongListInfo.getTag());
    }

    @Override
    public void onUploadDataSuccess() {
        // Broadcasts the edited SongListInfo to update-song-list observers. For a contribution
        // this runs before the confirm request.
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_UPDATE_SONGLIST, new ObserverCenter.ObserverCallback<SongListUpdateObserver>() {
            @Override
            public void call() {
                ob.updateSuccess(RedactSongListFragment.this.mSongListInfo);
            }
        });
    }

    @Override
    public void onUploadError(int errorCode) {

    }

    @Override
    public void onUploadSuccess(String localPath, String imageUrl, String id) {
        // An empty imageUrl leaves the cover unchanged. Otherwise the URL is stored for the next
        // upload and displayed.
        if (!TextUtils.isEmpty(imageUrl)) {
            mSongListInfo.setImageUrl(imageUrl);
            //加载图片，上传成功后加载图片
            ImageLoader.getInstance().load(mSongListImg, imageUrl);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KwTitleBar titleBar = view.findViewById(R.id.redact_songlist_title);
        titleBar.setMainTitle("编辑歌单");
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                // Back saves without contribution and with goBack false. The result is not
                // awaited, failures are not toasted, and the presenter navigates back at once.
                upLoadData(false, false);
            }
        });
        titleBar.setRightTextBtn("完成");
        titleBar.setRightListener(this);

        //设置封面
        view.findViewById(R.id.rl_redact_image).setOnClickListener(this);
        //设置歌单名
        view.findViewById(R.id.rl_redact_name).setOnClickListener(this);
        //设置歌单标签
        view.findViewById(R.id.rl_redact_tag).setOnClickListener(this);
        //设置歌单描述
        view.findViewById(R.id.rl_desc).setOnClickListener(this);
        mSongListDesc = (TextView) view.findViewById(R.id.tv_songlist_desc);
        //图片
        mSongListImg = (SimpleDraweeView) view.findViewById(R.id.songlist_image);
        mRedactName = (TextView) view.findViewById(R.id.songlist_name);
        mSongListTag = (TextView) view.findViewById(R.id.songlist_tag);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        // The presenter must be set before start. start must also come after the views are found,
        // because showSuccessView writes into them.
        if (mIsOrdinary) {
            setPresenter(new OrdinaryRedactPresenter(this, mSongListInfo));
            mBtnConfirm.setVisibility(View.GONE);
        } else {
            setPresenter(new ContributeRedactPresenter(this, mSongListInfo));
            mBtnConfirm.setVisibility(View.VISIBLE);
            mBtnConfirm.setOnClickListener(this);
        }
        mPresenter.start();
    }

    /**
     * 上传歌单信息
     *
     * @param isContribute 是否是投稿操作
     * @param goBack       是否等上传成功后再返回
     */
    public void upLoadData(boolean isContribute, boolean goBack) {
        // Always sends the fragment's own SongListInfo, so edits applied by the callbacks are
        // included.
        mPresenter.upLoadData(mSongListInfo, isContribute, goBack);
    }

    /**
     * 警告dialog，用于显示投稿时歌单信息缺少的提示框
     */
    @Override
    public void showErrorDialog(String msg) {
        // Single-button dialog with the cancel button hidden and dismissal on an outside touch;
        // the ok button only dismisses it.
        final KwDialog alert = new KwDialog(MainActivity.getInstance(), -1);
        alert.setTitleBarVisibility(View.VISIBLE);
        alert.setTitleBarVisibility(View.GONE);
        alert.setCanceledOnTouchOutside(true);
        alert.setOkBtn(R.string.alert_iknow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.setCancelBtnVisible(false);
        alert.setMessage(msg);
        alert.show();
    }

    @Override
    public void showSuccessView(SongListInfo songListInfo) {
        mRedactName.setText(songListInfo.getName());
        mSongListTag.setText(songListInfo.getTag());
        ImageLoader.getInstance().load(mSongListImg, songListInfo.getImageUrl());
        if (!TextUtils.isEmpty(songListInfo.getDesc())) {
            mSongListDesc.setText(songListInfo.getDesc());
        }
    }

    @Override
    public void setPresenter(IRedactContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
