/*
 * Builds an album for upload and queues it. Name, artist, company and intro come back from a
 * text-editing sub-fragment through onTextChange, keyed by flags 3 to 6. The release date comes
 * from a date dialog, the cover from UploadImageUtil via onActivityResult, and songs from
 * UserUploadChooseSong via onEditSongFinish. All of these write into the shared albumInfo, and the
 * list adapter reads that same object to draw rows. Upload requires the agreement box to be
 * checked, a network check to pass and checkValidate to succeed; it then enqueues albumInfo and
 * closes the screen.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.sing.ui.widget.DatePickDialog;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UploadImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserUploadEditAlbum extends KSingLocalFragment implements UserUploadEditTextFragment.OnTextChangeListener, UserUploadEditSongInfoFragment.OnEditSongInfoFinishListener{

    /**
     * Cap on the running totalSize, equal to 2^30 (1024 * 1024 * 1024), enforced in
     * onEditSongFinish.
     */
    public static final long G = 1073741824L;

    private View nameFrame, singerFrame,
            releaseTimeFrame, companyFrame,
            coverFrame, briefFrame;
    private TextView name, singer, releaseTime,
            company, brief, protocol;
    private SimpleDraweeView cover;
    private ListView listview; //音乐列表
    private View emptyTip, addSongBtn;
    private Button upload; //上传按钮
    private CheckBox agreeCheck; //协议确认
    private TextView agreeTxt;
    private UploadImageUtil mUploadImgUtil;

    /**
     * The single album being composed; created fresh in onCreateContentView and mutated by every
     * edit callback, so it must exist before any listener fires.
     */
    private AlbumInfo albumInfo;
    private AlbumMusicAdapter musicAdapter;

    /**
     * Sum of n1 over the songs currently in albumInfo; increased when a song is added and
     * decreased when a row is deleted, so it must stay in step with the album's music list.
     */
    private long totalSize;

    /**
     * One shared click handler for every tappable view, dispatched on view id; ids it does not
     * list, such as the agreement checkbox itself, fall to the default case and do nothing here.
     */
    SimpleOnClickListener listener = new SimpleOnClickListener(300) {
        @Override
        protected void onSimpleClick(View v) {
            switch (v.getId()) {
                case R.id.album_info_company_rl: //编辑公司
                    // Flag 5 matches case 5 in onTextChange; the company text is read from and
                    // written back to albumInfo's detail URL field.
                    jumpToEditStringFragment(5, "发行公司编辑", albumInfo.getDetailUrl());
                    break;
                case R.id.album_info_name_rl: //编辑专辑名
                    jumpToEditStringFragment(3, "专辑名编辑", albumInfo.getName());
                    break;
                case R.id.album_info_singer_rl: //编辑歌手名
                    jumpToEditStringFragment(4, "歌手名编辑", albumInfo.getArtist());
                    break;
                case R.id.album_info_brief_rl: //编辑专辑简介
                    jumpToEditStringFragment(6, "介绍编辑", albumInfo.getIntro());
                    break;
                case R.id.album_info_release_time_rl: //编辑发行时间
                    changeReleaseTime();
                    break;
                case R.id.album_info_cover_rl: //编辑专辑封面
                    // The image helper is created lazily on the first cover tap; onActivityResult
                    // returns early while it is still null.
                    if (mUploadImgUtil == null) {
                        mUploadImgUtil = new UploadImageUtil(getActivity(), UserUploadEditAlbum.this, null);
                    }
                    mUploadImgUtil.showAddImageMenu();
                    break;
                case R.id.album_info_add_song_btn: //添加歌曲
                    // A count below 50 is required, so a 49-song album can still add one more and
                    // reach 50, after which the toast is shown.
                    if (albumInfo != null && albumInfo.getMusicCount() < 50) {
                        jumpToChooseUploadSong();
                    } else {
                        ToastUtils.showToast("每张专辑最多添加50首歌曲");
                    }
                    break;
                case R.id.album_info_upload: //上传
                    if (agreeCheck.isChecked()) {
                        // The network check wraps uploadAlbum, so validation and enqueueing run
                        // only through the OnClickConnectListener callback.
                        SocialUtils.checkNetworkThenRun(getActivity(), new OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {
                                uploadAlbum();
                            }
                        });
                    } else {
                        ToastUtils.showToast("请阅读协议");
                    }
                    break;
                case R.id.album_info_agree_txt://点击文字
                    refreshAgreeStatus();
                    break;
                case R.id.album_info_protocol://点击协议
                    JumperUtils.JumpToUploadProtocol();
                    break;
                default:
                    break;
            }
        }
    };

    //监听选择框改变，改变结果Button样式
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                upload.setAlpha(0.6f);
            } else {
                upload.setAlpha(1f);
            }
        }
    };

    public static UserUploadEditAlbum getInstance() {
        return  new UserUploadEditAlbum();
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inf, ViewGroup parent) {
        KwTitleBar titleBar = (KwTitleBar) inf.inflate(R.layout.kw_normal_titlebar,
                parent, false);
        titleBar.setMainTitle("专辑信息").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().closeFragment();
            }
        });
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inf, ViewGroup parent, Object context) {
        albumInfo = new AlbumInfo();
        View contentView = inf.inflate(R.layout.user_upload_edit_album_info_fragment, parent, false);
        findViews(contentView);
        initUIStaff();
        return contentView;
    }

    private void findViews(View v) {
        nameFrame = v.findViewById(R.id.album_info_name_rl);
        singerFrame = v.findViewById(R.id.album_info_singer_rl);
        releaseTimeFrame = v.findViewById(R.id.album_info_release_time_rl);
        companyFrame = v.findViewById(R.id.album_info_company_rl);
        coverFrame = v.findViewById(R.id.album_info_cover_rl);
        briefFrame = v.findViewById(R.id.album_info_brief_rl);
        name = (TextView) v.findViewById(R.id.album_info_name);
        singer = (TextView) v.findViewById(R.id.album_info_singer);
        releaseTime = (TextView) v.findViewById(R.id.album_info_release_time);
        company = (TextView) v.findViewById(R.id.album_info_company);
        cover = (SimpleDraweeView) v.findViewById(R.id.album_info_cover);
        brief = (TextView) v.findViewById(R.id.album_info_brief);
        listview = (ListView) v.findViewById(R.id.album_info_songs_lv);
        emptyTip = v.findViewById(R.id.album_info_empty_tip);
        addSongBtn = v.findViewById(R.id.album_info_add_song_btn);
        upload = (Button) v.findViewById(R.id.album_info_upload);
        agreeCheck = (CheckBox) v.findViewById(R.id.album_info_agree_check);
        agreeTxt = (TextView) v.findViewById(R.id.album_info_agree_txt);
        protocol = (TextView) v.findViewById(R.id.album_info_protocol);
    }

    private void initUIStaff() {
        // This check is set before the change listener is registered at the end of this method, so
        // the initial checked state does not trigger the alpha change.
        agreeCheck.setChecked(true);

        nameFrame.setOnClickListener(listener);
        singerFrame.setOnClickListener(listener);
        releaseTimeFrame.setOnClickListener(listener);
        companyFrame.setOnClickListener(listener);
        coverFrame.setOnClickListener(listener);
        briefFrame.setOnClickListener(listener);
        addSongBtn.setOnClickListener(listener);
        upload.setOnClickListener(listener);
        agreeCheck.setOnClickListener(listener);

        // The empty tip starts visible because the new album has no songs; onEditSongFinish hides
        // it and row deletion shows it again.
        emptyTip.setVisibility(View.VISIBLE);
        musicAdapter = new AlbumMusicAdapter();
        listview.setAdapter(musicAdapter);

        agreeCheck.setOnCheckedChangeListener(onCheckedChangeListener);
        agreeTxt.setOnClickListener(listener);
        protocol.setOnClickListener(listener);
    }

    //修改专辑的发行时间
    private void changeReleaseTime() {
        CharSequence currentDate = releaseTime.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentDate)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = dateFormat.parse(currentDate.toString());
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
                calendar.setTimeInMillis(System.currentTimeMillis());
            }
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and that value is passed straight to the dialog.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickDialog pickDialog = new DatePickDialog(getActivity(), year,
                month, day, 0, 0);
        pickDialog.setOnSaveAreaListener(new DatePickDialog.OnSaveAreaListener() {
            @Override
            public void onSave(int year, int month, int date) {
                // Month and day are zero-padded to two digits, giving the same yyyy-MM-dd shape
                // that the parser above reads back.
                String dateStr = String.format("%d-%02d-%02d", year, month, date);
                // Picking the date already shown returns early, leaving albumInfo untouched.
                if (releaseTime.getText().toString().equals(dateStr)) {
                    return;
                }
                albumInfo.setPublish(dateStr);
                releaseTime.setText(dateStr);
            }
        });
        pickDialog.show();
    }

    //跳转到发专辑的歌曲选择列表
    private void jumpToChooseUploadSong() {
        // If the song chooser is already on top, nothing happens, so repeated taps cannot stack a
        // second chooser.
        Fragment fragment = FragmentNavigator.getInstance().getTopFragment();
        if ((fragment != null) && (fragment instanceof UserUploadChooseSong)) {
            return;
        }
        UserUploadChooseSong chooseSong = UserUploadChooseSong.getInstance(true);
        // The chooser gets this fragment as its finish listener and the live albumInfo, so picked
        // songs come back through onEditSongFinish.
        chooseSong.setEditSongInfoFinishListener(this);
        chooseSong.setAlbumInfo(albumInfo);
        FragmentNavigator.getInstance().showSubFragment(chooseSong);
    }

    //跳转到EditText页面编辑信息
    private void jumpToEditStringFragment(int flag, String title, String oriText) {
        // Same guard as the song chooser: an edit page already on top blocks opening another one.
        Fragment fragment = FragmentNavigator.getInstance().getTopFragment();
        if ((fragment != null) && (fragment instanceof UserUploadEditTextFragment)) {
            return;
        }
        UserUploadEditTextFragment editText = UserUploadEditTextFragment.getInstance(flag, title, oriText);
        editText.setOnTextChangeListener(this);
        FragmentNavigator.getInstance().showSubFragment(editText);
    }

    @Override
    public void onTextChange(int flag, String newText) {
        switch (flag) {
            case 3: // name
                if (newText == null) {
                    return;
                }
                albumInfo.setName(newText);
                name.setText(newText);
                break;
            case 4: //singer
                if (newText == null) {
                    return;
                }
                albumInfo.setArtist(newText);
                singer.setText(newText);
                // Each song row displays the album artist, so a new artist name forces the list to
                // redraw.
                if (musicAdapter != null) {
                    musicAdapter.notifyDataSetChanged();
                }
                break;
            case 5: //company
                if (newText == null) {
                    return;
                }
                albumInfo.setDetailUrl(newText);
                company.setText(newText);
                break;
            case 6: //intro
                if (newText == null) {
                    return;
                }
                albumInfo.setIntro(newText);
                brief.setText(newText);
                break;
        }
    }

    @Override
    public void onEditSongFinish(Music music) {
        if (music == null) {
            return;
        }
        // The comparison uses >=, so reaching the cap exactly is rejected. For example, with
        // totalSize at 1,000,000,000, a song whose n1 is 73,741,824 sums to exactly G and is
        // refused with the 1G toast.
        if (totalSize + music.n1 >= G) {
            ToastUtils.showToast("最多添加1G歌曲");
            return;
        }
        totalSize += music.n1;
        albumInfo.addMusic(music);
        // Hiding the empty tip only when it is visible avoids a redundant visibility change on
        // every later add.
        if (emptyTip.getVisibility() == View.VISIBLE) {
            emptyTip.setVisibility(View.GONE);
        }
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (mUploadImgUtil == null) {
            return;
        }
        // The helper turns the activity result into a local image path, passing 700, 700 and
        // false. A null path leaves the current cover as it is.
        String filePath = mUploadImgUtil.onActivityResult(requestCode, resultCode, data, 700, 700, false);
        if (filePath != null) {
            albumInfo.setCover(filePath);
            ImageLoader.getInstance().loadImage(cover, filePath);
        }
    }

    /**
     * Checks run in order (name, artist, cover, at least one song), and only the first failure is
     * toasted. Release date, company and intro are optional.
     */
    private boolean checkValidate() {
        if (TextUtils.isEmpty(albumInfo.getName())) {
            ToastUtils.showToast("专辑名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(albumInfo.getArtist())) {
            ToastUtils.showToast("歌手名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(albumInfo.getCover())) {
            ToastUtils.showToast("专辑封面不能为空");
            return false;
        }
        if (albumInfo.getMusicCount() <= 0) {
            ToastUtils.showToast("请添加歌曲");
            return false;
        }
        return true;
    }

    private void uploadAlbum() {
        if (checkValidate()) {
            // albumInfo is handed to the upload manager and the screen closes at once, so further
            // edits cannot reach the queued object through this fragment.
            UserManager.getUploadManager().addToEnd(albumInfo, 1);
            ToastUtils.showToast("已添加，进入正在上传查看");
            FragmentNavigator.getInstance().closeFragment();
        }
    }

    /**
     * Tapping the label text toggles the box in code, which fires onCheckedChanged and updates the
     * button alpha just as a direct tap would.
     */
    private void refreshAgreeStatus() {
        if (agreeCheck.isChecked()) {
            agreeCheck.setChecked(false);
        } else {
            agreeCheck.setChecked(true);
        }
    }

    /**
     * Rows are read directly from albumInfo rather than a copy, so notifyDataSetChanged must
     * follow every change to its music list.
     */
    private class AlbumMusicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return albumInfo.getMusicCount();
        }

        @Override
        public Music getItem(int i) {
            return albumInfo.getMusic(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup viewGroup) {
            getItem(pos);
            UserUploadChooseSong.ViewHolder holder;
            // Index visibility and the hidden play and duration views are set only at inflation,
            // because those settings persist when the row is recycled.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.user_upload_choose_song_item, viewGroup, false);
                holder = new UserUploadChooseSong.ViewHolder(convertView);
                holder.index.setVisibility(View.VISIBLE);
                onBindHolder(holder);
                convertView.setTag(holder);
            } else {
                holder = (UserUploadChooseSong.ViewHolder) convertView.getTag();
            }
            holder.delete.setVisibility(View.VISIBLE);
            // The delete listener is replaced on every bind because it captures pos, and a
            // recycled row may now show a different position.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The song's n1 is subtracted before removeMusic, because the music can no
                    // longer be read at pos once it is removed.
                    totalSize -= albumInfo.getMusic(pos).n1;
                    albumInfo.removeMusic(pos);
                    AlbumMusicAdapter.this.notifyDataSetChanged();
                    // The empty tip is shown again only after the last song is deleted.
                    if (getCount() <= 0) {
                        emptyTip.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Positions are zero-based, so the first row is labelled 1.
            holder.index.setText(String.valueOf(pos+1));
            holder.title.setText(getItem(pos).getName());

            String singer = albumInfo.getArtist();
            // Every row shows the album-level artist, not a per-song value, with a placeholder
            // when none has been entered yet.
            if (TextUtils.isEmpty(singer)) {
                holder.singer.setText("未填写");
            } else {
                holder.singer.setText(singer);
            }
            return convertView;
        }

        private void onBindHolder(UserUploadChooseSong.ViewHolder holder) {
            holder.play.setVisibility(View.INVISIBLE);
            holder.duration.setVisibility(View.INVISIBLE);
        }
    }

}
