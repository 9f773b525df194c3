/*
 * Pages an endless, looping carousel of rank boards, each page showing a title, a description and
 * three avatars with names. ViewPager calls instantiateItem and destroyItem. Destroyed pages move
 * from mActiveViews into mCachedViews, and createItemView takes its views back out of that cache.
 * The cache limit follows the number of boards, so views are recycled only once that many are
 * cached.
 */
package cn.zenrevik.ex.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.zenrevik.ex.lib.R;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.show.base.model.rank.RankBoard;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.ixrovik.IxrovikLauncher;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AudiRankAdapter extends PagerAdapter{
    private String mTag = getClass().getSimpleName();
    protected Context mContext;
    private final AudiRankListener mListener;
    private List<RankBoard> mItems;
    /**
     * Pages currently attached to the container.
     */
    private List<View> mActiveViews = new ArrayList<>();
    /**
     * Detached pages waiting for reuse, oldest first.
     */
    private List<View> mCachedViews = new ArrayList<>();
    /**
     * Replaced by the board count in setItems; 5 applies only before any items are set.
     */
    private int mMaxCacheSize = 5;

    public AudiRankAdapter(Context context, AudiRankListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setItems(List<RankBoard> items) {
        // A null list becomes an empty list, so later size checks never see null after this call.
        mItems = items == null ? new ArrayList<RankBoard>() : items;
        mMaxCacheSize = mItems.size();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.debug(mTag, "destroyItem container.getChildCount():" + container.getChildCount());
        View item = (View) object;
        // Removal is skipped when the container is already empty, which avoids a removeView on a
        // cleared container.
        if (container.getChildCount() > 0) {
            container.removeView(item);
        }
        if (mActiveViews.contains(item)) mActiveViews.remove(item);

        // Keeps the cache at the limit by dropping the oldest view first. With 4 boards and 4
        // cached views, the first view is removed before the new one is added, leaving 4.
        if (!mCachedViews.isEmpty() && mCachedViews.size() >= mMaxCacheSize) {
            mCachedViews.remove(0);
        }
        mCachedViews.add(item);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // A single board gives one page with no looping. Any other count, including null or empty,
        // gives Integer.MAX_VALUE so the pager appears endless.
        if (mItems != null && mItems.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    public View createItemView(ViewGroup container, int position) {

        View view;
        // A cached view is reused only once the cache has reached the limit; until then a fresh
        // layout is inflated. Reused views keep their old text, images and listeners, so binding
        // below must overwrite them.
        if (!mCachedViews.isEmpty() && mCachedViews.size() >= mMaxCacheSize) {
            Logger.debug(mTag, "cacheViewList.size()>=viewListMax");
            view = mCachedViews.get(0);
            mCachedViews.remove(view);
        } else {
            Logger.debug(mTag, "View.inflate(context, R.layout.grid_view_banner_gallery_item, null)");
            view = View.inflate(mContext, R.layout.kwjx_adapter_audio_rank, null);
        }
        SimpleDraweeView firstPerson = (SimpleDraweeView) view.findViewById(R.id.firstPerson);
        SimpleDraweeView secondPerson = (SimpleDraweeView) view.findViewById(R.id.secondPerson);
        SimpleDraweeView thirdPerson = (SimpleDraweeView) view.findViewById(R.id.thirdPerson);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        TextView firstName = (TextView) view.findViewById(R.id.firstName);
        TextView secondName = (TextView) view.findViewById(R.id.secondName);
        TextView thirdName = (TextView) view.findViewById(R.id.thirdName);

        if(mItems == null || mItems.size() == 0) {
            return view;
        }
        // The modulo maps the huge page index onto a board. For example, position 10 with 4 boards
        // binds board 2.
        final RankBoard board = mItems.get(position % mItems.size());

        // A page is filled only when the board has exactly three persons; any other count clears
        // the recycled view's fields instead.
        if (board != null && board.getPersons().size() == 3) {
            ImageLoader.load(firstPerson, board.getPersons().get(0).getAvatarUrl());
            ImageLoader.load(secondPerson, board.getPersons().get(1).getAvatarUrl());
            ImageLoader.load(thirdPerson, board.getPersons().get(2).getAvatarUrl());

            title.setText(board.getTitle());
            desc.setText(board.getDesc());
            firstName.setText(board.getPersons().get(0).getName());
            secondName.setText(board.getPersons().get(1).getName());
            thirdName.setText(board.getPersons().get(2).getName());
            // Avatars link to a person only for type 1 boards where all three persons have a jump
            // id. Other types have avatar clicks disabled.
            if (board.getType() == 1) {
                if (!TextUtils.isEmpty(board.getPersons().get(0).getJumpId())
                        && !TextUtils.isEmpty(board.getPersons().get(1).getJumpId())
                        && !TextUtils.isEmpty(board.getPersons().get(2).getJumpId())) {
                    firstPerson.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IxrovikLauncher.openById(mContext, board.getPersons().get(0).getJumpId());
                        }
                    });

                    secondPerson.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IxrovikLauncher.openById(mContext, board.getPersons().get(1).getJumpId());
                        }
                    });

                    thirdPerson.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IxrovikLauncher.openById(mContext, board.getPersons().get(2).getJumpId());
                        }
                    });
                }
            } else {
                firstPerson.setClickable(false);
                secondPerson.setClickable(false);
                thirdPerson.setClickable(false);
            }
        } else {
            firstPerson.setImageURI((String) null);
            secondPerson.setImageURI((String) null);
            thirdPerson.setImageURI((String) null);

            title.setText("");
            desc.setText("");
            firstName.setText("");
            secondName.setText("");
            thirdName.setText("");
        }
        // The whole-page click opens by board type and ignores a null board. The final board
        // variable is captured per page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (board != null) {
                    IxrovikLauncher.openByType(mContext, board.getType());
                }
            }
        });


        container.addView(view);
        mActiveViews.add(view);
        return view;
    }

    /**
     * Only empties the tracking lists; views still attached to the container are not removed.
     */
    public void release(){
        Logger.info(mTag, "release");
        if(mActiveViews != null && mActiveViews.size() > 0){
            mActiveViews.clear();
        }

        if(mCachedViews != null && mCachedViews.size() > 0){
            mCachedViews.clear();
        }
    }


}
