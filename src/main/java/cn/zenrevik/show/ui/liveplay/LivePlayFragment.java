package cn.zenrevik.show.ui.liveplay;

import org.json.JSONObject;

import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.ui.audiolive.audiochat.AudioViewerChatView;
import cn.zenrevik.show.ui.audiolive.widget.AudioHeaderView;
import cn.zenrevik.show.ui.chat.gift.GiftQueue;
import cn.zenrevik.show.ui.room.control.AudioRoomMenuController;
import cn.zenrevik.show.ui.room.fragment.RoomFragment;

/**
 * The room of a singer who streams from a phone, or of an audio-only show. Audio shows use the
 * chat of audio rooms, with its seats and topic.
 */
public class LivePlayFragment extends RoomFragment {

    private boolean audio;
    private AudioViewerChatView audioChatView;
    private AudioRoomMenuController audioMenuController;

    public static LivePlayFragment newInstance(Singer singer, LivePlayResult result, String channel, boolean audio) {
        LivePlayFragment fragment = new LivePlayFragment();
        fragment.init(singer, result, channel, null, false);
        fragment.audio = audio;
        return fragment;
    }

    public boolean isAudio() {
        return audio;
    }

    @Override
    protected void createChat() {
        if (!audio) {
            super.createChat();
            return;
        }
        audioMenuController = new AudioRoomMenuController(getActivity(), rootView, null);
        audioChatView = new AudioViewerChatView(rootView, new GiftQueue(true),
                new AudioHeaderView(getActivity()), audioMenuController);
        if (mCurrentSinger != null) {
            audioChatView.setLiveInfo(mCurrentSinger.getOwnerid(), getRoomId());
        }
    }

    @Override
    protected void onChatMessage(JSONObject message) {
        if (audioChatView != null) {
            audioChatView.addChatItem(message);
        } else {
            super.onChatMessage(message);
        }
    }

    @Override
    protected void onNotifyMessage(JSONObject message) {
        if (audioChatView == null) {
            super.onNotifyMessage(message);
        } else if (message != null && "notifyenter".equalsIgnoreCase(message.optString("cmd"))) {
            audioChatView.addEnterItem(message);
        } else {
            audioChatView.addChatItem(message);
        }
    }

    @Override
    protected void onPrivateMessage(JSONObject message) {
        if (audioChatView != null) {
            audioChatView.addPriChatItem(message);
        } else {
            super.onPrivateMessage(message);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (audioChatView != null) {
            audioChatView.onParentResume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (audioChatView != null) {
            audioChatView.onParentPause();
        }
    }

    @Override
    protected boolean backInChat() {
        return audioChatView != null ? audioChatView.onBack() : super.backInChat();
    }

    @Override
    protected void releaseChat() {
        super.releaseChat();
        if (audioChatView != null) {
            audioChatView.onParentDestroyed();
            audioChatView = null;
        }
        if (audioMenuController != null) {
            audioMenuController.release();
            audioMenuController = null;
        }
    }
}
