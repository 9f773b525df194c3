/*
 * Horizontal share menu for the play page, built from a fixed list of five share targets with an
 * optional black theme. When the clicked provider's type is 27, needCommentClick publishes through
 * LoginHelper with the stored source and publish data. It returns true for every provider.
 */
package cn.zenrevik.ixrovik.ui.playpage.base;

import android.content.Context;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.publish.PublishData;
import cn.zenrevik.ui.sharenew.ShareProvider;
import cn.zenrevik.ui.sharenew.core.CommonProvider;
import cn.zenrevik.ui.sharenew.core.HorizontalShareMenuImpl;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;

public class PlayPageShareMenu extends HorizontalShareMenuImpl {
    private PsrcInfo shareInfo;
    private Context context;
    private PublishData publishInfo;
    private boolean blackTheme;

    public PlayPageShareMenu(Context context,
                             PublishData info, PsrcInfo psrcInfo, boolean blackTheme) {
        // buildProviders must be static because it runs inside the super call, before this
        // instance's fields are assigned.
        super(context, buildProviders(context), psrcInfo);
        this.shareInfo = psrcInfo;
        this.context = context;
        this.publishInfo = info;
        this.blackTheme = blackTheme;
    }

    @Override
    protected boolean useBlackTheme() {
        return blackTheme;
    }

    @Override
    public boolean needCommentClick(CommonProvider commonProvider) {
        if (commonProvider.type == 27) {
            LoginHelper.publishWithLogin(shareInfo, publishInfo);
        }
        return true;
    }

    /**
     * Builds the providers in display order. Each one pairs an icon, a label and a numeric share
     * type, here 1, 2, 6, 5 and 3.
     */
    private static ArrayList<ShareProvider> buildProviders(Context context) {
        ArrayList<ShareProvider> providers = new ArrayList<>();
        providers.add(new ShareProvider(R.drawable.weixin_normal, "微信好友",
                1));
        providers.add(new ShareProvider(R.drawable.pengyouquan_normal, "朋友圈",
                2));
        providers.add(new ShareProvider(R.drawable.qq_normal, "QQ好友",
                6));
        providers.add(new ShareProvider(R.drawable.qzone_normal, "QQ空间",
                5));
        providers.add(new ShareProvider(R.drawable.sina_normal, "新浪微博",
                3));

        return providers;
    }
}
