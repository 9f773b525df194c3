/*
 * Shows a two-column grid of categories that the user can reorder by dragging. The category list
 * is read as JSON from ConfigStore under key_is_main_tab, with a long inline JSON used when
 * nothing is stored there. It is parsed into MainPageLocalJson and handed to DragAdapter. Edit
 * mode is shared state held in both the adapter and the drag callback. It is switched on by the
 * title bar's right button or by a long press on an item, and this class switches it off only
 * through that button, which also calls saveData. While editing, tapping tv_default runs a data
 * sync and reloads the list from the store.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.fastjsonbean.MainPageLocalJson;
import cn.zenrevik.ui.cdmusic.DoubleItemDecoration;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.drag.DragAdapter;
import cn.zenrevik.ui.drag.ItemDragHelperCallback;

import data.home.tab.sync.DataSyncManager;

import cn.zenrevik.ixrovik.util.JsonUtil;

/**
 * @description: 分类排序
 */
public class ClassifySortFragment extends BaseFragment {
    /**
     * The grid that shows the categories. onCreateView fills it from the layout just before
     * calling init(). It must be non-null by then, because init() sets its layout manager,
     * decoration, touch helper and adapter without any check.
     */
    private RecyclerView mRec;
    /**
     * Created once in init() and kept for the life of the view. Its isEditMode() is the only
     * record of edit mode that this class reads. Both handlers that change the mode, the sync
     * callback (updateData) and the save step (saveData) all go through this one instance.
     */
    private DragAdapter adapter;
    /**
     * The drag callback that the ItemTouchHelper holds. Whenever this class sets the adapter's
     * edit mode, it passes the same value to this callback on the very next call, so the two are
     * never given different values by code in this class.
     */
    private ItemDragHelperCallback callback;
    /**
     * The tv_default text view. This class makes it visible when edit mode is entered and gone
     * when it is left. Its click listener starts a data sync that reloads the list. It is looked
     * up twice in onCreateView: once to store it here and once to attach that listener.
     */
    private TextView defaultView;
    /**
     * Title bar whose right text button reads the edit label outside edit mode and the complete
     * label inside it. Both paths that change the mode rewrite this label, so the text always
     * follows the last value this class gave the adapter.
     */
    private KwTitleBar titleBar;

    /**
     * Builds the grid: parses the stored category JSON, sets a two-column layout with spacing,
     * adds long-press dragging, and creates the adapter with a long-press hook into setEditMode.
     * It reads mRec and writes adapter and callback. It therefore has to run after mRec is
     * assigned and before any handler that uses adapter or callback can fire; onCreateView meets
     * both by calling it last. addItemDecoration appends rather than replaces, so calling init()
     * twice on the same view would stack a second decoration and a second touch helper.
     */
    private void init() {
        // Reads the string stored under key_is_main_tab, with an empty first argument. The inline
        // literal is passed as the fallback value, so when nothing is stored the fallback text is
        // parsed instead. The fallback is an object with one sortList array. Each entry carries an
        // id, name, digest, type, icon and image URLs, search words, a url field holding an
        // escaped nested JSON string, and a version block. The array is not sorted by id: it runs
        // 99, 101, 100, then 102 through 121, for 23 entries. The parsed object goes straight to
        // the adapter below.
        MainPageLocalJson localJson = JsonUtil.parseObject(ConfigStore.getString("", "key_is_main_tab",
                "{\n" +
                        "    \"sortList\": [\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/17/63/1596705383609_.png\",\n" +
                        "            \"iconUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/v2/Artboard_slices/classify_recommend@2x.png\",\n" +
                        "            \"id\": 99,\n" +
                        "            \"name\": \"推荐\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"赘婿\"\n" +
                        "            ],\n" +
                        "            \"subtitle\": \"猜你喜欢听\",\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":1},\\\"page\\\":\\\"index.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/ATR4UHYBEvOdZJRGWCFc.png\",\n" +
                        "            \"iconUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/AjR4UHYBEvOdZJRGaSF-.png\",\n" +
                        "            \"id\": 101,\n" +
                        "            \"imgUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/Wa54UHYBarouoU4wem92.png\",\n" +
                        "            \"name\": \"酷剧场\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"《诡秘之主》广播剧\"\n" +
                        "            ],\n" +
                        "            \"subtitle\": \"边听边看\",\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":60,\\\"gesBack\\\":false,\\\"navShow\\\":false,\\\"from\\\":\\\"channel\\\",\\\"hdDraw\\\":false},\\\"page\\\":\\\"immersivealbum.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/82/68/1593602813962_.png\",\n" +
                        "            \"iconUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/v2/Artboard_slices/classify_novel@2x.png\",\n" +
                        "            \"id\": 100,\n" +
                        "            \"imgUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/QdmIP3EBaepZ_KWK6jek.png\",\n" +
                        "            \"name\": \"小说\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"锦心似玉\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":9,\\\"categoryId\\\":2},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"live\",\n" +
                        "            \"iconNewUrl\": \"http://pic2.media.example/star/upload/28/14/1593604162486_.png\",\n" +
                        "            \"iconUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/v2/Artboard_slices/classify_live@2x.png\",\n" +
                        "            \"id\": 102,\n" +
                        "            \"name\": \"直播\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"请输入主播房间号或昵称\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/50/36/1593604162508_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/iaScbXEBr53r-QziCpHQ.png\",\n" +
                        "            \"id\": 103,\n" +
                        "            \"imgUrl\": \"//img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/QNl-P3EBaepZ_KWK-Tec.png\",\n" +
                        "            \"name\": \"相声评书\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"嘻哈包袱铺\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":10,\\\"categoryId\\\":5},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic2.media.example/star/upload/61/47/1593604162519_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/QomabXEBJvN5mOSRBIuX.png\",\n" +
                        "            \"id\": 104,\n" +
                        "            \"imgUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/hqSYbXEBr53r-Qzi2JEF.png\",\n" +
                        "            \"name\": \"儿童\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"小猪佩奇\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":20,\\\"categoryId\\\":1},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic1.media.example/star/upload/73/60/1593604162630_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/V4nrcnEBJvN5mOSR9IuG.png\",\n" +
                        "            \"id\": 105,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"畅销书\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"亮剑\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":23,\\\"categoryId\\\":3},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/95/82/1593604162652_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/Q4mbbXEBJvN5mOSRXot4.png\",\n" +
                        "            \"id\": 106,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"学科教育\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"刘薇的英语全能口语课\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":21,\\\"categoryId\\\":4},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/10/91/1593604385317_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/h6SbbXEBr53r-QziHZGO.png\",\n" +
                        "            \"id\": 107,\n" +
                        "            \"name\": \"两性情感\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"枕边悄悄话\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":2,\\\"categoryId\\\":7},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/82/19/1595848288501_.png\",\n" +
                        "            \"iconUrl\": \"http://pic3.media.example/star/upload/5/27/1593600896453_.jpg\",\n" +
                        "            \"id\": 108,\n" +
                        "            \"imgUrl\": \"http://pic1.media.example/star/upload/26/80/1593600909344_.jpg\",\n" +
                        "            \"name\": \"国漫游戏\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"镇魂街\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":33,\\\"categoryId\\\":35},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/23/96/1595906892284_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/iKSbbXEBr53r-QziwpGB.png\",\n" +
                        "            \"id\": 109,\n" +
                        "            \"name\": \"音乐调频\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"经典老歌\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":11,\\\"categoryId\\\":37},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic1.media.example/star/upload/59/34/1595906892320_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/maTscnEBr53r-Qzi7pEw.png\",\n" +
                        "            \"id\": 110,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"个人提升\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"黄明哲正解《道德经》\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":25,\\\"categoryId\\\":50},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://img1.media.example/v1/20200901/ba2ca1b830f025c2f5d38e35eb7d23a8.png\",\n" +
                        "            \"iconUrl\": \"http://img1.media.example/v1/20200901/c5ba6fd58fc3462ca5a9fd683f6c9ae9.png\",\n" +
                        "            \"id\": 111,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"脱口秀\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"吐槽大会第五季\"\n" +
                        "            ],\n" +
                        "            \"subtitle\": \"\",\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":63,\\\"categoryId\\\":77},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/39/14/1595906892300_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/iqScbXEBr53r-QziVZEJ.png\",\n" +
                        "            \"id\": 112,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"娱乐\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"遇见诗·群星版\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":24,\\\"categoryId\\\":34},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic2.media.example/star/upload/8/82/1595906892368_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/N48qh3EBnXG3tVM2yriq.png\",\n" +
                        "            \"id\": 113,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"商业财经\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"乔布斯传\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":26,\\\"categoryId\\\":51},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/34/10/1595906892394_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/lJksh3EBmm4N11SyZ2pH.png\",\n" +
                        "            \"id\": 114,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"好书精读\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"袁腾飞说历史--两宋风云\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":27,\\\"categoryId\\\":52},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/43/19/1595906892403_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/lpljh3EBmm4N11SyQ2q9.png\",\n" +
                        "            \"id\": 115,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"头条\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"每日头条\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":28,\\\"categoryId\\\":39},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic2.media.example/star/upload/95/71/1595906892455_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/BZZYl3EBmkVB5_ncpyNs.png\",\n" +
                        "            \"id\": 116,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"人文\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"上官文露\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":29,\\\"categoryId\\\":53},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/12/40/1595907547554_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/sWGonHEBsiQ-Q4VMYJNF.png\",\n" +
                        "            \"id\": 117,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"外语\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"《诡秘之主》广播剧\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":30,\\\"categoryId\\\":54},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic1.media.example/star/upload/95/24/1595907547538_.png\",\n" +
                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/smGpnHEBsiQ-Q4VMvZMA.png\",\n" +
                        "            \"id\": 118,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"戏曲\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"王佩瑜 京剧\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":31,\\\"categoryId\\\":12},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/55/54/1595907651448_.png\",\n" +
                        "            \"iconUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/v2/Artboard_slices/classify_history@2x.png\",\n" +
                        "            \"id\": 119,\n" +
                        "            \"name\": \"历史\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"老王讲大案\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":12,\\\"categoryId\\\":9},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/88/35/1597895042821_.png\",\n" +
                        "            \"iconUrl\": \"http://pic1.media.example/star/upload/93/85/1597912025781_.png\",\n" +
                        "            \"id\": 120,\n" +
                        "            \"imgUrl\": \"\",\n" +
                        "            \"name\": \"影视原声\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"乡村爱情广播剧\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":20,\\\"categoryId\\\":62},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"digest\": \"weex\",\n" +
                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/87/3/1600157429727_.png\",\n" +
                        "            \"iconUrl\": \"http://pic1.media.example/star/upload/16/97/1600157378077_.png\",\n" +
                        "            \"id\": 121,\n" +
                        "            \"imgUrl\": \"http://pic1.media.example/star/upload/16/97/1600157378077_.png\",\n" +
                        "            \"name\": \"佛学心灵\",\n" +
                        "            \"searchWordList\": [\n" +
                        "                \"心经\"\n" +
                        "            ],\n" +
                        "            \"type\": 1,\n" +
                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":22,\\\"templateId\\\":1221},\\\"page\\\":\\\"customPage.js\\\"}\",\n" +
                        "            \"version\": {\n" +
                        "                \"android\": {\n" +
                        "                    \"amax\": \"9.9.9.9\",\n" +
                        "                    \"amin\": \"9.1.3.0\",\n" +
                        "                    \"max\": 9999,\n" +
                        "                    \"min\": 9130\n" +
                        "                }\n" +
                        "            }\n" +
                        "        }\n" +
                        "    ]\n" +
                        "}"), MainPageLocalJson.class);
        //默认显示两列

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Span count 2 with the default span lookup gives every item one column. The 23 fallback
        // entries therefore fill 12 rows: 23 / 2 is 11 full rows, and the remainder of 1 gives a
        // 12th row with a single item.
        mRec.setLayoutManager(gridLayoutManager);
        // DoubleItemDecoration receives the values 10 and 15; how each is applied to the item
        // spacing is decided inside that class. Because this call adds a decoration instead of
        // replacing one, it should run only once per RecyclerView.
        mRec.addItemDecoration(new DoubleItemDecoration(10, 15));
        // Anonymous subclass that overrides only isLongPressDragEnabled; every other drag rule,
        // including what the edit flag set later through setEdit does, comes from
        // ItemDragHelperCallback. It is stored in a field rather than a local so that setEditMode
        // and onRightClick can reach it later.
        callback = new ItemDragHelperCallback() {
            // ItemTouchHelper's constructor accepts this object, so ItemDragHelperCallback is an
            // ItemTouchHelper.Callback. This hook tells the helper whether a long press on an item
            // should start a drag by itself, without a handle view calling startDrag.
            @Override
            public boolean isLongPressDragEnabled() {

                // Returning true lets a long press on any item begin a drag. Whether a move is
                // actually carried out when edit mode is off is left to ItemDragHelperCallback's
                // own move handling; nothing in this class blocks it.
                return true;
            }
        };
        // The helper turns touch events on the recycler into drag gestures and reports them to the
        // callback. It is held only in this local, because attaching it registers it with the
        // RecyclerView, which then keeps it in use.
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        // After this call, long presses on the grid's items go through the helper. It must come
        // after the layout manager is set, since the helper works with the positions the layout
        // manager lays out.
        helper.attachToRecyclerView(mRec);
        // DragAdapter receives the context, the parsed list, the recycler itself and a listener
        // for item long clicks. getContext() is non-null here because init() runs inside
        // onCreateView while the fragment is attached. The anonymous listener captures this
        // fragment, so its long-click calls reach setEditMode on the current instance.
        adapter = new DragAdapter(getContext(), localJson, mRec, new DragAdapter.OnItemClickListener() {
            // The adapter calls this with the long-pressed item view. The view argument is
            // ignored, so a long press on any item has the same effect.
            @Override
            public void onItemLongClickListener(View view) {
                // A long press can only turn edit mode on. It never turns it off and never calls
                // saveData; leaving edit mode and saving stay with the title bar's right button.
                setEditMode();
            }
        });
        // Attaching the adapter makes the grid show the parsed list. From this point on, the title
        // bar, long-press and sync handlers can safely call methods on adapter.
        mRec.setAdapter(adapter);
    }

    /**
     * Entry point for edit mode from a long press. It performs the same four steps as the entering
     * branch of onRightClick: adapter flag, callback flag, showing tv_default and relabelling the
     * right button to complete. Any change to one path must be mirrored in the other, or the label
     * and state would differ depending on how editing began.
     */
    private void setEditMode() {
        // Guard against repeated long presses. For example, the first long press sees isEditMode
        // false and runs all four steps. A second long press while still editing sees true and
        // returns with nothing changed, so the label stays complete.
        if (!adapter.isEditMode()) {
            // The adapter is switched first. Its isEditMode() result is what both this guard and
            // onRightClick read as the current mode.
            adapter.setEditMode(true);
            // The callback gets the same true value so that drag handling sees the same mode as
            // the adapter.
            callback.setEdit(true);
            // Shows tv_default only while editing. Tapping it triggers the sync wired in
            // onCreateView.
            defaultView.setVisibility(View.VISIBLE);
            // Relabels the right button so that the next tap on it leaves edit mode through
            // onRightClick, which also saves.
            titleBar.setRightTextBtn(getString(R.string.c_complete));
        }
    }

    /**
     * Inflates the screen, wires the tv_default click, the back action and the edit toggle on the
     * title bar, then finds the recycler and calls init(). The handlers are registered before
     * init() creates adapter and callback. This works because none of them can fire until the
     * returned view is on screen, by which time init() has finished.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself. Attaching it here as well would give it a parent before the framework tries to
        // add it.
        View view = inflater.inflate(R.layout.classify_sort, container, false);
        // findViewById's generic return is assigned to KwTitleBar. The layout must therefore
        // declare a KwTitleBar with id rl_header, or this assignment throws ClassCastException.
        titleBar = view.findViewById(R.id.rl_header);
        // Stored so the edit-mode handlers can show and hide it. The listener below is attached to
        // the same view found again by id.
        defaultView = view.findViewById(R.id.tv_default);
        ((TextView) view.findViewById(R.id.tv_default)).setOnClickListener(new View.OnClickListener() {
            // On a tap, asks DataSyncManager for a sync and reloads the grid only when the sync
            // reports success. The singleton is fetched at tap time, not cached. This class makes
            // the view visible only while editing, so the tap is normally reached in edit mode,
            // but the handler itself does not check the mode.
            @Override
            public void onClick(View v) {
                // The first argument, false, is passed through to DataSyncManager, which decides
                // its meaning. Only success is overridden in this callback, so this class shows
                // nothing and changes nothing for other outcomes.
                DataSyncManager.getInstance().sync(false, new DataSyncManager.SyncCallback() {
                    // Runs when DataSyncManager reports success. It rebuilds the list from the
                    // store rather than from anything the sync hands back, since success takes no
                    // arguments.
                    @Override
                    public void success() {
                        // Reads key_is_main_tab again instead of reusing the parse from init(), so
                        // any value the sync stored under that key reaches the grid. The fallback
                        // literal is a second copy of the one in init(). Both must be kept
                        // identical, or an empty store would show one list at first and a
                        // different one after a sync.
                        MainPageLocalJson localJson = JsonUtil.parseObject(ConfigStore.getString("", "key_is_main_tab",
                                "{\n" +
                                        "    \"sortList\": [\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/17/63/1596705383609_.png\",\n" +
                                        "            \"iconUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/v2/Artboard_slices/classify_recommend@2x.png\",\n" +
                                        "            \"id\": 99,\n" +
                                        "            \"name\": \"推荐\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"赘婿\"\n" +
                                        "            ],\n" +
                                        "            \"subtitle\": \"猜你喜欢听\",\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":1},\\\"page\\\":\\\"index.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/ATR4UHYBEvOdZJRGWCFc.png\",\n" +
                                        "            \"iconUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/AjR4UHYBEvOdZJRGaSF-.png\",\n" +
                                        "            \"id\": 101,\n" +
                                        "            \"imgUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/Wa54UHYBarouoU4wem92.png\",\n" +
                                        "            \"name\": \"酷剧场\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"《诡秘之主》广播剧\"\n" +
                                        "            ],\n" +
                                        "            \"subtitle\": \"边听边看\",\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":60,\\\"gesBack\\\":false,\\\"navShow\\\":false,\\\"from\\\":\\\"channel\\\",\\\"hdDraw\\\":false},\\\"page\\\":\\\"immersivealbum.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/82/68/1593602813962_.png\",\n" +
                                        "            \"iconUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/v2/Artboard_slices/classify_novel@2x.png\",\n" +
                                        "            \"id\": 100,\n" +
                                        "            \"imgUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/QdmIP3EBaepZ_KWK6jek.png\",\n" +
                                        "            \"name\": \"小说\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"锦心似玉\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":9,\\\"categoryId\\\":2},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"live\",\n" +
                                        "            \"iconNewUrl\": \"http://pic2.media.example/star/upload/28/14/1593604162486_.png\",\n" +
                                        "            \"iconUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/v2/Artboard_slices/classify_live@2x.png\",\n" +
                                        "            \"id\": 102,\n" +
                                        "            \"name\": \"直播\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"请输入主播房间号或昵称\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/50/36/1593604162508_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/iaScbXEBr53r-QziCpHQ.png\",\n" +
                                        "            \"id\": 103,\n" +
                                        "            \"imgUrl\": \"//img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/QNl-P3EBaepZ_KWK-Tec.png\",\n" +
                                        "            \"name\": \"相声评书\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"嘻哈包袱铺\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":10,\\\"categoryId\\\":5},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic2.media.example/star/upload/61/47/1593604162519_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/QomabXEBJvN5mOSRBIuX.png\",\n" +
                                        "            \"id\": 104,\n" +
                                        "            \"imgUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/hqSYbXEBr53r-Qzi2JEF.png\",\n" +
                                        "            \"name\": \"儿童\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"小猪佩奇\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":20,\\\"categoryId\\\":1},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic1.media.example/star/upload/73/60/1593604162630_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/V4nrcnEBJvN5mOSR9IuG.png\",\n" +
                                        "            \"id\": 105,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"畅销书\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"亮剑\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":23,\\\"categoryId\\\":3},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/95/82/1593604162652_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/Q4mbbXEBJvN5mOSRXot4.png\",\n" +
                                        "            \"id\": 106,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"学科教育\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"刘薇的英语全能口语课\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":21,\\\"categoryId\\\":4},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/10/91/1593604385317_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/h6SbbXEBr53r-QziHZGO.png\",\n" +
                                        "            \"id\": 107,\n" +
                                        "            \"name\": \"两性情感\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"枕边悄悄话\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":2,\\\"categoryId\\\":7},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/82/19/1595848288501_.png\",\n" +
                                        "            \"iconUrl\": \"http://pic3.media.example/star/upload/5/27/1593600896453_.jpg\",\n" +
                                        "            \"id\": 108,\n" +
                                        "            \"imgUrl\": \"http://pic1.media.example/star/upload/26/80/1593600909344_.jpg\",\n" +
                                        "            \"name\": \"国漫游戏\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"镇魂街\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":33,\\\"categoryId\\\":35},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/23/96/1595906892284_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/iKSbbXEBr53r-QziwpGB.png\",\n" +
                                        "            \"id\": 109,\n" +
                                        "            \"name\": \"音乐调频\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"经典老歌\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":11,\\\"categoryId\\\":37},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic1.media.example/star/upload/59/34/1595906892320_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/maTscnEBr53r-Qzi7pEw.png\",\n" +
                                        "            \"id\": 110,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"个人提升\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"黄明哲正解《道德经》\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":25,\\\"categoryId\\\":50},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://img1.media.example/v1/20200901/ba2ca1b830f025c2f5d38e35eb7d23a8.png\",\n" +
                                        "            \"iconUrl\": \"http://img1.media.example/v1/20200901/c5ba6fd58fc3462ca5a9fd683f6c9ae9.png\",\n" +
                                        "            \"id\": 111,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"脱口秀\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"吐槽大会第五季\"\n" +
                                        "            ],\n" +
                                        "            \"subtitle\": \"\",\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":63,\\\"categoryId\\\":77},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/39/14/1595906892300_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/iqScbXEBr53r-QziVZEJ.png\",\n" +
                                        "            \"id\": 112,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"娱乐\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"遇见诗·群星版\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":24,\\\"categoryId\\\":34},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic2.media.example/star/upload/8/82/1595906892368_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/N48qh3EBnXG3tVM2yriq.png\",\n" +
                                        "            \"id\": 113,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"商业财经\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"乔布斯传\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":26,\\\"categoryId\\\":51},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/34/10/1595906892394_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/lJksh3EBmm4N11SyZ2pH.png\",\n" +
                                        "            \"id\": 114,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"好书精读\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"袁腾飞说历史--两宋风云\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":27,\\\"categoryId\\\":52},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/43/19/1595906892403_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/lpljh3EBmm4N11SyQ2q9.png\",\n" +
                                        "            \"id\": 115,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"头条\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"每日头条\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":28,\\\"categoryId\\\":39},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic2.media.example/star/upload/95/71/1595906892455_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/BZZYl3EBmkVB5_ncpyNs.png\",\n" +
                                        "            \"id\": 116,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"人文\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"上官文露\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":29,\\\"categoryId\\\":53},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic4.media.example/star/upload/12/40/1595907547554_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/sWGonHEBsiQ-Q4VMYJNF.png\",\n" +
                                        "            \"id\": 117,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"外语\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"《诡秘之主》广播剧\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":30,\\\"categoryId\\\":54},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic1.media.example/star/upload/95/24/1595907547538_.png\",\n" +
                                        "            \"iconUrl\": \"https://img1.media.example/star/babyapp/WeiChatVoice/img/ixrovik/smGpnHEBsiQ-Q4VMvZMA.png\",\n" +
                                        "            \"id\": 118,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"戏曲\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"王佩瑜 京剧\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":31,\\\"categoryId\\\":12},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/55/54/1595907651448_.png\",\n" +
                                        "            \"iconUrl\": \"http://img1.media.example/star/babyapp/WeiChatVoice/img/v2/Artboard_slices/classify_history@2x.png\",\n" +
                                        "            \"id\": 119,\n" +
                                        "            \"name\": \"历史\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"老王讲大案\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":12,\\\"categoryId\\\":9},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/88/35/1597895042821_.png\",\n" +
                                        "            \"iconUrl\": \"http://pic1.media.example/star/upload/93/85/1597912025781_.png\",\n" +
                                        "            \"id\": 120,\n" +
                                        "            \"imgUrl\": \"\",\n" +
                                        "            \"name\": \"影视原声\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"乡村爱情广播剧\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":20,\\\"categoryId\\\":62},\\\"page\\\":\\\"CategoryPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"digest\": \"weex\",\n" +
                                        "            \"iconNewUrl\": \"http://pic3.media.example/star/upload/87/3/1600157429727_.png\",\n" +
                                        "            \"iconUrl\": \"http://pic1.media.example/star/upload/16/97/1600157378077_.png\",\n" +
                                        "            \"id\": 121,\n" +
                                        "            \"imgUrl\": \"http://pic1.media.example/star/upload/16/97/1600157378077_.png\",\n" +
                                        "            \"name\": \"佛学心灵\",\n" +
                                        "            \"searchWordList\": [\n" +
                                        "                \"心经\"\n" +
                                        "            ],\n" +
                                        "            \"type\": 1,\n" +
                                        "            \"url\": \"{\\\"type\\\":\\\"weex\\\",\\\"params\\\":{\\\"itemId\\\":22,\\\"templateId\\\":1221},\\\"page\\\":\\\"customPage.js\\\"}\",\n" +
                                        "            \"version\": {\n" +
                                        "                \"android\": {\n" +
                                        "                    \"amax\": \"9.9.9.9\",\n" +
                                        "                    \"amin\": \"9.1.3.0\",\n" +
                                        "                    \"max\": 9999,\n" +
                                        "                    \"min\": 9130\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        }\n" +
                                        "    ]\n" +
                                        "}"), MainPageLocalJson.class);
                        // Hands the new object to the existing adapter instead of building a new
                        // one. The layout manager, decoration and touch helper stay attached, and
                        // the fields and listeners that refer to adapter keep pointing at the same
                        // instance.
                        adapter.updateData(localJson);
                    }
                });
            }
        });
        // setMainTitle returns the title bar, so the back listener, the starting right-button
        // label and the right listener are set in one chain, in the order written. The starting
        // label is edit, and each mode change below replaces it.
        titleBar.setMainTitle(getString(R.string.classify_title))
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    // Invoked when the title bar's back control is used.
                    @Override
                    public void onBackStack() {
                        // Leaves the screen through FragmentNavigator without calling saveData.
                        // Within this class, a new order is persisted only when editing is ended
                        // through the right button.
                        FragmentNavigator.getInstance().navigateBack();
                    }
                })
                .setRightTextBtn(getString(R.string.edit))
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    // Toggles edit mode: it flips the adapter's flag and mirrors it to the
                    // callback, tv_default and the button label. When leaving edit mode it saves
                    // first.
                    @Override
                    public void onRightClick() {
                        // The adapter's current flag is the source of the new value. Example:
                        // starting outside edit mode, isEditMode() is false, so mode becomes true
                        // and the entering branch runs. The next tap reads true, gives false, and
                        // the saving branch runs.
                        boolean mode = !adapter.isEditMode();
                        // The adapter is updated before the callback, matching the order used in
                        // setEditMode.
                        adapter.setEditMode(mode);
                        // The callback gets the same value so drag handling and the adapter agree
                        // on the mode.
                        callback.setEdit(mode);
                        // true means edit mode was just entered; false means it was just left.
                        if (mode) {
                            // Same visible state as a long-press entry through setEditMode.
                            defaultView.setVisibility(View.VISIBLE);
                            // The button now reads complete, so the next tap ends editing.
                            titleBar.setRightTextBtn(getString(R.string.c_complete));
                        } else {
                            // saveData is called on the way out of edit mode, after the adapter
                            // has already been told editing is over. Ending edit mode by this
                            // button is the only path in this class that saves the order.
                            adapter.saveData();
                            // GONE also removes tv_default from layout, so it takes no space while
                            // not editing.
                            defaultView.setVisibility(View.GONE);
                            // Restores the starting label, so the next tap re-enters edit mode.
                            titleBar.setRightTextBtn(getString(R.string.edit));
                        }
                    }
                });
        // The recycler is found only here, after the handlers are wired. This line must stay
        // before init(), which uses mRec on its first statement after parsing.
        mRec = view.findViewById(R.id.recy);
        // Creates adapter and callback. Every handler registered above depends on these fields
        // once the user can interact.
        init();
        // Returns the inflated view. The framework attaches it to container, since the inflate
        // call above did not.
        return view;
    }
}
