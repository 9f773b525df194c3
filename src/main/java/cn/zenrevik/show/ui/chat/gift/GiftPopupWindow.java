/*
 * Shows a full-screen gift picker above a parent view, with a paged grid of gifts, count choices,
 * the user's coin balance, and send and recharge buttons. The inner holder finds the views and
 * builds the pager, while one shared listener handles every click, every gift tap and the send
 * flow. Both read and write the shared selection state: the selected item, its adapter and the
 * count text. A gift picked in the grid and a count picked from the fixed views or the count menus
 * meet in doSend, which turns them into a number and hands them to the caller's listener. The
 * window closes only when that listener reports success or the empty top space is tapped.
 */
package cn.zenrevik.show.ui.chat.gift;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.chat.adapter.GiftPagerAdapter;
import cn.zenrevik.show.ui.chat.adapter.GiftViewAdapter;
import cn.zenrevik.show.ui.chat.adapter.bean.GiftItem;
import cn.zenrevik.show.ui.chat.gift.glgift.GLGiftEditCountPopupMenu;
import cn.zenrevik.show.ui.chat.gift.glgift.GLGiftPopupMenu;
import cn.zenrevik.show.ui.chat.listener.GiftViewListener;
import cn.zenrevik.show.ui.chat.listener.OnCountSelectListener;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DebugAssert;

public class GiftPopupWindow extends PopupWindow
{
    private static final String TAG = "gift-pop-window";
    /**
     * Count value that means spending the whole balance; doSend computes coins divided by the gift
     * price for it instead of parsing it.
     */
    private static final String ALL_IN = "All in";
    private View parent;
    private GiftPopWindowListener giftViewListener;

    private View view;
    private GiftViewHolder giftViewHolder;
	
    /**
     * Gift highlighted in the grid, or null when none is; doSend refuses to send without it. This
     * field and the adapter below are shared by the holder and the click listener.
     */
    private GiftItem currentSelectItem;
    private GiftViewAdapter currentSelectAdapter;
    /**
     * Chosen count as text, either digits or ALL_IN; it starts at 1 and is replaced by the first
     * count view's text once the holder is built.
     */
    private String giftNum  =  "1";

    public static View genContentView(Context context)
    {
        return LayoutInflater.from(context).inflate(R.layout.gift_page_mob, null);
    }

    /**
     * Builds the window to cover the whole screen with a transparent background; it takes focus
     * and does not react to touches outside it.
     */
    public GiftPopupWindow(View parent, ChatGift[] gifts, GiftViewListener userListener)
    {
        super(parent.getContext());

        this.parent = parent;
        Context cxt = parent.getContext();

        view = genContentView(cxt);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);

        Resources resources = cxt.getResources();
        Drawable dw = resources.getDrawable(R.color.kw_common_cl_transparent);
        setBackgroundDrawable(dw);

        setAnimationStyle(R.style.gift_popup_ani_style);

        // Created before the holder because the holder registers it on every button and passes it
        // to the pager adapter during construction; in the other order they would receive null.
        giftViewListener = new GiftPopWindowListener(userListener);

        giftViewHolder = new GiftViewHolder(cxt, view, gifts);
    }

    /**
     * Reloads the balance from the current user's coin value on every show, then anchors the
     * window to the bottom of the parent.
     */
    public void show()
    {
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        String totalmoney =  ExtraModuleManager.getUserInfoXCMgr().getCurrentUser().getCoin(); 
        giftViewHolder.setUserTotalMoney(totalmoney);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setUserTotalMoney(String totalMoney)
    {
        giftViewHolder.setUserTotalMoney(totalMoney);
    }
    
    public void selectGift(String id)
    {
        giftViewHolder.selectGift(id);
    }
    
    /**
     * Owns the views of the content layout and the selection logic; it is built once in the
     * window's constructor.
     */
    private class GiftViewHolder
    {
        private static final int TimerInterval = 150;
        private static final int TickInitCount = 30;
        private static final int TriggerDelay = 300;

        private Context ctx;
        private ViewPager viewPager;
        private GiftPagerAdapter pagerAdapter;
        private ChatGift[] gifts;

        private LinearLayout layoutIndicator;
        private TextView gift_num_tv1;
        private TextView gift_num_tv2;
        private TextView gift_num_tv3;
        private TextView gift_num_tv4;
        private View gift_more_num_tv;
        
        private android.view.View giftTopSpace;
        private TextView txtMoney;
        private android.view.View btnRecharge;
        private String userTotalMoney;
        
        private android.view.View btnSendGift;

        public GiftViewHolder(Context c, View root, ChatGift[] _gifts)
        {
            ctx = c;
            gifts = _gifts;
            viewPager = (ViewPager)root.findViewById(R.id.gift_viewpager);
            layoutIndicator = (LinearLayout)root.findViewById(R.id.layout_indicator);

            txtMoney = (TextView)root.findViewById(R.id.gift_page_has);
            btnSendGift = root.findViewById(R.id.but_give_gift);
            btnRecharge = root.findViewById(R.id.gift_page_racharge);
            giftTopSpace = root.findViewById(R.id.gift_page_top_space);
            gift_num_tv1 = (TextView)root.findViewById(R.id.gift_num_tv1);
            gift_num_tv2 = (TextView)root.findViewById(R.id.gift_num_tv2);
            gift_num_tv3 = (TextView)root.findViewById(R.id.gift_num_tv3);
			gift_num_tv4 = (TextView)root.findViewById(R.id.gift_num_tv4);
			gift_more_num_tv = root.findViewById(R.id.gift_more_num_tv);
            this.initUI();
        }

        public Context getContext()
        {
            return ctx;
        }

        /**
         * A null or empty total keeps the text already shown but still replaces the stored value.
         */
        public void setUserTotalMoney(String totalMoney)
        {
            userTotalMoney = totalMoney;
            if(!TextUtils.isEmpty(userTotalMoney))
            {
                txtMoney.setText("".concat(userTotalMoney));
            }
        }
        
        /**
         * Selects a gift by id from code: it looks up the page adapter and item, scrolls the pager
         * to that page and highlights the item unless it already is highlighted. An unknown id is
         * logged and ignored, and a page whose view cannot be found stops the call before the
         * pager moves.
         */
        public void selectGift(String id)
        {
            Pair<GiftViewAdapter, GiftItem> result = pagerAdapter.findAdapterByGift(id);
            if(result == null)
            {
                Logger.error(TAG, "can not find giftId");
                return;
            }
            
            GiftViewAdapter adapter = result.first;
            GiftItem item = result.second;
            int dstPosition = adapter.getPagerIndex();
            View pagerView = pagerAdapter.getPagerView(dstPosition);
            if(pagerView == null)
            {
                DebugAssert.assertTrue(false);
                return;
            }
            
            viewPager.setCurrentItem(dstPosition);
            if(item == currentSelectItem)//当前已经选中
            {
                return;
            }

            selectGiftItem(adapter, item);
        }
        
        /**
         * Moves the highlight to item, which must differ from the current one. The old item is
         * cleared first, and its adapter is refreshed when it belongs to another page so that
         * page's grid redraws without the highlight. Then the new pair is stored and its adapter
         * refreshed.
         */
        public void selectGiftItem(GiftViewAdapter adapter, GiftItem item)
        {
            DebugAssert.assertTrue(item != currentSelectItem);
            if(currentSelectItem != null)
                currentSelectItem.setSelected(false);

            if(adapter != currentSelectAdapter && currentSelectAdapter != null)
                currentSelectAdapter.notifyDataSetChanged();

            //提交改变
            currentSelectAdapter = adapter;
            currentSelectItem = item;
            currentSelectItem.setSelected(true);
            currentSelectAdapter.notifyDataSetChanged();
        }

        private void initUI()
        {
            // Runs first because it creates pagerAdapter, which selectGift relies on.
            this.initViewPager();

            if(!TextUtils.isEmpty(userTotalMoney))
            {
                txtMoney.setText("".concat(userTotalMoney));
            }

            btnSendGift.setOnClickListener(giftViewListener);
            btnRecharge.setOnClickListener(giftViewListener);
            giftTopSpace.setOnClickListener(giftViewListener);
            gift_more_num_tv.setOnClickListener(giftViewListener);
            gift_num_tv1.setOnClickListener(giftViewListener);
            gift_num_tv2.setOnClickListener(giftViewListener);
            gift_num_tv3.setOnClickListener(giftViewListener);
            gift_num_tv4.setOnClickListener(giftViewListener);
            // Starts with the first count view selected, so giftNum takes that view's text.
            this.setSelectPosition(0);
        }
        
        /**
         * Marks one of the four fixed count views as chosen and copies its text into giftNum. All
         * five count views, the more button included, are cleared first. A position outside 0 to 3
         * leaves them all unselected and giftNum unchanged.
         */
        private void setSelectPosition(int position)
        {
            gift_num_tv1.setSelected(false);
            gift_num_tv2.setSelected(false);
            gift_num_tv3.setSelected(false);
            gift_num_tv4.setSelected(false);
            gift_more_num_tv.setSelected(false);
            if(position == 0)
            {
                gift_num_tv1.setSelected(true);
                giftNum = gift_num_tv1.getText().toString();
            }
            else if(position == 1)
            {
                gift_num_tv2.setSelected(true);
                giftNum =  gift_num_tv2.getText().toString();
            }
            else if(position == 2)
            {
                gift_num_tv3.setSelected(true);
                giftNum = gift_num_tv3.getText().toString();
            }
            else if(position == 3)
            {
                gift_num_tv4.setSelected(true);
                giftNum = gift_num_tv4.getText().toString();
            }
        }
        private void initViewPager()
        {
            //create indicator
            int pageSize = 0;
            // One indicator dot per page of eight gifts, rounding up: 17 gifts give 17 / 8 + 1 = 3
            // pages, 16 give exactly 2, and none give 0.
            if(gifts.length % 8 == 0)
                pageSize = gifts.length / 8;
            else
                pageSize = gifts.length / 8 + 1;

            for(int i=0; i<pageSize; i++)
            {
                ImageView indicator = new ImageView(ctx);
                indicator.setImageResource(R.drawable.gift_pager_indicator);
                layoutIndicator.addView(indicator);

                // The first dot starts selected, matching the page listener's starting index of 0.
                if(i == 0)
                    indicator.setSelected(true);
            }

            // With one page or none, the dots are hidden.
            if(pageSize <= 1)
            {
                layoutIndicator.setVisibility(View.GONE);
            }

            viewPager.addOnPageChangeListener(new GiftPageChangeListener(0));
            viewPager.setCurrentItem(0);

            // Eight gifts per page, the same page size used for the dot count above; the shared
            // listener receives the grid taps.
            pagerAdapter = new GiftPagerAdapter(ctx, gifts, 8, giftViewListener, false);
            viewPager.setAdapter(pagerAdapter);
        }

        /**
         * Keeps one indicator dot selected, following the pager's current page.
         */
        private class GiftPageChangeListener implements ViewPager.OnPageChangeListener
        {
            private int selectIndex;
            public GiftPageChangeListener(int def)
            {
                selectIndex = def;
            }

            /**
             * Clears the previously selected dot and selects dot i; selecting the current page
             * again does nothing. It assumes a dot exists for every page.
             */
            private void setSelect(int i)
            {
                if(selectIndex != i)
                {
                    layoutIndicator.getChildAt(selectIndex).setSelected(false);
                    layoutIndicator.getChildAt(i).setSelected(true);
                    selectIndex = i;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {
            }

            @Override
            public void onPageScrolled(int i, float f, int j)
            {
            }

            @Override
            public void onPageSelected(int i)
            {
                setSelect(i);
            }

        }
    }

    /**
     * Single handler for every button in the window and for taps on the gift grids; it also holds
     * the send logic.
     */
    private class GiftPopWindowListener implements View.OnClickListener, AdapterView.OnItemClickListener
    {
        private OnCountSelectListener onCountSelectListener = new OnCountSelectListener()
        {
            @Override
            public void onClickCustom()
            {
            }

            @Override
            public void onCountSelect(int count)
            {
            }
        };
        private GiftViewListener userListener;

        public GiftPopWindowListener(GiftViewListener l)
        {
            userListener = l;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The tapped grid's own adapter is read from the AdapterView, so one listener serves
            // all pages.
            GiftViewAdapter adapter = (GiftViewAdapter)parent.getAdapter();
            GiftItem item = (GiftItem)adapter.getItem(position);

            //再次点击已选中项则取消选中
            if(item == currentSelectItem)
            {
                DebugAssert.assertTrue(item.isSelected());
                item.setSelected(false);
                // With no item selected, any send attempt is refused until another gift is picked.
                currentSelectItem = null;
                adapter.notifyDataSetChanged();
            }
            else//点击
            {
                giftViewHolder.selectGiftItem(adapter, item);
            }
        }

        @Override
        public void onClick(View v)
        {
            // Each view id maps to one action; ids not listed are ignored.
            switch(v.getId())
            {
                case R.id.gift_page_top_space:
                    if(GiftPopupWindow.this.isShowing())
                        GiftPopupWindow.this.dismiss();
                    break;
                case R.id.but_give_gift:
                    // The window stays open when the send is refused, so the user can change the
                    // gift or the count.
                    if(doSend() && GiftPopupWindow.this.isShowing())
                        GiftPopupWindow.this.dismiss();
                    break;
                case R.id.gift_num_tv1:
                    giftViewHolder.setSelectPosition(0);
                    break;
                case R.id.gift_num_tv2:
                    giftViewHolder.setSelectPosition(1);
                    break;
                case R.id.gift_num_tv3:
                    giftViewHolder.setSelectPosition(2);
                    break;  
                case R.id.gift_num_tv4:
                    giftViewHolder.setSelectPosition(3);
                    break;
                case R.id.gift_more_num_tv:
                    // The count menu is built on first use and reused after that; its choices come
                    // back through onSelectGiftNumListener.
                    if(gLGiftPopupMenu == null){
                        gLGiftPopupMenu = new GLGiftPopupMenu(GiftPopupWindow.this.parent.getContext());
                        gLGiftPopupMenu.setOnSelectGiftNumListener(onSelectGiftNumListener);
                    }
                    gLGiftPopupMenu.show(GiftPopupWindow.this.parent);
                    break;
                case R.id.gift_page_racharge:
                     if(userListener != null) userListener.onClickRecharge(GiftPopupWindow.this);
                    break;
                default:
                    break;
            }
        }
        
        /**
         * Turns the selection into a gift and a positive count, passes them to the caller's
         * listener and returns its answer. A missing selection, gift or listener, a count of zero
         * or less, and an unparsable number each end in a toast and false.
         */
        private boolean doSend()
        {
            try
            {
            	if(currentSelectItem == null || currentSelectItem.getGift() == null || userListener == null)
                {
                    ToastUtils.show("");
                    return false;
                }

                ChatGift gift = currentSelectItem.getGift();
                if(gift == null)
                    return false;

                int realNumInt = 0;
                // All in buys as many gifts as the balance allows, using integer division: 1000
                // coins at a price of 300 gives 3. A non-numeric price leaves the count at 0,
                // which is refused below.
                if(ALL_IN.equals(giftNum))
                {
                	UserPageInfo user = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
                	if(user == null)
                	{
                		return false;
                	}
                	// A non-numeric coin value throws NumberFormatException, which the catch below
                	// handles.
                	int coin = Integer.valueOf(user.getCoin());
                	if(StringUtils.isNumeric(gift.getPrice()))
                	{
	                	realNumInt = coin / Integer.parseInt(gift.getPrice());
                	}
                }
                else
                {
                	// A count such as 12 is parsed directly; non-numeric text goes to the catch.
                	realNumInt = Integer.valueOf(giftNum);
                }
                
                if(realNumInt <= 0)
                {
                    ToastUtils.show("");
                    return false;
                }

                return userListener.onClickSendGift(currentSelectItem.getGift(), realNumInt);
            }
            catch(NumberFormatException ex)
            {
                ex.printStackTrace();
                ToastUtils.show("");
            }
            
            return false;
        }
    }
    
    /**
     * Count menus are created on first use and kept for the life of the window.
     */
    GLGiftPopupMenu gLGiftPopupMenu;
    GLGiftEditCountPopupMenu gLGiftEditCountPopupMenu;
    /**
     * Receives counts from both the count list menu and the free-entry menu, since both are given
     * this same listener.
     */
    GLGiftPopupMenu.OnSelectGiftNumListener onSelectGiftNumListener = new GLGiftPopupMenu.OnSelectGiftNumListener(){

        @Override
        public void onSelectNum(String num) {
            if(StringUtils.isNotEmpty(num)){
            	GiftPopupWindow.this.giftNum = num;
                if("100".equals(num)){
                    giftViewHolder.gift_num_tv2.setText("10");
                    giftViewHolder.setSelectPosition(2);
                }else if("1314".equals(num)){
                    giftViewHolder.gift_num_tv2.setText("10");
                    giftViewHolder.setSelectPosition(3);
                }else if("1".equals(num)){
                    giftViewHolder.gift_num_tv2.setText("10");
                    giftViewHolder.setSelectPosition(0);
                }else{
                    giftViewHolder.gift_num_tv2.setText(GiftPopupWindow.this.giftNum);
                    giftViewHolder.setSelectPosition(1);
                }
            }
            gLGiftPopupMenu.hideMenu();
        }

        @Override
        public void onClickFreeNum() {
            if(gLGiftEditCountPopupMenu == null){
                gLGiftEditCountPopupMenu = new GLGiftEditCountPopupMenu(parent.getContext());
                gLGiftEditCountPopupMenu.setOnSelectGiftNumListener(onSelectGiftNumListener);
            }
            gLGiftEditCountPopupMenu.show(GiftPopupWindow.this.parent);
        }

    };
}
