/*
 * Fragment activity that attaches a MenuDrawer behind its content and lets callers switch whether
 * touches can open it.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.base.uilib.menudrawer.MenuDrawer;
import cn.zenrevik.base.uilib.menudrawer.Position;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;

public class MenuDrawerActivity extends KwFragmentActivity {

    protected MenuDrawer mDrawer;
    
    public MenuDrawer getMenuDrawer() {
        return mDrawer;
    }

    /**
     * Must run before getMenuDrawer or the touch-mode setters are used, since mDrawer is null
     * until then.
     */
    protected void initMenuDrawer() {
        mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.START, 0);
        mDrawer.setMenuView(R.layout.tingshuweb_menu_layout);
        // 菜单宽度为屏幕宽度的 86%
        int menuSize = (int) (DisplayUtils.screenWidth * 0.86);
        mDrawer.setMenuSize(menuSize);
        // 阴影的大小
        mDrawer.setDropShadowSize(0);
        mDrawer.setDrawOverlay(false);
        mDrawer.setDrawContentOverlay(true);
        
        // 设置可触摸区域，2 为全屏触摸，0 禁止触摸
        mDrawer.setTouchMode(2);
    }
    
    public void setTouchModeFULLSCREEN() {
        mDrawer.setTouchMode(2);
    }
    
    public void setTouchModeNONE() {
        mDrawer.setTouchMode(0);
    }
}
