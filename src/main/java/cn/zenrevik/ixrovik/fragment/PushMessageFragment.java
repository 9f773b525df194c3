package cn.zenrevik.ixrovik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.data.FavoriteManager;
import cn.zenrevik.ixrovik.data.FavoriteStore;
import cn.zenrevik.ixrovik.pushservice.MessageService;
import cn.zenrevik.ixrovik.ui.utils.BookPlayHelper;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.tingshuweb.bean.FavEntity;

/**
 * The message page ("消息"): the subscribed books that got new chapters, as the update
 * notification of {@link MessageService} announces them. Tapping a message opens the book and
 * marks its update as read. With no updates the page says so.
 */
public class PushMessageFragment extends BaseTitleFragment {

    private ListView listView;
    private TextView emptyView;
    private MessageAdapter adapter;
    private final List<FavEntity> messages = new ArrayList<FavEntity>();

    @Override
    protected String getHeaderTitle() {
        return "消息";
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ixrovik_push_message_fragment, null);
        listView = (ListView) view.findViewById(R.id.msg_list);
        emptyView = (TextView) view.findViewById(R.id.msg_empty);
        adapter = new MessageAdapter();
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (position >= 0 && position < messages.size()) {
                        openMessage(messages.get(position));
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification is read once its page is open.
        MessageService.cancelNotification();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    private void loadMessages() {
        messages.clear();
        List<FavEntity> favs = FavoriteStore.getInstance().getFavorites();
        if (favs != null) {
            for (FavEntity fav : favs) {
                if (fav != null && fav.updateCount > 0) {
                    messages.add(fav);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        boolean empty = messages.isEmpty();
        if (listView != null) {
            listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setText("暂无新消息");
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    private void openMessage(FavEntity fav) {
        fav.updateCount = 0;
        fav.updated = false;
        FavoriteManager.getInstance().updateFav(fav);
        FragmentLauncher.show(BookPlayHelper.createBookFragment(fav, "消息", fav.name));
    }

    static String messageText(FavEntity fav) {
        String name = fav.name == null ? "" : fav.name;
        return String.format(Locale.getDefault(), "你订阅的%s更新了%d集", name, fav.updateCount);
    }

    private final class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixrovik_item_push_message, parent, false);
            }
            FavEntity fav = messages.get(position);
            ImageView cover = (ImageView) row.findViewById(R.id.msg_cover);
            TextView title = (TextView) row.findViewById(R.id.msg_title);
            TextView content = (TextView) row.findViewById(R.id.msg_content);
            if (title != null) {
                title.setText(fav.name == null ? "" : fav.name);
            }
            if (content != null) {
                content.setText(messageText(fav));
            }
            if (cover != null) {
                String url = !TextUtils.isEmpty(fav.imgUrl) ? fav.imgUrl : fav.imageUrl;
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.loadCover(url, cover);
                } else {
                    cover.setImageDrawable(null);
                }
            }
            return row;
        }
    }
}
