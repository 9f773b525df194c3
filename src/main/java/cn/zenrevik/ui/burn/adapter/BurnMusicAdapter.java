/*
 * Turns the server's burn-in songs into rows of the shared recent-play item layout, with the image
 * hidden, the name as title and the artist as description. A tap converts the whole list to Music
 * objects and hands MusicChargeManager the tapped song together with the full list, so list order
 * is queue order. A null list becomes an empty one, so the adapter shows no rows instead of
 * failing.
 */
package cn.zenrevik.ui.burn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.vip.charge.MusicChargeManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.burn.bean.BurnMusicBean;

/**
 * The songs suggested after a burn-in (name, artist); a tap plays the song, the others queued
 * after it.
 */
public class BurnMusicAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<BurnMusicBean.BurnMusic> musics;

    public BurnMusicAdapter(Activity activity, List<BurnMusicBean.BurnMusic> musics) {
        this.activity = activity;
        // A non-null list is kept by reference, not copied, so the caller's later changes are what
        // getCount and getView read.
        this.musics = musics != null ? musics : new ArrayList<BurnMusicBean.BurnMusic>();
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public BurnMusicBean.BurnMusic getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The rid is copied as is; null text fields become empty strings.
     */
    private static Music toMusic(BurnMusicBean.BurnMusic item) {
        Music music = new Music();
        music.rid = item.musicrid;
        music.name = item.name == null ? "" : item.name;
        music.artist = item.artist == null ? "" : item.artist;
        music.album = item.album == null ? "" : item.album;
        return music;
    }

    /** The songs as playable music, in list order. */
    public List<Music> getMusics() {
        // A new list is built on every call. It has one entry per song in the same order, so an
        // adapter position indexes it directly.
        List<Music> list = new ArrayList<Music>();
        for (BurnMusicBean.BurnMusic item : musics) {
            list.add(toMusic(item));
        }
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.recent_play_list_item, parent, false);
            // The image is hidden only when a row is first inflated. Recycled rows stay hidden
            // because nothing shows the image again.
            View img = convertView.findViewById(R.id.list_img_v3);
            if (img != null) {
                img.setVisibility(View.GONE);
            }
        }
        BurnMusicBean.BurnMusic item = getItem(position);
        ((TextView) convertView.findViewById(R.id.list_title_v3)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.list_desc_v3)).setText(item.artist);
        // The listener is set again on every bind, so a recycled row plays its current position
        // rather than the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is built at tap time, so it holds the songs as they are at the click.
                List<Music> list = getMusics();
                MusicChargeManager.getInstance().playSingle(list.get(position), list);
            }
        });
        return convertView;
    }
}
