/*
 * Loads the square header data and turns it into at most two feed items for SquareFragment.
 * loadSquareData fetches one URL, parseSquare builds the items, and the callbacks send either the
 * list or an empty signal to the view. Both callbacks do nothing when the view has detached.
 * Failure and an empty result look the same to the view.
 */
package cn.zenrevik.ixrovik.ui.square.home;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.home.model.HomeMomentList;
import cn.zenrevik.ixrovik.ui.square.home.model.HomeSectionList;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquarePresenter extends MvpBasePresenter<SquareFragment> implements SquareContract.SquareLoader {

    /**
     * The banner section comes first and the topic list second. Each is added only when its array
     * exists and is non-empty, so the result holds zero, one or two items.
     */
    private List<SquareItem> parseSquare(String json) throws Exception {
        List<SquareItem> results = new ArrayList<>();
        JSONObject object = new JSONObject(json);
        JSONObject data = object.optJSONObject("data");
        JSONArray bannerArray = data.optJSONArray("banner");
        if (bannerArray != null && bannerArray.length() > 0) {
            HomeSectionList section = new HomeSectionList();
            List<HomeSectionList.HomeSectionItem> datas = new ArrayList<>();
            // One HomeSectionItem is made per banner object, in array order. A missing key does
            // not fail the parse because optString is used.
            for (int i = 0; i < bannerArray.length(); i++) {
                JSONObject banner = bannerArray.optJSONObject(i);
                HomeSectionList.HomeSectionItem bannerItem = new HomeSectionList.HomeSectionItem();
                bannerItem.setSubtitle(banner.optString("url"));
                bannerItem.setTitle(banner.optString("imgUrl"));
                bannerItem.setDesc(banner.optString("id"));
                bannerItem.setLinkUrl(banner.optString("digest"));
                bannerItem.setImageUrl(banner.optString("name"));
                datas.add(bannerItem);
            }
            section.setSections(datas);
            results.add(section);
        }

        JSONArray topicArray = data.optJSONArray("topic");
        if (topicArray != null && topicArray.length() > 0) {
            HomeMomentList moments = new HomeMomentList();
            List<TopicModel> datas = new ArrayList<>();

            // Only id, title and operateImg are read from each topic; other keys in the object are
            // ignored.
            for (int i = 0; i < topicArray.length(); i++) {
                JSONObject topicObject = topicArray.optJSONObject(i);
                TopicModel topicModel = new TopicModel();
                topicModel.setId(topicObject.optString("id"));
                topicModel.setTitle(topicObject.optString("title"));
                topicModel.setOperateImg(topicObject.optString("operateImg"));

                datas.add(topicModel);
            }

            moments.setMoments(datas);
            results.add(moments);

        }

        return results;
    }

    @Override
    public void loadSquareData() {
        String url = UrlManager.getMomentBannerUrl();
        new DataLoader<List<SquareItem>>().load(url, new JsonCallback<List<SquareItem>>() {
            @Override
            public List<SquareItem> onParse(String json) throws Exception {
                // Parsing is delegated to parseSquare, and any JSON error is thrown out of onParse
                // to DataLoader.
                return parseSquare(json);
            }

            @Override
            public void onSuccess(List<SquareItem> result) {
                if (!isViewAttached()) {
                    return;
                }

                // For example, banner and topic arrays that are both empty parse to an empty list
                // and land here as an empty square, the same as a failed request.
                if (result == null || result.isEmpty()) {
                    getView().showSquareEmpty();
                } else {
                    getView().showSquare(result);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (!isViewAttached()) {
                    return;
                }

                getView().showSquareEmpty();
            }
        });
    }

}
