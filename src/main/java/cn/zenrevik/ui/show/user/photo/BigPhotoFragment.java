/*
 * Shows one user's photos full screen in a ViewPager that opens at a chosen index. setUserId and
 * setmPosition are read later, so they need to be set before the view is created. onCreateView
 * builds an empty pager and image options sized to the screen. onViewCreated sets up the header
 * and requests the photo URLs. The observer callback appends the URLs, rebuilds the adapter and
 * jumps to mPosition. The back key and a tap on the header both close the fragment through
 * FragmentControl.
 */
package cn.zenrevik.ui.show.user.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.mod.userinfo.PhotoSizeType;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.ShowBaseFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.DisplayUtils;
import app.core.mod.manager.UserManager;
import com.facebook.drawee.drawable.ScalingUtils;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import com.kuwo.skin.loader.SkinLoader;

public class BigPhotoFragment
  extends ShowBaseFragment
{
  /**
   * Photo URLs from successful callbacks, added in arrival order and not cleared here.
   */
  private List<String> phoList = new ArrayList();
  /**
   * Pre-inflated pages, one per URL; the pager looks pages up by position in this list.
   */
  private List<RelativeLayout> relativeLayoutViews;
  private SimpleDraweeView imageView = null;
  private View mContView = null;
  private TextView title;
  private ImageOptions2 mConfig;
  /**
   * Page shown once photos have loaded, applied without animation.
   */
  private int mPosition;
  private View onlineLoading = null;
  private ProgressBar myProgress;
  private String userId;
  private ViewPager viewPager;
  
  public void setUserId(String userId)
  {
    this.userId = userId;
  }
  
  public void setmPosition(int mPosition)
  {
    this.mPosition = mPosition;
  }
  
  public void onCreate(Bundle bundle)
  {
    ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, this.userInfoObserver);
    super.onCreate(bundle);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    this.mContView = inflater.inflate(R.layout.bigfragment, null);
    this.onlineLoading = this.mContView.findViewById(R.id.mybigphoto_loading_content);
    if (this.onlineLoading != null)
    {
      this.myProgress = ((ProgressBar)this.mContView.findViewById(R.id.player_loading));
      this.myProgress.setIndeterminateDrawable(SkinLoader.getInstance().getDrawable(R.drawable.loading));
      this.myProgress.setIndeterminate(true);
    }
    // The spinner stays up until a successful photo callback hides it.
    this.onlineLoading.setVisibility(0);
    new ArrayList();
    this.relativeLayoutViews = new ArrayList();
    this.viewPager = ((ViewPager)this.mContView.findViewById(R.id.vp_bigphoto));
    // This first adapter is built while phoList is empty, so the pager starts with no pages.
    this.viewPager.setAdapter(new MyPagerAdapter());
    this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public void onPageScrollStateChanged(int state) {}
      
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      
      public void onPageSelected(int position) {}
    });
    // Photos are fit-centred to the screen size, and the same default drawable serves as
    // placeholder and failure image.
    this.mConfig = new ImageOptions2.ImageOptionsBuilder().setFailureImage(R.drawable.show_lib_default, ScalingUtils.ScaleType.FIT_CENTER).setPlaceholderImage(R.drawable.show_lib_default, ScalingUtils.ScaleType.FIT_CENTER).setWidth(DisplayUtils.screenWidth).setHeight(DisplayUtils.screenHeight).setScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
    return this.mContView;
  }
  
  public void onViewCreated(View view, Bundle bundle)
  {
    initHead();
    // The result reaches userInfoObserver, which fills the pager.
    UserManager.getUserInfoMgr().getUserPhotoInfo(this.userId);
    super.onViewCreated(view, bundle);
  }
  
  public void onDestroy()
  {
    ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, this.userInfoObserver);
    super.onDestroy();
  }
  
  View.OnClickListener onClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      if (view.getId() == R.id.lay_header) {
        FragmentControl.getInstance().closeFragment(Boolean.valueOf(false), null);
      }
    }
  };
  UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter()
  {
    public void IUserInfoObserver_onGetUserPhotoInfoFinish(boolean success, List<String> list, String message)
    {
      if (success)
      {
        BigPhotoFragment.this.onlineLoading.setVisibility(8);
        BigPhotoFragment.this.viewPager.setVisibility(0);
        // If the callback brings no URLs, the spinner is hidden and the method returns, leaving
        // the pager empty.
        BigPhotoFragment.this.phoList.addAll(list);
        if (BigPhotoFragment.this.phoList.size() == 0) {
          return;
        }
        // A fresh adapter is needed because its constructor inflates pages only for the URLs
        // present at construction time.
        BigPhotoFragment.this.viewPager.setAdapter(new MyPagerAdapter());
        BigPhotoFragment.this.viewPager.setCurrentItem(BigPhotoFragment.this.mPosition, false);
      }
    }
  };
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // keyCode 4 is KEYCODE_BACK; the method returns true for every key, so all key events are
    // consumed.
    if (keyCode == 4) {
      FragmentControl.getInstance().closeFragment(Boolean.valueOf(false), null);
    }
    return true;
  }
  
  public void close()
  {
    // Closes only when this fragment is on top, so another fragment above it is not popped.
    if (FragmentControl.getInstance().getTopFragment() == this) {
      FragmentControl.getInstance().closeFragment(Boolean.valueOf(false), null);
    }
  }
  
  private void initHead()
  {
    this.mContView.findViewById(R.id.bigphoto_header).setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_white_alpha_10));
    // 4 is INVISIBLE, which hides the left button but keeps its space in the header.
    this.mContView.findViewById(R.id.btn_left_menu).setVisibility(4);
    this.mContView.findViewById(R.id.lay_header).setOnClickListener(this.onClickListener);
    ((ImageView)this.mContView.findViewById(R.id.btn_rigth_menu)).setImageResource(R.drawable.back_btn_selector);
    this.title = ((TextView)this.mContView.findViewById(R.id.tv_Title));
    this.title.setText("");
  }
  
  class MyPagerAdapter
    extends PagerAdapter
  {
    /**
     * Inflates every page at once, starts each image load, and turns off the host's touch mode and
     * swipe-back so horizontal swipes stay with the pager.
     */
    public MyPagerAdapter()
    {
      FragmentControl.getInstance().setTouchModeNONE();
      BigPhotoFragment.this.setSwipeBackEnable(false);
      int i = 0;
      while (i < BigPhotoFragment.this.phoList.size())
      {
        RelativeLayout layout = (RelativeLayout)BigPhotoFragment.this.getActivity().getLayoutInflater().inflate(R.layout.bigphotofragmenview, null);
        BigPhotoFragment.this.imageView = ((SimpleDraweeView)layout.findViewById(R.id.image));
        // A page with an empty URL is still added, so page indices stay aligned with phoList.
        if (!TextUtils.isEmpty((CharSequence)BigPhotoFragment.this.phoList.get(i))) {
          ImageLoader.getInstance().load(BigPhotoFragment.this.imageView, BigPhotoFragment.this.phoList.get(i), BigPhotoFragment.this.mConfig);
        }
        BigPhotoFragment.this.relativeLayoutViews.add(layout);
        i += 1;
      }
    }
    
    public int getCount()
    {
      return BigPhotoFragment.this.phoList.size();
    }
    
    /**
     * Only detaches the page; the view stays in relativeLayoutViews and is added again when
     * instantiateItem is called.
     */
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      ((ViewPager)container).removeView((View)BigPhotoFragment.this.relativeLayoutViews.get(position));
    }
    
    public Object instantiateItem(ViewGroup container, int position)
    {
      ((ViewPager)container).addView((View)BigPhotoFragment.this.relativeLayoutViews.get(position));
      return BigPhotoFragment.this.relativeLayoutViews.get(position);
    }
    
    public boolean isViewFromObject(View view, Object object)
    {
      // instantiateItem returns the page view itself as its key, so identity comparison is enough
      // here.
      return view == object;
    }
  }
}
