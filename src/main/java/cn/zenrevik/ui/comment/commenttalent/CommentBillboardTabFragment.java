/*
 * Builds the three-tab billboard screen by filling in hooks of LibraryBaseTabFragment. It supplies
 * an ordered map from tab title to fragment for the pager, sets up the inherited title bar, header
 * picture, indicator and pager, and adds a header view whose button opens a rules page in a web
 * fragment. Each tab is a new instance from its child fragment's factory.
 */
package cn.zenrevik.ui.comment.commenttalent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.library.LibraryBaseTabFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class CommentBillboardTabFragment extends LibraryBaseTabFragment {

    private TextView mHeadRuleTv;

    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        // A LinkedHashMap keeps insertion order, so the order of the puts below is the tab order,
        // and each key is a tab title.
        LinkedHashMap<CharSequence, Fragment> fragmentMap = new LinkedHashMap<>();
        fragmentMap.put("上周达人", CommentTalentRankFragment.newInstance());
        fragmentMap.put("本周优评", ExcellentCommentListFragment.newInstance());
        fragmentMap.put("待评歌单", CommentSongRankFragment.newInstance());
        return fragmentMap;
    }

    @Override
    protected View initView(View view) {
        mTitleBar.setMainTitle("达人排行榜");
        mHeadPic.setImageDrawable(getResources().getDrawable(R.drawable.comment_talent_rank_head));
        // The indicator is bound to the same pager whose pages come from the map above.
        mIndicator.setViewPager(mViewPager);
        // Starts on pager item 1, the middle of the three, instead of item 0.
        mViewPager.setCurrentItem(1);
        mDragLayout.setPullDownEnable(false);
        return view;
    }

    @Override
    protected void parseChildJsonData(JSONObject rootObject) {

    }

    public static CommentBillboardTabFragment getInstance(){
        return new CommentBillboardTabFragment();
    }

    @Override
    protected View onCreateHeadView(LayoutInflater inflater, ViewGroup parent) throws Exception {
        // Inflated against the parent with attachToRoot false, so it gets the parent's layout
        // params but is only returned here, not added.
        View view = inflater.inflate(R.layout.comment_rule_button, parent, false);
        mHeadRuleTv = (TextView) view.findViewById(R.id.comment_rule_button);
        mHeadRuleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules page opens in a web fragment with its own title, not inside this
                // screen.
                JumperUtils.jumpToShowWebFragment("http://m.example/static/page/critics/critics.html", "榜单说明");
            }
        });

        return view;
    }

    @Override
    protected boolean hasNoHeadShadow() {
        return true;
    }
}
