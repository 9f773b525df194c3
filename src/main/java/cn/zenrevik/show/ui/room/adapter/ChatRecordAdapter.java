/*
 * Turns a room's chat messages, kept as JSON objects, into single text lines for a list. getView
 * reuses or builds a plain TextView and fills it through format, which parses each message with
 * MessageParser and picks one of three shapes: an entry notice, another notice in its own colour,
 * or a "name: text" line. Names become NameSpan spans that carry the click handler set through
 * setSpanClick, so that handler must be set before lines are bound to reach new spans. The list is
 * held as given, so clearList and setList act on the caller's list.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.ui.chat.message.MessageParser;
import cn.zenrevik.show.ui.room.widget.NameSpan;

/**
 * The lines of a room's chat. Each line is "name: text" for chat and gifts, or a notice of the
 * room (someone entered, a role changed ...); names can be tapped.
 */
public class ChatRecordAdapter extends BaseAdapter {

    /**
     * Colour given to each NameSpan for a sender or receiver name.
     */
    private static final int NAME_COLOR = 0xFFFFD54F;
    /**
     * Colour over the whole text of a notice line without content.
     */
    private static final int NOTICE_COLOR = 0xFF80DEEA;

    private final Context context;
    private final boolean publicChat;
    private final boolean lightText;
    private List<JSONObject> items;
    private NameSpan.OnSpanClick spanClick;

    /** A private chat list with dark text. */
    public ChatRecordAdapter(List<JSONObject> items, Context context) {
        this(items, context, false, false);
    }

    /**
     * @param publicChat lines of the public chat (private lines show "to" names instead)
     * @param lightText  white text, for rooms with a dark background
     */
    public ChatRecordAdapter(List<JSONObject> items, Context context, boolean publicChat, boolean lightText) {
        // The given list is kept as it is, not copied; null becomes an empty list so getCount
        // never fails.
        this.items = items == null ? new ArrayList<JSONObject>() : items;
        this.context = context;
        this.publicChat = publicChat;
        this.lightText = lightText;
    }

    public void setSpanClick(NameSpan.OnSpanClick spanClick) {
        this.spanClick = spanClick;
    }

    public void setList(List<JSONObject> items) {
        this.items = items == null ? new ArrayList<JSONObject>() : items;
        notifyDataSetChanged();
    }

    public List<JSONObject> getList() {
        return items;
    }

    /**
     * Clears the list object itself, so a caller holding it from getList or the constructor sees
     * it empty too.
     */
    public void clearList() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // Returns null out of range instead of throwing; format turns null into an empty line.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView line;
        // Only a TextView from an earlier call is reused; anything else is replaced by a new one.
        if (convertView instanceof TextView) {
            line = (TextView) convertView;
        } else {
            line = new TextView(context);
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
            line.setPadding(pad, pad, pad, pad);
            // LinkMovementMethod passes taps on to clickable spans in the text; it is set only on
            // new views, since reused ones already have it.
            line.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The colour is applied on every bind, because a reused view may come from another adapter
        // setting.
        line.setTextColor(lightText ? Color.WHITE : Color.DKGRAY);
        line.setText(format(getItem(position)));
        return line;
    }

    /** The text of one chat line. */
    CharSequence format(JSONObject json) {
        // For a private line with sender "A", receiver "B" and content "hi" this gives "A 对 B:
        // hi"; in public chat the receiver is left out, giving "A: hi".
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (json == null) {
            return text;
        }
        MessageParser parser = new MessageParser();
        parser.parse(json);
        String cmd = parser.getCmd();
        // Checked first and without regard to case, so an entry message never falls through to the
        // generic notice below.
        if ("notifyenter".equalsIgnoreCase(cmd)) {
            appendName(text, parser.getFromId(), parser.getFromName());
            text.append(" 进入了房间");
            return text;
        }
        // Only messages whose command starts with "notify" in lower case and that have no content
        // become notices; a notify message with content is drawn as an ordinary chat line.
        if (!TextUtils.isEmpty(cmd) && cmd.startsWith("notify") && TextUtils.isEmpty(parser.getContent())) {
            int start = text.length();
            text.append(noticeText(json, parser));
            // Exclusive span bounds keep text appended later out of the notice colour.
            text.setSpan(new android.text.style.ForegroundColorSpan(NOTICE_COLOR), start, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return text;
        }
        // A missing sender name adds nothing here, so such a line starts directly with ": ".
        appendName(text, parser.getFromId(), parser.getFromName());
        if (!publicChat && !TextUtils.isEmpty(parser.getToName())) {
            text.append(" 对 ");
            appendName(text, parser.getToId(), parser.getToName());
        }
        text.append(": ").append(parser.getContent());
        return text;
    }

    /**
     * A gift notice without "cnt" counts 1, e.g. "A 送出 1 个礼物"; a role notice prefers the JSON
     * "nickname" over the sender; any other notice shows only the sender name.
     */
    private static String noticeText(JSONObject json, MessageParser parser) {
        String cmd = parser.getCmd();
        if ("notifygift".equalsIgnoreCase(cmd)) {
            return parser.getFromName() + " 送出 " + json.optString("cnt", "1") + " 个礼物";
        }
        if ("notifyrole".equalsIgnoreCase(cmd)) {
            return json.optString("nickname", parser.getFromName()) + " 的身份已变更";
        }
        return parser.getFromName();
    }

    private void appendName(SpannableStringBuilder text, String userId, String name) {
        // An empty name gets no span and no text, so no empty tap target is made.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int start = text.length();
        text.append(name);
        // The span covers just the name; exclusive bounds stop text appended next from joining it.
        text.setSpan(new NameSpan(userId, name, NAME_COLOR, spanClick), start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
