/*
 * Turns one headline JSON object into a HeadlineInfo, keeps it as the last headline and hands it
 * to the room observers' onShowHeadline through ObserverCenter.asyncNotify; a null object is
 * ignored and leaves the last headline as it was.
 */
package cn.zenrevik.show.ui.theheadlines;

import org.json.JSONObject;

import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.ui.chat.message.MessageParser;

/**
 * Reads the headline of the room ("headline" answer or notice) and tells the room's pages to
 * show it.
 */
public class HeadlineParser {

    private HeadlineInfo last;

    public HeadlineParser() {
    }

    /** The headline last read, or null. */
    public HeadlineInfo getLast() {
        return last;
    }

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        final HeadlineInfo info = new HeadlineInfo();
        // Each field falls back to a second key: uid then id, nickname then fn, content then
        // value.
        info.setUserId(json.optString("uid", json.optString("id", "")));
        info.setNickname(MessageParser.plainName(json.optString("nickname", json.optString("fn", ""))));
        info.setPic(json.optString("pic", ""));
        info.setContent(json.optString("content", json.optString("value", "")));
        // endtm counts seconds and is scaled to milliseconds (×1000); a missing value stays 0,
        // meaning unknown.
        info.setEndTime(json.optLong("endtm", 0L) * 1000L);
        last = info;
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                observer.onShowHeadline(info);
            }
        });
    }
}
