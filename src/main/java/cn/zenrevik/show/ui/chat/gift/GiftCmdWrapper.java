package cn.zenrevik.show.ui.chat.gift;

import android.text.TextUtils;

import cn.zenrevik.show.ui.chat.command.GiftCmd;

/**
 * A gift waiting in, or playing in, the normal gift lane. The same gift from the same sender sent
 * again while it waits or plays is counted as a combo instead of queued anew.
 */
public class GiftCmdWrapper {

    /** Combos one lane entry takes before a new entry is queued. */
    public static final int MAX_COMBO = 99;

    private final GiftCmd cmd;
    private int comboCount = 1;
    private int leftCount = 1;

    public GiftCmdWrapper(GiftCmd cmd) {
        this.cmd = cmd;
    }

    public GiftCmd cmd() {
        return cmd;
    }

    /** Adds one combo; false when this entry is full and the gift needs its own entry. */
    public boolean addLeftCount() {
        if (comboCount >= MAX_COMBO) {
            return false;
        }
        comboCount++;
        leftCount++;
        return true;
    }

    /** Takes one pending combo to show; false when none is left. */
    public boolean consumeLeftCount() {
        if (leftCount <= 0) {
            return false;
        }
        leftCount--;
        return true;
    }

    public int getComboCount() {
        return comboCount;
    }

    public int getLeftCount() {
        return leftCount;
    }

    /** Same gift from the same sender to the same receiver. */
    public boolean equalsCmd(GiftCmd other) {
        if (other == null || other.gift() == null || cmd.gift() == null) {
            return false;
        }
        return TextUtils.equals(cmd.gift().getId(), other.gift().getId())
                && TextUtils.equals(uid(cmd.srcUserInfo()), uid(other.srcUserInfo()))
                && TextUtils.equals(uid(cmd.dstUserInfo()), uid(other.dstUserInfo()));
    }

    private static String uid(SimpleUserInfo user) {
        return user == null ? null : user.uid();
    }
}
