/*
 * Maps BaseQukuItem tab descriptions to the fragments that show them. buildFragments walks the
 * list in order and picks a fragment class from each item's type string. It delegates "list" items
 * to buildListFragment, which chooses a library fragment from the item's id and digest and may
 * rewrite those values first. compareList tells whether two tab lists have the same names in the
 * same order.
 */
package cn.zenrevik.ui.mainPage;

import android.content.Context;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.ui.discover.DiscoverFragment;
import cn.zenrevik.ui.mine.fragment.MineFragment;
import cn.zenrevik.ui.online.library.LibraryCategoryArtistFragment;
import cn.zenrevik.ui.online.library.LibraryCategorySortArtistFragment;
import cn.zenrevik.ui.online.library.LibraryCollectorsFragment;
import cn.zenrevik.ui.online.library.LibraryListFragment;
import cn.zenrevik.ui.online.library.LibraryMainFragment;
import cn.zenrevik.ui.online.library.LibraryRadioFragment;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.online.pancontent.PanMainFragmentV3;
import cn.zenrevik.ui.web.WebFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPageHelper {
    public static List<Fragment> buildFragments(final Context context, List<BaseQukuItem> lstQukuItem) {
        List<Fragment> lstFragments = new ArrayList<>();
        // Declared outside the loop, so an item whose type matches no branch adds the previous
        // item's fragment again, or null if it is the first item; the result always has one entry
        // per input item.
        Fragment fragment = null;
        for (BaseQukuItem qukuItem : lstQukuItem) {
            String itemType = qukuItem.getQukuItemType();

            if ("video_feed_list".equalsIgnoreCase(itemType)) {
                fragment = Fragment.instantiate(context, DiscoverFragment.class.getName(), null);
            } else if ("recommend".equalsIgnoreCase(itemType)) {
                fragment = Fragment.instantiate(context, DiscoverFragment.class.getName(), null);
            } else if ("minefrag".equalsIgnoreCase(itemType)) {
                fragment = Fragment.instantiate(context, MineFragment.class.getName(), null);
            } else if ("list".equalsIgnoreCase(itemType)) {
                // A "list" item must be a BaseQukuItemList and a "qz_list" item a
                // TemplateAreaInfo, otherwise the cast throws ClassCastException.
                BaseQukuItemList baseQukuItemList = (BaseQukuItemList) qukuItem;
                fragment = buildListFragment(baseQukuItemList);
            } else if ("qz_list".equalsIgnoreCase(itemType)) {
                TemplateAreaInfo mFMresponse = (TemplateAreaInfo) qukuItem;
                fragment = LibraryTemplateAreaFragment.newInstance("乐库", mFMresponse, true);
            }
            lstFragments.add(fragment);
        }
        return lstFragments;
    }

    public static Fragment buildListFragment(BaseQukuItemList baseQukuItemList) {
        Fragment fragment;

        long id = baseQukuItemList.getId();
        String subId = baseQukuItemList.getDigest();
        // Branches are tested top to bottom and the first match wins: an item with id 17184 and
        // digest "3" gets LibraryCategorySortArtistFragment, because the digest "3" test comes
        // first and ignores the id.
        if (id == 4 && "5".equalsIgnoreCase(subId)) {
            fragment = LibraryCategoryArtistFragment
                    .newInstance("乐库", 132,
                            baseQukuItemList, true);
        } else if (id == 0 && "5".equalsIgnoreCase(subId)) {
            fragment = LibraryMainFragment.newInstance("乐库",
                    baseQukuItemList.getName(), true);
        } else if ("3".equalsIgnoreCase(subId)) {
            fragment = LibraryCategorySortArtistFragment.newInstance("乐库",
                    133,
                    baseQukuItemList);
        } else if ((id == 8888 && "5".equalsIgnoreCase(subId))
                || (id == 87235 && "32".equalsIgnoreCase(subId))
                ) {
            // Both (8888, "5") and (87235, "32") are rewritten in place to id 87235, digest "32"
            // and isNew "1" before the radio fragment is built, so the caller's item changes too.
            baseQukuItemList.setIsNew("1");
            baseQukuItemList.setDigest("32");
            baseQukuItemList.setId("87235");
            fragment = LibraryRadioFragment.newInstance("乐库",
                    baseQukuItemList, true);

        } else if ((id == 17184)) {
            // Any id 17184 not caught above is rewritten to digest "6" and isNew "0", then gets
            // the same list fragment as the default case.
            baseQukuItemList.setIsNew("0");
            baseQukuItemList.setDigest("6");
            baseQukuItemList.setId(String.valueOf(17184));
            fragment = LibraryListFragment.newInstance("乐库", true,
                    baseQukuItemList);
        } else if ("41".equalsIgnoreCase(subId)) {
            fragment = PanMainFragmentV3.newInstance("乐库",
                    baseQukuItemList.getName(), true);
        } else if ("collector".equalsIgnoreCase(subId)) {
            fragment = LibraryCollectorsFragment.newInstance("乐库",
                    baseQukuItemList, true);

        } else if ("97".equalsIgnoreCase(subId)) {
            fragment = buildHDWebFragment("http://events.example/huodong/huodong/wap2014/list.jsp");
        } else {
            fragment = LibraryListFragment.newInstance("乐库", true,
                    baseQukuItemList);
        }
        return fragment;
    }

    /**
     * Builds a web fragment with its title bar hidden, used for the digest "97" entry.
     */
    private static Fragment buildHDWebFragment(String url) {
        WebFragment webFrag = new WebFragment();
        webFrag.setHideTitleView(true);
        webFrag.setUrl(url);

        return webFrag;
    }

    /**
     * Returns true only when both lists are the same size and each pair at the same index has
     * equal names: [A, B] against [A, C] gives false, and two empty lists give true. Both lists,
     * and every name in oldData, must be non-null.
     */
    public static boolean compareList(List<BaseQukuItem> oldData, List<BaseQukuItem> newData) {
        if (oldData.size() == newData.size()) {
            int len = oldData.size();
            for (int i = 0; i < len; ++i) {
                if (!oldData.get(i).getName().equals(newData.get(i).getName())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
