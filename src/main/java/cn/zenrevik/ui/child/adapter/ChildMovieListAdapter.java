/*
 * Binds a list of BabyMovie items to rows that hold a video player, an author icon and an
 * author/description line. getView inflates child_movie_list_item only when no recycled row is
 * given and caches its views in a ViewHolder tag. updateData then fills those views for the row's
 * position.
 */
package cn.zenrevik.ui.child.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayerStandard;
import cn.zenrevik.mod.child.bean.BabyMovie;
import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;

import java.util.List;

/**
 * 儿歌电台中电影list适配器
 */
public class ChildMovieListAdapter extends BaseAdapter {

    private Context context;
    private List<BabyMovie> movies;

    public ChildMovieListAdapter(Context context, List<BabyMovie> movies) {
        this.movies = movies;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView, which index movies directly, are
        // only called for positions below this count.
        return null == movies ? 0 : movies.size();

    }

    @Override
    public Object getItem(int position) {
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the item root's layout parameters are not resolved
            // against the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.child_movie_list_item, null);
            holder = new ViewHolder();
            holder.video = (JCVideoPlayerStandard) convertView.findViewById(R.id.fv_child_movie);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_child_video_icon);
            holder.author = (TextView) convertView.findViewById(R.id.tv_child_video_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BabyMovie musicBean = movies.get(position);
        // A null entry leaves a recycled row showing the previous movie's data.
        if (null != musicBean) {
            holder.updateData(musicBean);
        }
        return convertView;
    }

    class ViewHolder {
        private JCVideoPlayerStandard video;
        private TextView author;
        private SimpleDraweeView icon;

        public void updateData(BabyMovie movie) {
            // setUp is called on every bind, so a recycled row's player is pointed at the new
            // row's URL and title.
            video.setUp(movie.getVideoUrl(), 1, movie.getTitle());
            // Author and description share one TextView, joined by four spaces.
            author.setText(movie.getAuthor() + "    " + movie.getDesc());
            ImageLoader.getInstance().loadImage(video.thumbImageView, movie.getVideoImage());
            ImageLoader.getInstance().displayImage(icon, movie.getAuthorImage(), ImageOptions.create(1));
        }
    }
}
