/*
 * Shows an upload screen titled "上传" on a local fragment base. The title bar's back action closes
 * the fragment through FragmentControl. The content view inflates a layout that has two clickable
 * items. getCurrentBook reads the last book id kept by UserDataManager and turns it into a
 * CategoryDetail through RequestUrls.
 */
package cn.zenrevik.ixrovik.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.request.RequestUrls;
import cn.zenrevik.ixrovik.request.CategoryDetail;
import cn.zenrevik.ixrovik.user.data.UserDataManager;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

public class MenuUpdate extends KSingLocalFragment {
    private boolean currentBookFlag = false;
    private boolean updateFlag = false;

    /**
     * Returns null only when the stored id is -1, which marks that no book was recorded; any other
     * id, 0 included, is passed on to RequestUrls.detail.
     */
    protected CategoryDetail getCurrentBook() {
        long lastBookId = UserDataManager.getInstance().getLastBookId();
        if (lastBookId != -1) {
            return RequestUrls.detail(lastBookId);
        }
        return null;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object bundle) {
        // Inflated with a null parent, so the layout root's params are not resolved against a
        // container; the base class places the returned view.
        View contentView = inflater.inflate(R.layout.ixrovik_menu_update_fragment, null);
        contentView.findViewById(R.id.menu_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        contentView.findViewById(R.id.menu_update_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return contentView;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false so the base class can attach the title bar itself;
        // setMainTitle is chained on whatever setBackListener returns.
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        }).setMainTitle("上传");

        return titleBar;
    }
}
