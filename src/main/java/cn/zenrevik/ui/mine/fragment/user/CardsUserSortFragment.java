/*
 * Shows a card that, when tapped, opens the page for reordering profile cards and passes along the
 * latest known order. That order arrives through an observer, registered for the cards-order
 * message in onCreate and removed in onDestroy, which stores it in cardsOrder.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.observers.UserCardsOrderObserver;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

public class CardsUserSortFragment
  extends BaseFragment
{
  /**
   * Stays null until an order-change message arrives or a caller sets it, and is passed as-is to
   * UserSortFragment.
   */
  public String cardsOrder;
  UserCardsOrderObserver mCardsOrderObserver = new UserCardsOrderObserver()
  {
    @Override
    public void OnUserCardsOrderChanged(String cardsOrder)
    {
      CardsUserSortFragment.this.cardsOrder = cardsOrder;
    }
  };
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Set ahead of super.onCreate, so the flag is already false while the base onCreate runs.
    bSpecialLayer = false;
    super.onCreate(savedInstanceState);
    ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_CARDSORDER, this.mCardsOrderObserver);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.cards_sort_order_fragment, container, false);
    view.findViewById(R.id.cards_cover_view).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        CardsUserSortFragment.this.jumpToUserSortFragment();
      }
    });
    return view;
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_CARDSORDER, this.mCardsOrderObserver);
  }
  
  private void jumpToUserSortFragment()
  {
    StatisticsUtils.logEvent(MainActivity.getInstance(), "PersonalCenterCardsSort");
    Fragment topFragment = FragmentControl.getInstance().getTopFragment();
    // Returns early when the sort page is already on top, so repeated taps don't push a second
    // copy; the event is still logged first.
    if ((topFragment != null) && ((topFragment instanceof UserSortFragment))) {
      return;
    }
    topFragment = UserSortFragment.newInstance("个人中心->排序", "调整卡片顺序", this.cardsOrder);
    FragmentControl.getInstance().showSubFrag(topFragment, "UserSortFragment: " + topFragment.hashCode());
  }
}
