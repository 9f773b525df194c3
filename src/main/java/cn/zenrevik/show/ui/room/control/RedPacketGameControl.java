package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The red packet game of a landscape room: the singer's game is loaded, and each drop or coin
 * result becomes a notice view the room floats over the video.
 */
public class RedPacketGameControl {

    /** Result kinds of {@link #getDropView(int, String)}. */
    public static final int DROP_PACKET = 1;

    private final Context context;
    private final LayoutInflater inflater;
    private final ViewGroup pages;
    private int artistId;

    public RedPacketGameControl(Context context, LayoutInflater inflater, ViewGroup pages) {
        this.context = context;
        this.inflater = inflater;
        this.pages = pages;
    }

    /** The game of the singer's room. */
    public void load(int artistId) {
        this.artistId = artistId;
    }

    public int getArtistId() {
        return artistId;
    }

    /** Notice of a packet dropped in the game. */
    public View getDropView(int kind, String packetId) {
        return notice(kind == DROP_PACKET ? "红包雨来啦！" : "红包游戏更新");
    }

    /** Notice of the coins won in the game ({@code coin} is the amount last announced). */
    public View getCoinView(JSONObject message, String coin) {
        String amount = coin;
        if ((amount == null || "0".equals(amount)) && message != null) {
            amount = message.optString("coin", "0");
        }
        if (amount == null) {
            amount = "0";
        }
        return notice("抢到 " + amount + " 星币");
    }

    public void release() {
        artistId = 0;
    }

    private View notice(String text) {
        final TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0x99E53935);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) v.getParent();
                if (parent != null) {
                    parent.removeView(v);
                }
            }
        });
        return view;
    }
}
