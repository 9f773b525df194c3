/*
 * Shows the share menu in a dark style by handing the base class a ShareMenuDialog2 with its own
 * content view and item layouts. The content view is inflated from the personal share menu layout
 * and then recolored: a dark background, a faint divider and white title, extra title and cancel
 * text. The provider lists and the click listener are passed through unchanged to the dialog.
 */
package cn.zenrevik.video.parse;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.dialog.ShareMenuDialog2;
import cn.zenrevik.ui.sharenew.ShareProvider;
import cn.zenrevik.ui.sharenew.core.ExShareMenuItem;
import cn.zenrevik.ui.sharenew.core.IShareMenu;
import cn.zenrevik.ui.sharenew.core.ShareMenuImplUpStyle;

import java.util.List;

public class BlackShareMenu extends ShareMenuImplUpStyle {

    public BlackShareMenu(Context context, @NonNull List<ShareProvider> srcShareProviderList, List<ExShareMenuItem> srcExProviderList) {
        super(context, srcShareProviderList, srcExProviderList);
    }

    @Override
    protected ShareMenuDialog2 createShareDialog(Context context, List<ShareProvider> srcShareProviderList, List<ExShareMenuItem> srcExProviderList, IShareMenu.OnItemClickListener itemClickListener) {
        return new ShareMenuDialog2(context, srcShareProviderList, srcExProviderList, itemClickListener) {
            @Override
            protected View onCreateContentView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
                // With attachToRoot set to true, inflate returns the container itself, so rootView
                // is the container and the findViewById calls search the newly added layout inside
                // it.
                rootView = inflater.inflate(R.layout.personal_share_menu, container, true);
                View llRoot = rootView.findViewById(R.id.ll_root);
                llRoot.setBackgroundResource(R.color.short_video_menu_bg);
                View vLine = rootView.findViewById(R.id.v_line);
                vLine.setBackgroundColor(getContext().getResources().getColor(R.color.white6));
                TextView tvExTitle = rootView.findViewById(R.id.tv_ex_title);
                TextView tvTitle = rootView.findViewById(R.id.tv_title);
                tvExTitle.setTextColor(Color.WHITE);
                tvTitle.setTextColor(Color.WHITE);
                TextView tvCancle = rootView.findViewById(R.id.tv_cancel);
                tvCancle.setTextColor(Color.WHITE);
                return rootView;
            }

            // Menu items and share provider items both use the same black item layout, so the two
            // rows look alike.
            @Override
            public int getMenuItemLayoutId() {
                return R.layout.feed_share_provider_item_black;
            }

            @Override
            public int getShareItemLayoutId() {
                return R.layout.feed_share_provider_item_black;
            }

        };
    }
}
