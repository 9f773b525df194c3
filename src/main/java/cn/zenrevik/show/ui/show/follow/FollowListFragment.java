/*
 * Serves as the base of the follow lists, whose subclasses supply only the kind code and whether
 * to load on first show. Each page is one request to the getfollowlist endpoint; its JSON is
 * turned into AnchorInfo items in the callback, then appended to the items list on the main
 * thread, where the adapter is refreshed and the centered state text is set. prepareLoad empties
 * the list before a fresh load, so a caller paging through results calls it once and then loadData
 * for each page. Taps either unfollow and drop the row at once or open the user's page with the
 * type set from outside.
 */
package cn.zenrevik.show.ui.show.follow;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.manager.LiveRequest;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.ui.room.adapter.FansListAdapter;
import cn.zenrevik.show.ui.utils.ItemNavigator;

/**
 * A list of the users the viewer follows (singers, viewers or both). In edit mode a tap
 * unfollows the user; otherwise it opens the user's page.
 */
abstract class FollowListFragment extends Fragment {

    /** Kinds of followed users of {@link #loadData(int, int)}. */
    static final int KIND_ALL = 0;
    static final int KIND_ANCHOR = 1;
    static final int KIND_CUSTOMER = 2;

    /**
     * The rows; handed to the adapter when it is created and changed only here on the main thread,
     * each change followed by notifyDataSetChanged.
     */
    private final List<AnchorInfo> items = new ArrayList<>();
    private FansListAdapter adapter;
    private TextView stateView;
    private boolean editMode;
    /**
     * Passed on to openUserPage; it does not affect what is loaded.
     */
    private int type;
    private String sourceId = "";
    /**
     * Sent with each request as from, with sourceId as fromid; both are empty strings rather than
     * null.
     */
    private String sourceTag = "";

    /** Kind of users this list shows. */
    protected abstract int kind();

    /** Whether the list loads itself when shown (the others wait for {@link #loadData}). */
    protected boolean loadsOnShow() {
        return false;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId == null ? "" : sourceId;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag == null ? "" : sourceTag;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        adapter = new FansListAdapter(items, getActivity(), null) {
            @Override
            protected boolean showsPlace() {
                return false;
            }

            @Override
            protected String describe(AnchorInfo item) {
                // Rows get the unfollow label as their description only in edit mode.
                return editMode ? "取消关注" : "";
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onUserClick(adapter.getItem(position));
            }
        });
        root.addView(list);
        stateView = new TextView(inflater.getContext());
        stateView.setTextColor(Color.GRAY);
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only subclasses that load on show start here, with page 1; the rest wait for a caller.
        if (loadsOnShow()) {
            prepareLoad();
            loadData(1, kind());
        }
    }

    private void onUserClick(AnchorInfo user) {
        if (editMode) {
            // The unfollow is sent and the row dropped at once, without waiting for an answer.
            LiveManager.getRoomMgr().unfollow(user.getId());
            items.remove(user);
            adapter.notifyDataSetChanged();
        } else {
            ItemNavigator.openUserPage(user.getId(), type);
        }
    }

    /** Empties the list and shows that it loads. */
    public void prepareLoad() {
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setState("加载中…");
    }

    /** Loads page {@code page} of the followed users of {@code kind}. */
    public void loadData(int page, int kind) {
        // E.g. page 2 of KIND_ANCHOR sends page=2 and type=1 together with the user's uid and sid.
        String url = AppConfig.buildUrl("getfollowlist", "uid", LiveManager.getUserMgr().getUid(),
                "sid", LiveManager.getUserMgr().getSid(), "page", String.valueOf(page),
                "type", String.valueOf(kind), "from", sourceTag, "fromid", sourceId);
        LiveRequest.get(url, new LiveRequest.Callback() {
            @Override
            public void onResult(final boolean ok, final JSONObject json) {
                // Parsed before switching threads; a failed request passes null users, which adds
                // nothing.
                final List<AnchorInfo> users = ok ? readUsers(json) : null;
                ObserverCenter.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showUsers(ok, users);
                    }
                });
            }
        });
    }

    static List<AnchorInfo> readUsers(JSONObject json) {
        List<AnchorInfo> users = new ArrayList<>();
        // A null answer, or one without a list array, yields an empty list, not null.
        JSONArray array = json == null ? null : json.optJSONArray("list");
        if (array == null) {
            return users;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped; missing fields become empty strings.
            if (item == null) {
                continue;
            }
            AnchorInfo user = new AnchorInfo();
            user.setId(item.optString("id", ""));
            user.setNickname(item.optString("nickname", ""));
            user.setPic(item.optString("pic", ""));
            user.setStatus(item.optString("status", ""));
            users.add(user);
        }
        return users;
    }

    private void showUsers(boolean ok, List<AnchorInfo> users) {
        // An answer that arrives before the view exists is dropped, since adapter is set only in
        // onCreateView.
        if (adapter == null) {
            return;
        }
        if (users != null) {
            // Appended, not replaced: pages add up until prepareLoad clears them.
            items.addAll(users);
        }
        adapter.notifyDataSetChanged();
        // With rows present the state text hides even if this page failed; with none, ok picks the
        // empty notice and a failure picks the error text.
        setState(items.isEmpty() ? (ok ? "还没有关注哦" : "加载失败") : null);
    }

    private void setState(String text) {
        if (stateView == null) {
            return;
        }
        stateView.setText(text);
        stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
