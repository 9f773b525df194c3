package cn.zenrevik.show.ui.room.fragment;

/**
 * The gifts given in the current show, by giver, in the full-screen rank.
 */
public class RoomGiftDetailsFullFragment extends RoomGiftDetailsFragment {
}
