package cn.zenrevik.show.mod.gift;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.a.d.IBigGiftObserver;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ShowUrls;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.show.ui.chat.gift.BigGiftData;
import cn.zenrevik.show.ui.chat.gift.ChatGift;

/**
 * The gifts that can be sent in a live room (one list for the video rooms, one for the audio
 * rooms), and the download of the animations of the big gifts.
 */
public class ShowGiftListMgr {

    private final boolean audio;
    private ChatGift[] gifts;
    private boolean loading;

    public ShowGiftListMgr(boolean audio) {
        this.audio = audio;
    }

    /** The gifts loaded, or null before the list has been loaded. */
    public synchronized ChatGift[] getGiftData() {
        return gifts;
    }

    public ChatGift[] getAudioGiftData() {
        return getGiftData();
    }

    /** Loads the gift list in the background, again when refresh is set. */
    public void getMobGiftList(boolean refresh) {
        synchronized (this) {
            if (loading || (gifts != null && !refresh)) {
                return;
            }
            loading = true;
        }
        final String url = ShowUrls.getGiftListUrl() + (audio ? "&roomtype=audio" : "");
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                ChatGift[] loaded = parse(new HttpRequest().get(url));
                synchronized (ShowGiftListMgr.this) {
                    if (loaded != null) {
                        gifts = loaded;
                    }
                    loading = false;
                }
            }
        });
    }

    public void getAudioGiftList(boolean refresh) {
        getMobGiftList(refresh);
    }

    /**
     * Downloads the animation of a big gift into its folder, then tells the big-gift observers
     * (ObserverType.OBSERVER_GLGIFT). A gift already downloaded is announced at once.
     */
    public void downloadGiftRes(final ChatGift gift) {
        if (gift == null || gift.getUrl() == null || gift.getUrl().isEmpty()) {
            return;
        }
        if (BigGiftData.checkGiftDirStatus(gift.getId(), gift.getPrecious())) {
            notifyDownloaded(gift);
            return;
        }
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                File dir = BigGiftData.getGiftDir(gift.getId(), gift.getPrecious());
                String name = FileUtils.getFileName(gift.getUrl());
                if (name == null || name.isEmpty()) {
                    name = gift.getId();
                }
                dir.mkdirs();
                if (new HttpRequest().download(gift.getUrl(), new File(dir, name).getPath())) {
                    notifyDownloaded(gift);
                }
            }
        });
    }

    private static void notifyDownloaded(final ChatGift gift) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_GLGIFT, new ObserverCenter.ObserverCallback<IBigGiftObserver>() {
            @Override
            public void call() {
                ob.IBigGiftObserver_onDownload(gift);
            }
        });
    }

    /** The gifts of an answer {"giftlist":[...]} (or a bare array), null when it holds none. */
    private static ChatGift[] parse(HttpResult result) {
        if (result == null || !result.isOk()) {
            return null;
        }
        try {
            String text = result.dataToString();
            JSONArray array = text.trim().startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("giftlist");
            if (array == null) {
                return null;
            }
            List<ChatGift> list = new ArrayList<ChatGift>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                ChatGift gift = json == null ? null : ChatGift.parse(json);
                if (gift != null) {
                    list.add(gift);
                }
            }
            return list.toArray(new ChatGift[0]);
        } catch (Exception e) {
            return null;
        }
    }
}
