/*
 * Shows a full-screen popup with a book's three sub-scores and its rater count, fetched from the
 * score endpoint each time it opens. show stores the book, sets the count text, requests the
 * scores and toggles the rating button. Both cached and fresh responses go through updateScores,
 * which can swap in locally stored scores for local books with few raters. Clicks on the
 * background, close, book-info or rating controls all dismiss it; the last two first open the book
 * page or the rating dialog, using the count and score from the latest update.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.net.RequestCallbacks;
import cn.zenrevik.ixrovik.net.RequestManager;
import cn.zenrevik.ixrovik.ui.fragment.online.TSBookInfoFragment;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.util.JsonFieldUtil;
import cn.zenrevik.ixrovik.util.LoginUtils;
import cn.zenrevik.ixrovik.util.NumberUtils;
import cn.zenrevik.ixrovik.util.PreferenceUtils;

import app.ixrovik.api.IxrovikUrls;

import org.json.JSONObject;

public class ScorePopWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView userCountView, ascoreView, cscoreView, sscoreView;
    private View nightModeView;
    /**
     * One shared popup, created on first use with the application context.
     */
    private static ScorePopWindow instance;
    private BookBean book;
    /**
     * score and count hold the values from the last updateScores call, and onClick passes them on
     * to RatingDialog.
     */
    private float score;
    private View ratingButton;
    //评分人数
    private int count;

    Window window;

    public ScorePopWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.ixrovik_popwindow_show_score, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setupWindow();
    }

    public static ScorePopWindow getInstance() {
        if (instance == null) {
            instance = new ScorePopWindow(App.getInstance());
        }
        return instance;
    }

    @Override
    protected void bindView(View contentView) {
        // The whole content view is clickable, so a tap outside the controls reaches onClick and
        // dismisses the popup.
        contentView.setOnClickListener(this);
        userCountView = (TextView) contentView.findViewById(R.id.popwindow_title_user_count);
        ascoreView = (TextView) contentView.findViewById(R.id.show_ascore);
        cscoreView = (TextView) contentView.findViewById(R.id.show_cscore);
        sscoreView = (TextView) contentView.findViewById(R.id.show_sscore);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        contentView.findViewById(R.id.go_bookinfo_btn).setOnClickListener(this);

        ratingButton = contentView.findViewById(R.id.go_rating);
        ratingButton.setOnClickListener(this);

        nightModeView = contentView.findViewById(R.id.night_model_pop);
    }


    /**
     * 刷新评分
     */
    protected void updateScores(JSONObject json) {
        count = JsonFieldUtil.getInt(json, "cnt", 0); //20 为数据校验临界值

        score = JsonFieldUtil.getFloat(json, "score", 0);
        float ascore = JsonFieldUtil.getFloat(json, "ascore", 0);
        float cscore = JsonFieldUtil.getFloat(json, "cscore", 0);
        float sscore = JsonFieldUtil.getFloat(json, "sscore", 0);
        // With 20 or fewer raters, a local book reads its scores from the preference
        // "bScore_<bookId>" as three comma-separated numbers, so "4.5,4.0,3.5" gives ascore 4.5,
        // cscore 4.0 and sscore 3.5. The count text set in show is also blanked here.
        if (count <= 20) {
            if (NumberUtils.isLocalBook(book.bookId)) {
                String string = PreferenceUtils.getString("bScore_" + book.bookId, "");
                if (!string.isEmpty()) {
                    String[] split = string.split(",");
                    ascore = Float.parseFloat(split[0]);
                    cscore = Float.parseFloat(split[1]);
                    sscore = Float.parseFloat(split[2]);
                }
            }
            userCountView.setText(" ");
        }
        ascoreView.setText(ascore + "分");
        cscoreView.setText(cscore + "分");
        sscoreView.setText(sscore + "分");
    }

    public void show(View parent, BookBean book) {
        super.show(parent);
        // book must be set before the request below, because updateScores reads book.bookId in its
        // callbacks.
        this.book = book;

        // Counts above 20 are shown formatted and smaller ones get a generic phrase, matching the
        // threshold in updateScores.
        if (book.scoreCount > 20) {
            userCountView.setText("共" + NumberUtils.formatCount(book.scoreCount) + "人参与打分");
        } else {
            userCountView.setText("共n多人参与打分");
        }

        //刷新评分接口
        RequestManager rm = RequestManager.getInstance();
        // Both the cache callback and the success callback refresh the scores; on an error the
        // current text stays as it is.
        rm.request(IxrovikUrls.getScoreRequest(book.bookId, 0),
                new RequestCallbacks.CacheCallback<JSONObject>() {
                    @Override
                    public void onCache(JSONObject entity) {
                        updateScores(entity);
                    }
                },
                false,
                new RequestCallbacks.SuccessCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject entity) {
                        updateScores(entity);
                    }
                },
                new RequestCallbacks.ErrorCallback() {

                    @Override
                    public void onError(HttpResult httpResult) {

                    }
                });

        // Local books never show the rating button; for other books it is shown only to logged-in
        // users.
        if (ratingButton != null && NumberUtils.isLocalBook(book.bookId)) {
            ratingButton.setVisibility(View.GONE);
            ratingButton.setClickable(false);
        } else if (LoginUtils.isLogin()) {
            ratingButton.setVisibility(View.VISIBLE);
            ratingButton.setClickable(true);
        } else {
            ratingButton.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every path ends in dismiss, including the close button and taps on the background.
        if (id == R.id.go_bookinfo_btn) {
            TSBookInfoFragment bookInfo = TSBookInfoFragment.newInstance(book, "评分");
            FragmentNavigator.navigate(bookInfo);
        } else if (id == R.id.go_rating) {
            RatingDialog ratingDialog = RatingDialog.getInstance();
            ratingDialog.show(MainActivity.getInstance().getMainView(), book.bookType, book.bookId, 0, count, score);
        }
        dismiss();
    }

}
