/*
 * Binds the square feed's artist recommendation row, view type 1005. Each bind casts the
 * SquareItem to ArtistCard, keeps it in recommendModel, and fills a horizontal RecyclerView of
 * artists through the inner ArtistAdapter. The nested list is set up only on a holder's first
 * bind; later binds only swap the data. Each artist cell shows an avatar, name, description, badge
 * and a follow button whose clicks call FollowActions and report stats under statContext.
 * reportExposure sends one stat for the artists of the last bound card and then clears
 * recommendModel, so a repeat call reports nothing until convert runs again.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.uilib.UIUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.request.FollowActions;
import cn.zenrevik.ixrovik.ui.square.moment.model.ArtistCard;
import cn.zenrevik.ixrovik.ui.widget.KwRecyclerLinearLayoutManager;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

public class RecommendProvider extends com.chad.library.adapter.base.provider.BaseItemProvider<SquareItem, BaseViewHolder> {

    /**
     * Holds only the most recently bound card; reportExposure reads it and then clears it.
     */
    private ArtistCard recommendModel;
    private PsrcInfo statContext;

    public RecommendProvider(PsrcInfo statContext) {
        // The given context is wrapped with PsrcUtils.create before being stored, and every report
        // and page open here uses this stored value.
        this.statContext = PsrcUtils.create(statContext,"");
    }

    @Override
    public int viewType() {
        // Must equal the type of the SquareItem rows this provider renders. TextImageProvider uses
        // 1003.
        return 1005;
    }

    @Override
    public int layout() {
        return R.layout.item_square_recommend;
    }

    @Override
    public void convert(BaseViewHolder helper, SquareItem item, int position) {

        // The cast assumes only ArtistCard items reach this provider.
        ArtistCard model = (ArtistCard) item;
        this.recommendModel = model;

        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        ArtistAdapter adapter = (ArtistAdapter) recyclerView.getAdapter();
        // A null adapter means the holder is new. The layout manager, adapter and decoration are
        // added only here, because adding the decoration on every bind would stack the offsets.
        if (adapter == null) {
            recyclerView.setLayoutManager(new KwRecyclerLinearLayoutManager(
                    recyclerView.getContext(), RecyclerView.HORIZONTAL, false));

            recyclerView.setAdapter(new ArtistAdapter(model.getArtists()));

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, int position, @NonNull RecyclerView parent) {
                    // Only the first artist gets a 15dp left inset; other cells get no offset.
                    if (position == 0) {
                        outRect.left = UIUtils.dip2px(15);
                    }
                }
            });
        } else {
            // On a recycled holder, only the list is replaced.
            adapter.setNewData(model.getArtists());
        }
    }

    private class ArtistAdapter extends BaseQuickAdapter<ArtistInfo, BaseViewHolder> {
        private ImageOptions2 imageOptions;

        ArtistAdapter(@Nullable List<ArtistInfo> data) {
            super(R.layout.item_square_moment_recommend, data);
            imageOptions = ImageOptions.create(2);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ArtistInfo item) {
            //封面
            SimpleDraweeView avatarView = helper.getView(R.id.iv_head);
            ImageLoader.getInstance().display(avatarView, item.getImageUrl(), imageOptions);

            //歌手名称
            helper.setText(R.id.tv_artist, item.getName());
            helper.setText(R.id.tv_desc, item.getDescription());

            //认证标识处理
            ImageView tvAuth = helper.getView(R.id.iv_user_auth);
            // The badge comes from getAlbumCount: values 1, 2 and 3 pick orange, blue and gold,
            // and any other value clears the image.
            if(item.getAlbumCount() == 1){
                tvAuth.setImageResource(R.drawable.pic_orangev);
            }
            else if(item.getAlbumCount() == 2){
                tvAuth.setImageResource(R.drawable.pic_bulev);
            }
            else if(item.getAlbumCount() == 3){
                tvAuth.setImageResource(R.drawable.pic_goldv);
            }
            else{
                tvAuth.setImageResource(0);
            }

            Resources res = App.getInstance().getResources();

            //关注状态
            final View attentionContainer = helper.getView(R.id.fl_attention);
            // getMvCount is compared with the current user id; on a match the follow button is
            // hidden. Unlike moment rows, a followed artist still shows the button, in its
            // followed style.
            if (item.getMvCount() == UserManager.getUserInfoMgr().getCurrentUserId()) {
                attentionContainer.setVisibility(View.GONE);
            } else {
                attentionContainer.setVisibility(View.VISIBLE);

                TextView tvAttention = helper.getView(R.id.tv_attention);
                // isMvAvailable picks the followed style. The same flag decides follow or unfollow
                // on click.
                if (item.isMvAvailable()) {
                    attentionContainer.setBackgroundResource(R.drawable.bg_btn_square_moment_had_attention);
                    tvAttention.setText("");
                    tvAttention.setTextColor(res.getColor(R.color.kw_common_cl_black_alpha_40));
                } else {
                    attentionContainer.setBackgroundResource(R.drawable.bg_btn_square_publish);
                    tvAttention.setText("");
                    tvAttention.setTextColor(res.getColor(R.color.kw_common_cl_white));
                }

                attentionContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PsrcInfo psrcInfo = PsrcUtils.create(statContext,"");

                        // The button toggles: follow is true when isMvAvailable is false. Both
                        // directions are reported, with operation 1 for follow and 2 for unfollow.
                        // The item's flag is not changed here.
                        boolean follow = !item.isMvAvailable();

                        FollowActions.followUser(follow, item.getMvCount(), psrcInfo);

                        /* 上报关注行为 */

                        StatReporter.Builder builder = new StatReporter.Builder("")
                                .setAction(2)
                                .setTargetId(item.getMvCount())
                                .setType(1)
                                .setItemName(item.getName())
                                .setLibPath(PsrcUtils.getLocation(psrcInfo).getLibPath())
                                .setLcn(PsrcUtils.getLocation(psrcInfo).getLcn());

                        if (follow) {

                            builder.setOperation(1);

                        } else {
                            builder.setOperation(2);
                        }

                        StatReporter.report(builder);
                    }
                });
            }

            // The avatar opens the personal page with getMvCount as the target user id, under
            // statContext itself with no child node.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalIdInfo idInfo = new PersonalIdInfo();
                    idInfo.setToUserId(item.getMvCount());

                    PsrcInfo psrcInfo = statContext;
                    LoginHelper.openPersonalPage(psrcInfo, idInfo);
                }
            });
        }
    }

    /**
     * Does nothing when no card has been bound since the last report or the card's artist list is
     * null.
     */
    public void reportExposure() {
        if (recommendModel == null ||
                recommendModel.getArtists() == null) {
            return;
        }

        try {
            final PsrcInfo psrcInfo = PsrcUtils.create(statContext, "");
            List<ArtistInfo> artistInfoList = recommendModel.getArtists();
            JSONArray members = new JSONArray();
            // Builds one JSON object per artist from its index, the constant 84, getMvCount and
            // name, in list order.
            for (int i = 0; i < artistInfoList.size(); i++) {
                ArtistInfo contactInfo = artistInfoList.get(i);
                JSONObject object = new JSONObject();
                object.put("", i);
                object.put("", 84);
                object.put("", contactInfo.getMvCount());
                object.put("", contactInfo.getName());
                members.put(object);
            }

            /* 发送上报 */

            StatReporter.Builder builder = new StatReporter.Builder("");
            // The whole array is sent as a single report, as the string extra "EXP".
            builder.setModule(-1)
                    .setLcn(PsrcUtils.getLocation(psrcInfo).getLcn())
                    .setLibPath(PsrcUtils.getLocation(psrcInfo).getLibPath())
                    .putExtra("EXP", members.toString());

            StatReporter.report(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        recommendModel = null;
    }
}
