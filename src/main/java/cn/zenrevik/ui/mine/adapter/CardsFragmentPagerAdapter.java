/*
 * Builds and serves the ordered list of profile cards that a ViewPager shows, from an order string
 * of comma-separated "cardType:flag" entries. getTitles falls back to a built-in order when the
 * string is empty or fails checkValid. getRemoteTitles then drops disabled, unknown or
 * config-hidden entries, appends required cards that are missing, and strips the flags to get the
 * titles. Those titles are keys into the caller's fragment map for getItem, and they give each
 * fragment's position in getItemPosition through its "fragment_title" argument. restoreCardsOrder
 * rebuilds the titles, notifies the pager and preloads the next page.
 */
package cn.zenrevik.ui.mine.adapter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;

import cn.zenrevik.core.modulemgr.ModuleManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.sing.config.SingSwitchConfig;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ui.mine.fragment.user.UserCardsTabFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CardsFragmentPagerAdapter  extends FragmentStatePagerAdapter{

    private final boolean isSelf;
    private Map<String, Fragment> fragmentsMap;
    private final ViewPager viewPager;
    /**
     * 当前详情页卡片数据包含卡片的title字符串列表
     */
    private List<String> curTitleArrs;
    public CardsFragmentPagerAdapter(FragmentManager fm,boolean isSelf,Map<String, Fragment> fragmentsMap,
                                     ViewPager mTabsViewPager, String cardsOrder) {
        super(fm);
        this.isSelf = isSelf;
        this.fragmentsMap =  fragmentsMap;
        this.viewPager = mTabsViewPager;
        // The title list is built here for any profile; afterwards only restoreCardsOrder can
        // replace it, and only when isSelf is true.
        curTitleArrs = getTitles(isSelf, cardsOrder);
    }
    /**
     * 根据卡片的排序数据获取titles
     */
    public static List<String> getTitles(boolean isSelf, String cardOrder) {
        if (TextUtils.isEmpty(cardOrder) || !checkValid(cardOrder)) {
            // The fallback contains no cardTypeStringSort entry; for the user's own profile,
            // addCards appends it at the end.
            cardOrder = "cardTypeStringUserInfo:1,cardTypeStringPhoto:1,cardTypeStringAttendAndFansList:1,cardTypeStringUserListenList:1,cardTypeStringUserSingList:1,cardTypeStringStoryProduction:1,cardTypeStringUserAlreadyBuy:1,cardTypeStringUserBiBi:1,cardTypeStringUGC:1,cardTypeStringPictureFlow:1";
        }
        return getRemoteTitles(cardOrder, isSelf);
    }

    public static List<String> getRemoteTitles(String cardOrder, boolean isSelf) {
        // Example: "cardTypeStringPhoto:1,cardTypeStringUserInfo:0" loses UserInfo in filterCards
        // because its flag is 0. addSafeCards then appends UserInfo and UserListenList after
        // Photo, so UserInfo moves behind Photo.
        String[] oTtitles = cardOrder.split(",");
        LinkedList<String> array = new LinkedList<>(Arrays.asList(oTtitles));
        // 筛选显示的卡片
        filterCards(array, isSelf);
        // 安全检测
        addCards(isSelf, array);
        List<String> titles = new ArrayList<>(8);
        for (String temp : array) {
            // Only the part before ":" is kept, so titles match the fragment map keys.
            titles.add(temp.split(":")[0]);
        }
        return titles;
    }

    private static void filterCards(LinkedList<String> linkedList, boolean isSelf) {
        Iterator<String> it = linkedList.iterator();
        while (it.hasNext()) {
            String item = it.next();
            String[] temp = item.split(":");
            // An entry is dropped when it has no ":" part, when its flag is "0", or when its type
            // has no entry in CARDS_FRAGMENTS_TITLE_MAP.
            boolean isEly = temp.length < 2 || temp[1].equals("0") || isUnsuportCard(temp[0]);
            if (isEly) {
                it.remove();
                continue;
            }
            // Sort is removed from wherever it appears, so addCards can put it last for the user's
            // own profile only.
            if ("cardTypeStringSort".equals(temp[0])) {
                it.remove();
                continue;
            }
            if ("cardTypeStringPictureFlow".equals(temp[0]) && !ModuleManager.getServerConfigMgr().isServerOpenPicFlow()) {//隐藏图片墙
                it.remove();
                continue;
            }
            if ("cardTypeStringUserAlreadyBuy".equals(temp[0]) && !ConfigStore.getBooleanValue("appconfig", "key_show_vip", true)) {//隐藏已购买
                it.remove();
                continue;
            }
            if(!SingSwitchConfig.storyEnabled && "cardTypeStringStoryProduction".equals(temp[0])){//故事
                it.remove();
                continue;
            }
            if ("cardTypeStringUGC".equals(temp[0])) {//隐藏UGC
                String provincee = ConfigStore.getStringValue("location", "location_province", "");
                if (!TextUtils.isEmpty(provincee) && provincee.contains("新疆")) {
                    it.remove();
                }
            }
        }
    }

    private static boolean isUnsuportCard(String cardType) {
        return !UserCardsTabFragment.CARDS_FRAGMENTS_TITLE_MAP.containsKey(cardType);
    }

    /**
     * Missing cards are appended at the end in a fixed order: safe cards, already-bought, UGC,
     * picture flow, then sort. Each condition matches the matching hide rule in filterCards, so a
     * card hidden by config is not added back.
     */
    private static void addCards(boolean isSelf, LinkedList<String> linkedList) {
        addSafeCards(linkedList);
        if (ConfigStore.getBooleanValue("appconfig", "key_show_vip", true)) {
            addItemIfNecessary(linkedList, "cardTypeStringUserAlreadyBuy");
        }
        String province = ConfigStore.getStringValue("location", "location_province", "");
        if (TextUtils.isEmpty(province) || !province.contains("新疆")) {
            addItemIfNecessary(linkedList, "cardTypeStringUGC");
        }
        if (ModuleManager.getServerConfigMgr().isServerOpenPicFlow()) {
            addItemIfNecessary(linkedList, "cardTypeStringPictureFlow");
        }
        if (isSelf) {
            addItemIfNecessary(linkedList, "cardTypeStringSort");
        }
    }

    private static void addSafeCards(LinkedList<String> linkedList) {
        addItemIfNecessary(linkedList, "cardTypeStringUserInfo");
        addItemIfNecessary(linkedList, "cardTypeStringPhoto");
        addItemIfNecessary(linkedList, "cardTypeStringUserListenList");
    }

    public static void addItemIfNecessary(LinkedList<String> linkedList, String item) {
        boolean isContains = false;
        isContains = isContainsCard(linkedList, item);
        if (!isContains) {
            String card = item + ":1";
            linkedList.add(card);
        }
    }

    /**
     * This is a substring match, not an equality test. An entry counts as present when the type
     * appears anywhere in it.
     */
    private static boolean isContainsCard(LinkedList<String> linkedList, String item) {
        for (String str : linkedList) {
            if (str.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断卡片排序是否合法
     */
    public static boolean checkValid(String cardOrder) {
        String[] cards = cardOrder.split(",");
            // An order is accepted only if every one of its entries is a substring of this text.
            // For example, "cardTypeStringPhoto:1" passes, but "cardTypeStringPhoto:0" fails
            // because ":0" never occurs, so the whole order falls back to the default.
            String item = "cardTypeStringUserInfo:1,cardTypeStringPhoto:1,cardTypeStringAttendAndFansList:1,cardTypeStringUserListenList:1,cardTypeStringUserSingList:1,cardTypeStringStoryProduction:1,cardTypeStringUserAlreadyBuy:1,cardTypeStringUserBiBi:1,cardTypeStringUGC:1,cardTypeStringPictureFlow:1cardTypeStringSort:1";
            for(String card : cards){
                if(!item.contains(card)){
                    return false;
                }
            }
        return true;
    }

    private void initCardsOrder(String cardsOrder) {

        // Other users' profiles keep the order they were given at construction.
        if (!isSelf) {
            return;
        }
        curTitleArrs = getTitles(true, cardsOrder);
    }

    @Override
    public Fragment getItem(int position) {
        // Both branches do the same lookup. The result is null when the map has no fragment for
        // that title.
        if (position < curTitleArrs.size() - 1) {
            return fragmentsMap.get(curTitleArrs.get(position));
        }

        return fragmentsMap.get(curTitleArrs.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // The tag is empty when the object is not a Fragment or has no arguments, and an empty tag
        // is not in the title list.
        String title = getPositionStr(object);
        int indexOf = curTitleArrs.indexOf(title);
        if (indexOf > -1) {
            return indexOf;
        }

        // A sort fragment whose title is not in the list is still pinned to the last page.
        if ("cardTypeStringSort".equals(title)) {
            return getCount() - 1;
        }

        // POSITION_NONE tells FragmentStatePagerAdapter to remove the fragment on the next
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    private String getPositionStr(Object object) {
        String tag = "";
        if (object instanceof Fragment) {
            Bundle args = ((Fragment) object).getArguments();
            if (args != null) {
                tag = args.getString("fragment_title");
            }
        }
        return tag;
    }
    /**
     * 获取新的排序,并刷新pagerAdapter中的列表数据和排序数据
     */
    public void restoreCardsOrder(String array) {
        initCardsOrder(array);
        notifyDataSetChanged();
        // This preloads the page after the current one, and only while the current index is below
        // 7. For example, current 2 preloads index 3.
        int currentPosition = viewPager.getCurrentItem();
        if (currentPosition < 7) {
            preLoadPage(++currentPosition);
        }
    }

    @Override
        public int getCount() {
            // 自己的详情页应包含排序卡片
            return curTitleArrs.size();
        }

    /**
     * 每页只占约一半宽度
     */
    @Override
    public float getPageWidth(int position) {
        // At 0.475 of the pager width, about two cards show side by side.
        return (float) 0.475;
    }

    /**
     *预加载index对应的page
     */
    public void preLoadPage(int index) {
        // Indices outside the title list are ignored, so the end of the list needs no check before
        // calling.
        if (index < 0 || index > curTitleArrs.size() - 1) {
            return;
        }
        Fragment f = getItem(index);
        // Only KSingOnlineFragment pages are marked visible. Other fragments, or a null lookup
        // result, are left as they are.
        if (f != null && (f instanceof KSingOnlineFragment)) {
            f.setUserVisibleHint(true);
        }
    }

    /**
     * 将要跳转到title对应的卡片所对应的位置
     * @param currentCardType
     * @return 为空或为cardTypeNull时返回0，其他情况返回对应下标（查找不到时为-1）
     */
    public int getTitleIndex(String currentCardType) {
        int index = 0;
        if (TextUtils.isEmpty(currentCardType) || "cardTypeNull".equals(currentCardType)) {
            return index;
        }

        // The result is -1 when the card type is not in the current titles, for example a card
        // hidden by config.
        index = curTitleArrs.indexOf(currentCardType);

        return index;
    }
}
