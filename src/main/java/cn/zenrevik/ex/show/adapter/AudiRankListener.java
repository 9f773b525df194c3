/*
 * Shows the rank boards as one banner row of the list, one pager page per board, and can turn the
 * pages on a timer. getView builds the pager once and returns that same view after that; its
 * banner data is copied from boards then, while BoardAdapter reads boards each time it is asked.
 * start and stop drive the turn Runnable on a main-thread Handler, and board clicks go to the
 * listener from setBannerListener, whether it is set before or after the pager exists.
 */
package cn.zenrevik.ex.show.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.model.rank.RankBoard;
import cn.zenrevik.show.ui.adapter.Item.AdapterItem;
import cn.zenrevik.show.ui.view.ViewPagerBanner;

/**
 * The rank boards of the audio hall shown as a carousel: each page names a board and its top
 * people. Pages turn by themselves while it plays.
 */
public class AudiRankListener extends AdapterItem {

    /**
     * Delay between turns, and before the first turn after start.
     */
    static final long TURN_MS = 3000L;

    private final Activity activity;
    private final List<RankBoard> boards;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPagerBanner pager;
    private ViewPagerBanner.OnBannerClickListener bannerListener;
    private boolean playing;

    /**
     * Moves to the next board and wraps: with 3 boards, page 2 goes to page 0. With one board or
     * none it does not move; it reschedules itself only while playing, so stop ends the chain.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pager != null && boards.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % boards.size(), true);
            }
            if (playing) {
                handler.postDelayed(this, TURN_MS);
            }
        }
    };

    public AudiRankListener(Activity activity, List<RankBoard> boards) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount and the turn check never meet null.
        this.boards = boards == null ? new ArrayList<RankBoard>() : boards;
    }

    public void setBannerListener(ViewPagerBanner.OnBannerClickListener listener) {
        bannerListener = listener;
        if (pager != null) {
            pager.setOnBannerClickListener(listener);
        }
    }

    @Override
    public Object getData() {
        return boards;
    }

    @Override
    public int getViewType() {
        return TYPE_RANK;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (pager == null) {
            pager = new ViewPagerBanner(activity);
            // 72 dp in pixels; at a density of 3.0 the row is 216 px high.
            int height = (int) (72 * activity.getResources().getDisplayMetrics().density);
            pager.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            List<ViewPagerBanner.BannerData> data = new ArrayList<>();
            for (RankBoard board : boards) {
                data.add(new ViewPagerBanner.BannerData(null, board.getTitle(), null, board.getType()));
            }
            pager.setBannerData(data);
            pager.setOnBannerClickListener(bannerListener);
            pager.setAdapter(new BoardAdapter());
        }
        return pager;
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        // Clears any pending turn first, so one start never leaves two chains of turns running.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, TURN_MS);
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(turn);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** One page per board: its title and its top people. */
    private final class BoardAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return boards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the view is compared
            // with it directly.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RankBoard board = boards.get(position);
            LinearLayout page = new LinearLayout(activity);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = new TextView(activity);
            title.setText(board.getTitle());
            title.setTextColor(Color.DKGRAY);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            page.addView(title);
            StringBuilder names = new StringBuilder();
            if (board.getPersons() != null) {
                for (RankBoard.Person person : board.getPersons()) {
                    // Names are joined by two spaces; when the board has no persons, its
                    // description shows instead.
                    if (names.length() > 0) {
                        names.append("  ");
                    }
                    names.append(person.getName());
                }
            }
            TextView people = new TextView(activity);
            people.setText(names.length() > 0 ? names : board.getDesc());
            people.setTextColor(Color.GRAY);
            people.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            people.setSingleLine(true);
            page.addView(people);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
