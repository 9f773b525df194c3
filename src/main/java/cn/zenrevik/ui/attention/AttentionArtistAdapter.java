/*
 * Binds a list of ArtistInfo rows for a ListView. Each row shows the picture, name and fan count,
 * and opens the artist page on tap. When showFollow is set, a row also has a follow button whose
 * label comes from AttentionManager's cached follow state. A follow tap goes through toggleFollow,
 * which sends a like or cancel request and changes the cache only after the request succeeds, then
 * rebinds every row so the label follows the cache. The adapter keeps its own copy of the artist
 * list, replaced only by setData.
 */
package cn.zenrevik.ui.attention;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.core.data.cache.attention.AttentionManager;
import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Rows of artists (picture, name, fans). A tap opens the artist; with the follow button shown,
 * the button follows or unfollows the artist for the logged-in user.
 */
public class AttentionArtistAdapter extends BaseAdapter {
    /**
     * Source label handed to JumperUtils with every artist opened from these rows.
     */
    private static final String PSRC = "猜你喜欢";

    private final Activity activity;
    private final boolean showFollow;
    /**
     * A private copy of the caller's list, so later changes to that list reach the rows only
     * through setData. It is never null.
     */
    private List<ArtistInfo> artists;

    private static final class Holder {
        SimpleDraweeView pic;
        TextView name;
        TextView desc;
        TextView follow;
    }

    public AttentionArtistAdapter(List<ArtistInfo> artists, Activity activity, boolean showFollow) {
        this.artists = artists != null ? new ArrayList<ArtistInfo>(artists) : new ArrayList<ArtistInfo>();
        this.activity = activity;
        this.showFollow = showFollow;
    }

    public void setData(List<ArtistInfo> list) {
        artists = list != null ? new ArrayList<ArtistInfo>(list) : new ArrayList<ArtistInfo>();
        // Copy first, then notify, so the ListView rebinds with the new rows. A null list gives an
        // empty adapter.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public ArtistInfo getItem(int position) {
        return artists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a different artist after setData changes the
        // order.
        return position;
    }

    /**
     * The user id as a string, for the cache lookups and the request URLs. It is "0" when no user
     * info is held.
     */
    private static String uid() {
        UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
        return info == null ? "0" : String.valueOf(info.getUid());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.artist_list_item, parent, false);
            holder = new Holder();
            holder.pic = (SimpleDraweeView) convertView.findViewById(R.id.list_img_v3);
            holder.name = (TextView) convertView.findViewById(R.id.list_title_v3);
            holder.desc = (TextView) convertView.findViewById(R.id.list_desc_v3);
            // The layout may lack the follow view, so the binding below checks it for null.
            holder.follow = (TextView) convertView.findViewById(R.id.artist_item_header_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ArtistInfo artist = getItem(position);
        holder.name.setText(artist.getName());
        holder.desc.setText(artist.getFanCount() + "粉丝");
        ImageLoader.getInstance().display(holder.pic, artist.getImageUrl());
        if (showFollow && holder.follow != null) {
            // The follow state is read fresh from the cache on every bind, so notifyDataSetChanged
            // after a toggle updates the label.
            boolean followed = AttentionManager.getInstance().isAttention(uid(), String.valueOf(artist.getId()));
            holder.follow.setVisibility(View.VISIBLE);
            holder.follow.setText(followed ? "已关注" : "关注");
            // Click listeners are set again on each bind because rows are reused. The captured
            // artist is always the one for this position.
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFollow(artist);
                }
            });
        } else if (holder.follow != null) {
            holder.follow.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.jumpLibraryArtistFragment(PSRC, artist);
            }
        });
        return convertView;
    }

    private void toggleFollow(final ArtistInfo artist) {
        // Not logged in: open the login screen and send no request.
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
            LoginHelper.jumpToLogin("attention_artist", null);
            return;
        }
        final String uid = uid();
        final String artistId = String.valueOf(artist.getId());
        // The state is read at tap time to choose the request: "cancel_like" if the artist is
        // followed, otherwise "click_like".
        final boolean followed = AttentionManager.getInstance().isAttention(uid, artistId);
        String url = UrlManager.getTypeUrl(followed ? "cancel_like" : "click_like", uid, artistId);
        SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String result) {
                // The cache changes only here, after the request succeeded. It goes by the
                // followed state captured at tap time.
                if (followed) {
                    AttentionManager.getInstance().removeAttention(uid, artistId);
                } else {
                    AttentionManager.getInstance().addAttention(uid, artist);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                // On failure the cache, and so the label, stay as they were.
                ToastUtils.show("操作失败，请稍后再试");
            }
        });
    }
}
