package cn.zenrevik.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.ui.adapter.KSingPhotoBrowseAdapter;

/**
 * Full-size pages of a user's photo album. Each page view gets its position as its view id, so
 * the browser can find the page on screen (e.g. to save it).
 */
public class UserPhotoBrowseAdapter extends KSingPhotoBrowseAdapter {

    public UserPhotoBrowseAdapter(Context context, ArrayList<KSingPhoto> photos) {
        super(context, urls(photos));
    }

    private static ArrayList<String> urls(ArrayList<KSingPhoto> photos) {
        ArrayList<String> urls = new ArrayList<String>();
        if (photos != null) {
            for (KSingPhoto photo : photos) {
                urls.add(photo != null ? photo.getUrl() : null);
            }
        }
        return urls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) super.instantiateItem(container, position);
        page.setId(position);
        return page;
    }
}
