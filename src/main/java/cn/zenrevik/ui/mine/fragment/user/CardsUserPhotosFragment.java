/*
 * Shows a profile card with a grid of up to eight photo thumbnails plus the total photo count.
 * getRequestUrl asks for the photos of user mId using the current session id. onBackgroundParser
 * turns the response into a KSingPhotosWithHeadInfo, which onCreateContentView renders through the
 * inner adapter. For the signed-in user's own card, an observer is attached in onCreate and
 * detached in onDestroy, and a gallery change reruns executeInOnCreateView to refresh the card.
 * Tapping the card or its empty cover logs an event and opens the full photo page for userInfo.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.ext.KSingUserInfoObserver;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.bean.KSingPhotosWithHeadInfo;
import cn.zenrevik.sing.utils.SingUserHelper;
import cn.zenrevik.sing.ui.urls.FollowUrlBuilder;
import cn.zenrevik.sing.parser.SingUserInfoParser;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CardsUserPhotosFragment
  extends CardsOnlineFragment<KSingPhotosWithHeadInfo>
{
  /**
   * True when mId is the signed-in user; only then is the gallery observer registered.
   */
  private boolean isSelf;
  private CardsUserPhotosAdapter mPhotoAdapter;
  public UserInfo userInfo;
  /**
   * Ignores messages once the fragment is no longer alive, and ignores any type other than
   * "ksing_gallery".
   */
  private KSingUserInfoObserver userInfoMgrObserver = new KSingUserInfoObserver()
  {
    @Override
    public void onKSingUserInfoChanged(String type)
    {
      if (!CardsUserPhotosFragment.this.isFragmentAlive()) {
        return;
      }
      if ("ksing_gallery".equals(type)) {
        CardsUserPhotosFragment.this.executeInOnCreateView();
      }
    }
  };
  
  public static CardsUserPhotosFragment newInstance(String parentPsrc, String title, long id)
  {
    CardsUserPhotosFragment fragment = new CardsUserPhotosFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("id", id);
    bundle.putString("title", title);
    bundle.putString("parentPsrc", parentPsrc);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  @Override
  protected String getRequestUrl()
  {
    // The session id is read from the current user info on every call rather than kept in a field.
    return FollowUrlBuilder.getPhotosUrl((int)this.mId, AppCoreManager.getUserInfoMgr().getUserInfo().getSessionId(), -1L, 0, 8);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setCacheMinutes(0);
    // Computed before attaching, and onDestroy checks the same flag, so attach and detach always
    // pair up.
    this.isSelf = SingUserHelper.isSelf(this.mId);
    if (this.isSelf) {
      ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_KSINGUSERINFO, this.userInfoMgrObserver);
    }
  }
  
  @Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup container, KSingPhotosWithHeadInfo info)
  {
    List<KSingPhoto> photos = info.photos;
    View view = inflater.inflate(R.layout.cards_user_photo_fragment, container, false);
    GridView gridView = (GridView)view.findViewById(R.id.cards_user_photo);
    TextView titleView = (TextView)view.findViewById(R.id.first_title);
    TextView subtitleView = (TextView)view.findViewById(R.id.first_subtitle);
    view.findViewById(R.id.cards_cover_view).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        StatisticsUtils.logEvent(MainActivity.getInstance(), "PersonalCenterCards_Photos");
        JumperUtils.jumpToPhotoFragment(CardsUserPhotosFragment.this.userInfo);
      }
    });
    titleView.setText("照片");
    // The subtitle shows info.totalNum, the total reported in the response, not the number of
    // thumbnails, which is capped below.
    subtitleView.setText(String.valueOf(info.totalNum));
    // Caps the grid at eight. With 12 photos, subList(0, 8) gives the first eight; with 5, all
    // five are shown. subList is a view backed by the parsed list.
    List<KSingPhoto> shownPhotos = photos.size() >= 8 ? photos.subList(0, 8) : photos;
    gridView.setOnTouchListener(new View.OnTouchListener()
    {
      // Swallow move events so the grid does not scroll
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        // Action 2 is MotionEvent.ACTION_MOVE. Every other action returns false, so taps still
        // reach the grid.
        return 2 == event.getAction();
      }
    });
    this.mPhotoAdapter = new CardsUserPhotosAdapter(shownPhotos);
    gridView.setAdapter(this.mPhotoAdapter);
    // The 3 dp spacing is converted to pixels for the current screen density.
    gridView.setHorizontalSpacing(DensityUtils.dip2px(3.0F));
    gridView.setVerticalSpacing(DensityUtils.dip2px(3.0F));
    return view;
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (this.isSelf) {
      ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_KSINGUSERINFO, this.userInfoMgrObserver);
    }
  }
  
  @Override
  protected int getEmptyTip()
  {
    return R.string.empty_photo_album;
  }
  
  @Override
  protected void onEmptyCoverClicked()
  {
    StatisticsUtils.logEvent(MainActivity.getInstance(), "PersonalCenterCards_Photos");
    JumperUtils.jumpToPhotoFragment(this.userInfo);
  }
  
  @Override
  protected KSingPhotosWithHeadInfo onBackgroundParser(String[] results)
    throws Exception
  {
    // A null photo list gives a null result, while an empty list raises EmptyResultException, so
    // the two cases leave by different paths.
    KSingPhotosWithHeadInfo info = SingUserInfoParser.parsePhotos(results[0]);
    if (info.photos == null) {
      return null;
    }
    if (info.photos.size() == 0) {
      throw new KSingBaseFragment.EmptyResultException();
    }
    return info;
  }
  
  private class CardsUserPhotosAdapter
    extends BaseAdapter
  {
    private final List<KSingPhoto> kSingPhotos;
    
    public CardsUserPhotosAdapter(List<KSingPhoto> kSingPhotos)
    {
      this.kSingPhotos = kSingPhotos;
    }
    
    @Override
    public int getCount()
    {
      return this.kSingPhotos.size();
    }
    
    @Override
    public Object getItem(int position)
    {
      return null;
    }
    
    @Override
    public long getItemId(int position)
    {
      return 0L;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Recycles cell views: a fresh view is inflated only when convertView is null, and its
      // ViewHolder is stored as the tag so later reuse skips findViewById.
      KSingPhoto photo = this.kSingPhotos.get(position);
      ViewHolder holder;
      if (convertView == null)
      {
        convertView = View.inflate(CardsUserPhotosFragment.this.getActivity(), R.layout.cards_user_photo_item, null);
        holder = new ViewHolder();
        holder.iv = ((SimpleDraweeView)convertView.findViewById(R.id.cards_user_photo_item_iv));
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
      }
      // The thumbnail URL is loaded into the view on every call, so a reused view always shows
      // this position's photo.
      ImageLoader.getInstance().load(holder.iv, photo.getThumbUrl());
      return convertView;
    }
  }
  
  /**
   * Holds the thumbnail view for one recycled grid cell.
   */
  class ViewHolder
  {
    public SimpleDraweeView iv;
    
    ViewHolder() {}
  }
}
