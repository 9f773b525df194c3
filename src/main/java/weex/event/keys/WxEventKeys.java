/*
 * Constants naming the Weex modules and the events the native side invokes on them, plus small
 * nested key groups for the mine-music tab, the theme image and blur settings.
 * WxPlayerBridgePresenter passes the module and fire names as-is to
 * WxMethodUtils.callModuleMethod.
 */
package weex.event.keys;

public class WxEventKeys {
    //版本号
    public static final String VERSION = "1.1.5";
    //将Js用到的模块名做常量
    public static final String MODULE_IXROVIK = "ixrovik";
    public static final String MODULE_KW_TOOL = "kwTool";

    //类型
    public static final String FIRE_PLAYER_STATUS_CHANGE = "firePlayerStatusChange";
    /**
     * FIRE_PLAYER_STATUS_CHANGE is sent to the 'kwMusic' module, not to either module constant
     * declared here.
     */
    public static final String FIRE_DOWNLOADING_COUNT = "fireDownloadingCount";
    public static final String FIRE_SHARE_CALLBACK = "fireShareCallBack";
    public static final String FIRE_MY_ALBUM_LIST = "fireMyAlbumList";
    public static final String FIRE_FAVORITE_ALBUM_LIST = "fireFavoriteAlbumList";
    public static final String FIRE_MAIN_REFRESH = "fireMainRefresh";

    //类型
    public static final String MAIN_REFRESH = "mainRefresh";
    public static final String SHARE_CALL = "shareCall";

    //音乐
    public interface MineMusicKeys {
        String MINE_MUSIC_TAB = "mine-music";
    }

    //主题换肤
    public interface ThemeKeys {
        String THEME_IMG = "themeImg";
    }

    //毛玻璃
    public interface BlurKeys {
        String BLUR = "blur";
        String IS_GET_RGB = "isGetRGB";
        String REFRESH_STYLE = "refreshStyle";
        String DATA = "data";
    }
}
