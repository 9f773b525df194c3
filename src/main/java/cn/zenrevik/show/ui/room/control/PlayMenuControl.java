package cn.zenrevik.show.ui.room.control;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.bean.RoomStatus;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.ui.artistlive.fragment.KwjxNewArtistLiveSongFragment;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.utils.XCJumperUtils;

/**
 * The song request button of a room: it opens the song panel and shows only while the singer
 * is live.
 */
public class PlayMenuControl {

    private final BaseFragment page;
    private View songButton;

    public PlayMenuControl(ViewGroup rootView, BaseFragment page) {
        this.page = page;
        if (rootView != null) {
            songButton = rootView.findViewById(R.id.order_song_tv);
        }
        if (songButton != null) {
            songButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XCJumperUtils.openPage(new KwjxNewArtistLiveSongFragment());
                }
            });
        }
    }

    /** The room's state was loaded: songs can be asked for while the singer is live. */
    public void onRoomStatus(RankTypes.ResultCode code, RoomStatus status) {
        if (songButton == null || code != RankTypes.ResultCode.SUCCESS || status == null) {
            return;
        }
        songButton.setVisibility(status.isLive() ? View.VISIBLE : View.GONE);
    }

    public void release() {
        if (songButton != null) {
            songButton.setOnClickListener(null);
            songButton = null;
        }
    }
}
