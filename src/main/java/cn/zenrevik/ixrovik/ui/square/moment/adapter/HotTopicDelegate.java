/*
 * Renders the hot-topic block: a two-column grid of topic names with optional tag images, plus two
 * "more" views that open the full topic list. convert binds the HomeMomentList and also remembers
 * it in hotTopic. reportExposure later turns that remembered list into one exposure log and clears
 * it. A topic tap opens the topic and logs a click that carries the tapped position, and every log
 * shares the source path built in the constructor.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.kw.base.image.loader.FrescoImageLoader;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.base.bean.DTypeConstant;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.home.model.HomeMomentList;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 热门话题holder
 */
public class HotTopicDelegate extends BaseItemProvider<SquareItem, BaseViewHolder> {

    private PsrcInfo statParam;

    /**
     * The last list bound by convert; one delegate serves every row of this type, so it holds only
     * the most recent list, and reportExposure resets it to null after each report.
     */
    private HomeMomentList hotTopic;

    public HotTopicDelegate(PsrcInfo psrcInfo) {

        statParam = PsrcUtils.appendPath(psrcInfo, "");
    }


    @Override
    public int layout() {
        return R.layout.item_square_hot_topic;
    }

    @Override
    public int viewType() {

        return 1002;
    }

    @Override
    public void convert(BaseViewHolder helper, SquareItem data, int position) {
        HomeMomentList hotTopicList = (HomeMomentList) data;
        hotTopic = hotTopicList;
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);

        HotTopicAdapter adapter = (HotTopicAdapter) recyclerView.getAdapter();
        // A null adapter means a fresh holder, so the two-column grid manager and the adapter are
        // created once; later binds only replace the topic list.
        if (adapter == null) {
            GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 2);
            recyclerView.setLayoutManager(manager);
            adapter = new HotTopicAdapter(hotTopicList.getMoments(), statParam);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(hotTopicList.getMoments());
        }


        //跳转更多
        helper.getView(R.id.iv_more).setOnClickListener(clickListener);
        helper.getView(R.id.tv_more).setOnClickListener(clickListener);


    }

    /**
     * Shared by the icon and the text "more" views; both open the topic list with a path built at
     * click time with position -1.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PsrcInfo s1 = PsrcUtils.appendPathWithPosition(statParam, "", -1);
            LoginHelper.jumpToTopicList(s1);
            StatReporter.sendClickLog("", -1L, -1, s1);

        }
    };


    /**
     * 上报话题
     */
    public void reportExposure() {
        // Nothing is sent when no list has been bound since the last report, or when the bound
        // list is null.
        if (hotTopic == null || hotTopic.getMoments() == null) {
            return;
        }
        try {
            List<TopicModel> topics = hotTopic.getMoments();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            TopicModel topicModel;
            // Each topic becomes one JSON object holding its index in the list, type 82, its id
            // and its name; for example, the third topic gets index 2.
            for (int i = 0; i < topics.size(); i++) {
                topicModel = topics.get(i);
                jsonObject = new JSONObject();
                jsonObject.put("", i);
                jsonObject.put("DTYPE", 82);
                jsonObject.put("", topicModel.getId());
                jsonObject.put("NAME", topicModel.getName());
                jsonArray.put(jsonObject);
            }
            // All topics go out in a single log, as the array's JSON text under the EXP parameter.
            StatReporter.sendLog(new StatReporter.Builder("").setPosition(-1).setPsrc(PsrcUtils.toStatParam(statParam).getPsrc()).setPsrcInfo(PsrcUtils.toStatParam(statParam).getPsrcInfo()).addParam("EXP", jsonArray.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        hotTopic = null;

    }

    private static class HotTopicAdapter extends BaseQuickAdapter<TopicModel, BaseViewHolder> {

        private PsrcInfo statParam;

        HotTopicAdapter(@Nullable List<TopicModel> data, PsrcInfo psrcInfo) {
            super(R.layout.item_square_moment_topic, data);
            statParam = psrcInfo;

        }

        @Override
        protected void convert(final BaseViewHolder helper, final TopicModel topic) {
            helper.setText(R.id.tv_topic, topic.getName());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.jumpToTopic(topic, statParam);
                    // getAdapterPosition is read at click time, so the logged position is the
                    // item's current one, not the one it had when it was bound.
                    PsrcInfo s1 = PsrcUtils.appendPathWithPosition(statParam, DTypeConstant.getTopicDType(topic.getId()), helper.getAdapterPosition());
                    StatReporter.sendItemClickLog(topic.getName(), topic.getId(), 82, s1);
                }
            });

            String tagUrl = topic.getTagUrl();
            SimpleDraweeView imageView = helper.getView(R.id.tag_iv);
            // isNetworkUrl accepts only http and https URLs, so anything else, null included,
            // hides the tag; this also clears a tag left over in a recycled holder.
            if (URLUtil.isNetworkUrl(tagUrl)) {
                imageView.setVisibility(View.VISIBLE);
                ((FrescoImageLoader) ImageLoader.getInstance()).display(imageView, tagUrl);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

    }


}
