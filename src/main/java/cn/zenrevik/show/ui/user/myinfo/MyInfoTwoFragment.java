/*
 * Builds its content in code: a round head picture above a column of name, level and coin labels
 * and a recharge link that opens the payment page. refresh fills the labels from the user
 * manager's current UserInfo2 and runs once at creation and again on each resume, so coins changed
 * elsewhere show when the page comes back. Before the views exist refresh does nothing; with no
 * user it shows a not-logged-in name and clears the rest.
 */
package cn.zenrevik.show.ui.user.myinfo;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.user.payxc.PayDetailFragment;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.show.ui.widget.title.TitleBarFactory;

/**
 * The viewer's own page in the show: head picture, name, level and show coins, with the way to
 * buy coins. The show closes it when the viewer logs out.
 */
public class MyInfoTwoFragment extends BaseFragment {

    private SimpleDraweeView headView;
    private TextView nameView;
    private TextView levelView;
    private TextView coinView;

    @Override
    protected View createTitleBar(LayoutInflater inflater, ViewGroup container) {
        return TitleBarFactory.createTitleBar(inflater, container, "我的");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setBackgroundColor(Color.WHITE);
        // 72 dp in pixels, used for both sides of the head picture; e.g. density 3.0 gives 216 px.
        int size = (int) (72 * inflater.getContext().getResources().getDisplayMetrics().density);
        headView = new SimpleDraweeView(inflater.getContext());
        headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        column.addView(headView, new LinearLayout.LayoutParams(size, size));
        // text appends each label to the column, so the call order here is the order on screen.
        nameView = text(column, 18);
        levelView = text(column, 14);
        coinView = text(column, 14);
        TextView recharge = text(column, 16);
        recharge.setText("充值星币");
        recharge.setTextColor(0xFFFF4E6A);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XCJumperUtils.openPage(new PayDetailFragment());
            }
        });
        refresh();
        return column;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        refresh();
    }

    /** Shows the viewer's current data. */
    public void refresh() {
        // nameView is set in createContentView, so a refresh before then has nothing to fill.
        if (nameView == null) {
            return;
        }
        UserInfo2 user = LiveManager.getUserMgr().getUserInfo();
        if (user == null) {
            nameView.setText("未登录");
            levelView.setText("");
            coinView.setText("");
            return;
        }
        nameView.setText(user.getNickname());
        // The level label is empty when there is no level; coins fall back to 0, so the coin label
        // is never blank.
        levelView.setText(TextUtils.isEmpty(user.getLevel()) ? "" : "等级 " + user.getLevel());
        coinView.setText("星币 " + (TextUtils.isEmpty(user.getCoin()) ? "0" : user.getCoin()));
        // With no picture URL the head view keeps whatever it showed before.
        if (!TextUtils.isEmpty(user.getPic())) {
            ImageLoader.load(headView, user.getPic());
        }
    }

    private static TextView text(LinearLayout column, int sp) {
        TextView text = new TextView(column.getContext());
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // 8 dp of padding in pixels, the same on all four sides.
        int pad = (int) (8 * column.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        column.addView(text);
        return text;
    }
}
