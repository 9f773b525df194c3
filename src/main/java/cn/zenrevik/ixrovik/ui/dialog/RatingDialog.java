/*
 * Popup for rating either a whole book on three sub-scores or one episode on a single score,
 * chosen from the play type in `show()`. Star taps land in `onItemClick`, which records 1-based
 * values and re-evaluates whether the submit button is clickable. `submitScore` sends the matching
 * request asynchronously; `handleScoreResponse` caches the returned count and score in preferences
 * and passes a display score to the registered callbacks. All score fields are reset after every
 * finished or failed request, and one shared instance is built on the application context.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.ui.widget.KwRating;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ixrovik.util.JsonFieldUtil;
import cn.zenrevik.ixrovik.util.NumberUtils;
import cn.zenrevik.ixrovik.util.PreferenceUtils;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingDialog extends BasePopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "RatingWnd";
    /**
     * Created lazily by `getInstance`; because it is public and static, the window and its
     * callbacks are shared by every caller.
     */
    public static RatingDialog instance;

    /**
     * Each score is 0 when unselected, otherwise 1-based from the tapped position.
     */
    public int bookContentScore;
    public int bookAnchorScore;
    public int bookQualityScore;
    public   float score;
    /**
     * 0 for book ratings; the episode id for chapter ratings, also used as the `cScore_`
     * preference key.
     */
    private int targetId;
    private long itemId;

    private ScoreCallback totalCallback;
    private KwRating ratingView;
    private Button submitButton;

    private TextView scoreText;
    private View bookLayout,chapterLayout;
    private ScoreCallback chapterCallback;
    private ScoreCallback bookCallback;

    /**
     * 0: none, 1: book score, 2: chapter score
     */
    private int scoreType=0;
    private TextView userCountText;

    private View nightModeView;

    Window window;

    public interface ScoreCallback{
        void onScoreChanged(int count, float score);
    }

    /**
     * No synchronization, so the first caller creates the window with the application context.
     */
    public static RatingDialog getInstance(){
        if (instance==null){
            instance = new RatingDialog(App.getInstance());
        }
        return instance;
    }

    public RatingDialog(Context context){
        super(LayoutInflater.from(context).inflate(R.layout.ixrovik_popwindow_grade_layout, null), -1, -1);
        super.setupWindow();
    }

    @Override
    protected void bindView(View rootView) {
        // A click on the root also goes to `onClick`, which dismisses without submitting.
        rootView.setOnClickListener(this);
        bookLayout = rootView.findViewById(R.id.rating_book_ll);
        chapterLayout = rootView.findViewById(R.id.rating_chapter_ll);
        scoreText = (TextView) rootView.findViewById(R.id.current_score);
        userCountText = (TextView) rootView.findViewById(R.id.popwindow_title_user_count);
        submitButton = (Button) rootView.findViewById(R.id.rating_sure_but);
        submitButton.setOnClickListener(this);
        ratingView = (KwRating) rootView.findViewById(R.id.rating_chapter);
        ratingView.setOnItemClickListener(this);
        rootView.findViewById(R.id.close).setOnClickListener(this);

        // The three book rows share this listener and are told apart by parent id in
        // `onItemClick`.
        KwRating temp = (KwRating) rootView.findViewById(R.id.rating_book_anchor);
        temp.setOnItemClickListener(this);
        temp = (KwRating) rootView.findViewById(R.id.rating_book_content);
        temp.setOnItemClickListener(this);
        temp = (KwRating) rootView.findViewById(R.id.rating_book_quality);
        temp.setOnItemClickListener(this);
        nightModeView = rootView.findViewById(R.id.night_model_pop);
    }

    /**
     * Book mode needs any non-zero sub-score and chapter mode needs a non-zero `score`; anything
     * else gives a non-clickable grey button. Every branch breaks inside its if/else, so no case
     * falls through.
     */
    public void updateSubmitButton() {
        switch (scoreType) {
        case 1:
            if (bookAnchorScore==0&&bookContentScore==0&&bookQualityScore==0){
                submitButton.setClickable(false);
                submitButton.setBackgroundColor(AgreementCheckUtils.getColor(R.color.btn_not_click));
                break;
            }else{
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.ixrovik_rounded4_blue_blue_selector);
                break;
            }
        case 2:
            if (score!=0){
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.ixrovik_rounded4_blue_blue_selector);
                break;
            }else{
                submitButton.setClickable(false);
                submitButton.setBackgroundColor(AgreementCheckUtils.getColor(R.color.btn_not_click));
                break;
            }
        case 0:
        default:
            submitButton.setClickable(false);
            submitButton.setBackgroundColor(AgreementCheckUtils.getColor(R.color.btn_not_click));
            break;
        }

    }
    /**
     * Malformed JSON gives chapter and book callbacks (0, 0) and skips the total callback. Missing
     * `cnt` or `score` default to 0.
     */
    protected void handleScoreResponse(String result){
        JSONObject object;
        try {
            object = new JSONObject(result);
        } catch (JSONException e) {
            if (chapterCallback!=null) chapterCallback.onScoreChanged(0,0.0f);
            if (bookCallback!=null) bookCallback.onScoreChanged(0,0.0f);
            e.printStackTrace();
            return;
        }
        int count = JsonFieldUtil.getInt(object, "cnt", 0);
        float score = JsonFieldUtil.getFloat(object, "score", 0.0f);
        switch (scoreType) {
        case 1://本书打分
            PreferenceUtils.putInt("bCnt_" + itemId, count);
            // Above 20 raters the server score is cached. Otherwise the user's own triple, e.g.
            // "4,5,3", is cached and the local `score` is zeroed so callbacks fall back to
            // `this.score`. In both cases `this.score` is recomputed from the triple via
            // `NumberUtils.averageScore`.
            if (count > 20) {
                PreferenceUtils.putString("bScore_" + itemId, "" + score);
            } else {
                PreferenceUtils.putString("bScore_" + itemId, bookContentScore + "," + bookAnchorScore + "," + bookQualityScore);
                score = 0;
            }
            this.score = NumberUtils.averageScore(""+bookContentScore + "," + bookAnchorScore + "," + bookQualityScore);
            break;
        case 2://音频位置打分
            // The count is keyed by `itemId` but the score by `targetId`. With 20 raters or fewer,
            // the user's own chapter score is cached.
            PreferenceUtils.putInt("cCnt_" + itemId, count);
            if (count > 20) {
                PreferenceUtils.putFloat("cScore_" + targetId, score);
            } else {
                PreferenceUtils.putFloat("cScore_" + targetId, this.score);
                score = 0;
            }
            break;
        }
        // A zero server score is replaced by `this.score`; for example, `cnt` 5 zeroes it, so
        // every callback receives the user's own score.
        if (chapterCallback!=null){
            chapterCallback.onScoreChanged(count,score==0?this.score:score);
        }
        if (bookCallback!=null){
            bookCallback.onScoreChanged(count,score==0?this.score:score);
        }
        if (totalCallback!=null){
            totalCallback.onScoreChanged(count,score==0?this.score:score);
        }
    }

    public void setTotalCallback(ScoreCallback scoreCallback) {
        this.totalCallback = scoreCallback;
    }

    public void setChapterCallback(ScoreCallback scoreCallback) {
        chapterCallback = scoreCallback;
    }

    public void setBookCallback(ScoreCallback scoreCallback) {
        bookCallback = scoreCallback;
    }

    /**
     * The current score line shows only from 20 raters up, e.g. 150 raters and 8.6 become
     * "当前分数:8.6(…)人" with the count formatted by `NumberUtils.formatCount`. Type 0 leaves the
     * window hidden with `targetId` 0.
     */
    public void show(View parent, int playType, long itemId, int targetId, int numberdata, float scoredata){
        this.itemId = itemId;
        if (numberdata < 20){
            scoreText.setVisibility(View.GONE);
        }else{
            scoreText.setVisibility(View.VISIBLE);
            scoreText.setText("当前分数:"+scoredata +"("+NumberUtils.formatCount(numberdata)+")人");
        }
        scoreType = NumberUtils.toScoreType(playType);
        switch (scoreType) {
        case 0:
        default:
            this.targetId = 0;
            scoreType = 0;
            break;
        case 1://打本书分
            // The window is shown before its sections are toggled, so both book and chapter paths
            // configure the views after display.
            show(parent);
            this.targetId = 0;
            chapterLayout.setVisibility(View.GONE);
            bookLayout.setVisibility(View.VISIBLE);
            userCountText.setText("给本书打分");
            break;
        case 2://打本章分
            show(parent);
            this.targetId = targetId;
            chapterLayout.setVisibility(View.VISIBLE);
            bookLayout.setVisibility(View.GONE);
            userCountText.setText("给本集打分");
            break;
        }
        // Always run so the button matches the scores carried over from any earlier interaction.
        updateSubmitButton();
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses, whether on close, the root or submit; only submit sends a request
        // first.
        if (v.getId() == R.id.rating_sure_but){
            DeviceInfo.onEvent("RatingNumber","");
            submitScore();
        }
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.setSelected(true);
        view.setPressed(true);
        switch (parent.getId()) {
        case R.id.rating_chapter:
            // Choosing a chapter score clears the book sub-scores, and position 0 maps to 1.
            score = position+1;
            bookAnchorScore=0;
            bookContentScore=0;
            bookQualityScore=0;
            break;
        case R.id.rating_book_anchor:
            bookAnchorScore=position+1;
            break;
        case R.id.rating_book_content:
            bookContentScore=position+1;
            break;
        case R.id.rating_book_quality:
            bookQualityScore=position+1;
            break;
        }
        updateSubmitButton();
    }

    /**
     * Builds the request for the current mode; with nothing chosen it toasts and returns. Chapter
     * mode passes `score` in the content-score slot with zeros for the others. Mode 0 leaves
     * `request` null and returns.
     */
    public void submitScore() {
        ApiRequest request = null;
        switch (scoreType) {
        case 1://本书打分
            if (bookAnchorScore!=0||bookContentScore!=0||bookQualityScore!=0){
                request = IxrovikUrls.getUserMarkRequest(itemId, 0, bookContentScore, bookAnchorScore,bookQualityScore);
            }else{
                AgreementCheckUtils.showToast("至少选一项才可以提交哦~");
                return;
            }
            break;
        case 2://音频位置打分
            if (score!=0){
                request = IxrovikUrls.getUserMarkRequest(itemId, targetId, score, 0,0);
            }else{
                AgreementCheckUtils.showToast("请选择要给本集打多少分？");
                return;
            }
            break;
        case 0:
            break;
        }
        if (request == null) {
            return;
        }
        // Asynchronous request to the built URL. The sub-scores are reset only after
        // `handleScoreResponse`, because book mode reads them there to build the cached triple.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.asyncRequest(request.getUrl(), new HttpNotifyListener() {

            @Override
            public void IHttpNotifyStart(HttpRequest httpRequest, int errorCode, HttpResult result) {
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest httpRequest, int total, int progress, byte[] data, int length) {
            }

            @Override
            public void IHttpNotifyFinish(HttpRequest httpRequest, HttpResult result) {
                handleScoreResponse(result.getString());
                bookAnchorScore=0;
                bookContentScore=0;
                bookQualityScore=0;
                score=0;
            }

            @Override
            public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
                // On failure no preferences or callbacks change; only the selections are cleared
                // and a toast is shown.
                bookAnchorScore=0;
                bookContentScore=0;
                bookQualityScore=0;
                score=0;
                AgreementCheckUtils.showToast("打分失败");
            }
        });
    }
}
