package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

/**
 * A fan of the user, in the fans list: the fields of FollowData under its own view type.
 */
public class FanData extends FollowData {

    public static final int TYPE = 1014;

    @Override
    public int getType() {
        return TYPE;
    }
}
