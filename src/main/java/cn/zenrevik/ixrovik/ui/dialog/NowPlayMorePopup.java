/*
 * Shows the now-playing "more" menu as a bottom dialog whose pages come from a MenuPageBuilder
 * built once in the constructor. The pages are shown through a ViewPager with dot indicators, and
 * there is an optional volume slider. show() inflates the layout and creates the KwDialog only on
 * its first call, then reuses that dialog. Volume moves in both directions: setVolume2 sets the
 * slider from an outside volume, and user drags in onProgressChanged write the player volume
 * through UserManager's play control. The tracking flag is true only between touch start and stop.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.KwSeekBar;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.nowplay.MenuItem;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the seek bar listener so that show() can register this instance on the dialog's
 * volume slider.
 */
public class NowPlayMorePopup implements SeekBar.OnSeekBarChangeListener {
   private KwDialog dialog;
   private Activity activity;
   private MusicList musicList;
   /**
    * The constructor copies the caller's items into this list, and the builder receives this
    * internal list rather than the caller's.
    */
   private List<MenuItem> menuItems = new ArrayList<>();
   private AdapterView.OnItemClickListener itemClickListener;
   /**
    * Taken from the builder once, so the page count, the pager contents and the indicator count
    * are fixed at construction.
    */
   private List<View> pageViews;
   private boolean pending = false;
   private boolean tracking = false;
   private final MenuPageBuilder adapter;

   /**
    * When true, show() inflates with the application context instead of the activity's inflater,
    * and the negated value is passed to KwDialog.
    */
   private boolean useAppContext;

   /**
    * These drawable ids are public constants; nothing in this class reads them.
    */
   public static final int goToAlbumIcon = R.drawable.go_to_album_selector;
   public static final int deleteIcon = R.drawable.play_delete_big_selector;
   public static final int ringToneIcon = R.drawable.play_ring_tone_selector;
   public static final int posterIcon = R.drawable.nowplaymenu_poster_selector;
   public static final int downloadWhiteIcon = R.drawable.play_download_white_big_selector;
   public static final int singlePayIcon = R.drawable.online_menu_single_pay_selector;
   public static final int clockIcon = R.drawable.ixrovik_go_to_clock_selector;
   public static final int modeSingleIcon = R.drawable.modesingle_selector;
   public static final int intercutIcon = R.drawable.play_intercut_big_selector;
   public static final int downloadMoneyIcon = R.drawable.play_download_big_money_selector;
   public static final int downloadDoneIcon = R.drawable.play_download_big_already_selector;
   public static final int addIcon = R.drawable.play_add_big_selector;
   public static final int likeIcon = R.drawable.play_like_big_selector;
   public static final int likeAfterIcon = R.drawable.play_like_big_after_selector;
   public static final int shareIcon = R.drawable.play_share_big_selector;
   public static final int downloadWhiteBigIcon = R.drawable.play_download_white_big_selector;
   public static final int artistIcon = R.drawable.nowplay_menu_artist_selector;
   public static final int commentIcon = R.drawable.music_menu_comment_selector;
   public static final int similarIcon = R.drawable.nowplay_menu_similar_selector;
   public static final int uninterestedIcon = R.drawable.play_uninterested_selector;
   public static final int mvIcon = R.drawable.play_mv_big_selector;
   public static final int micIcon = R.drawable.play_mic_selector;
   public static final int cailingIcon = R.drawable.play_cailing_selector;
   public static final int songInfoIcon = R.drawable.play_song_info_selector;
   public NowPlayMorePopup(Activity activity, List<MenuItem> menuItems,
                           AdapterView.OnItemClickListener itemClickListener, boolean useAppContext) {
      this.activity = activity;
      this.itemClickListener = itemClickListener;
      this.menuItems.addAll(menuItems);
      this.useAppContext = useAppContext;
      // The pages are built here, before any dialog exists, so updateItem can change them even
      // before show() runs.
      adapter = new MenuPageBuilder(activity, this.menuItems, itemClickListener, useAppContext);
      pageViews = adapter.getPageViews();
   }

   public void updateItem(int position, int picId, String text) {
      if (adapter == null) {
         return;
      }

      // Forwards the new picture and text to the builder, which owns the page views the pager
      // displays.
      adapter.updateItem(position, picId, text);
   }

   public void dismissMenu() {
      // Does nothing if show() never built the dialog.
      if (dialog != null)
         dialog.dismiss();
   }

   public boolean isTracking() {
      return tracking;
   }

   public boolean isShowing() {
      return dialog != null && dialog.isShowing();
   }

   public void setPending(boolean isPending) {
      pending = isPending;
   }

   public void setMusicList(MusicList musicList) {
      this.musicList = musicList;
   }

   /**
    * Scales player volume to slider progress with integer division; for example, max volume 15,
    * slider max 100 and volume 6 give 6*100/15 = 40. A zero max volume returns 0 instead of
    * dividing by zero.
    */
   private int volumeToProgress(int volume, SeekBar seekBar) {
      if (UserManager.getPlayControl().getMaxVolume() == 0) {
         return 0;
      }

      return volume * seekBar.getMax() / UserManager.getPlayControl().getMaxVolume();
   }

   /**
    * Has no effect until show() has created the dialog. The progress set here reaches
    * onProgressChanged with fromUser false, so it is not written back to the player.
    */
   public void setVolume2(int newVolume) {
      if (dialog == null) {
         return;
      }
      View layout = dialog.getContentView();
      if (layout != null) {
         SeekBar volumeSeekBar = (SeekBar) layout.findViewById(R.id.Nowplay_VolumnSlide);
         if (UserManager.getPlayControl().getMaxVolume() != 0) {
            volumeSeekBar.setProgress(volumeToProgress(newVolume, volumeSeekBar));
         }
      }
   }

   /**
    * The layout is built only on the first call, so the useVolume value from that call decides the
    * slider's visibility for every later showing.
    */
   public void show(boolean useVolume) {
      if (dialog == null) {
         if (activity == null) {
            return;
         }
         LayoutInflater layoutInflater = useAppContext ?
               LayoutInflater.from(App.getInstance()) : activity.getLayoutInflater();
         View layout = layoutInflater.inflate(R.layout.nowplay_btnmore, null);
         KwSeekBar volumeSeekBar = (KwSeekBar) layout.findViewById(R.id.Nowplay_VolumnSlide);
         View volumeLayout = layout.findViewById(R.id.Nowplay_Volumn_layout);
         View volumeLayoutDivider = layout.findViewById(R.id.Nowplay_Volumn_divider);

         if (!useVolume) {
            volumeLayoutDivider.setVisibility(View.GONE);
            volumeLayout.setVisibility(View.GONE);
         } else {
            volumeLayoutDivider.setVisibility(View.VISIBLE);
            volumeLayout.setVisibility(View.VISIBLE);
            volumeSeekBar.setOnSeekBarChangeListener(this);

            // The initial progress comes from the player's current volume; because this change is
            // not from the user, it does not set the volume again.
            volumeSeekBar.setProgress(volumeToProgress(UserManager.getPlayControl().getVolume(), volumeSeekBar));

         }

         final LinearLayout indicatorContainer = (LinearLayout) layout.findViewById(R.id.bannerIndicatorContainer);
         addPageIndicators(indicatorContainer);

         // With eight or fewer items the indicator container's bottom margin is set to 0.
         if (menuItems != null && menuItems.size() <= 8) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorContainer.getLayoutParams();
            lp.bottomMargin = 0;
            indicatorContainer.setLayoutParams(lp);
         }

         final ViewPager viewPager = (ViewPager) layout.findViewById(R.id.nowplay_more_viewpager);
         PageViewAdapter pageViewAdapter = new PageViewAdapter();
         viewPager.setAdapter(pageViewAdapter);
         // The page listener is added below, after this call, so the first indicator is
         // highlighted by hand here.
         viewPager.setCurrentItem(0);
         if (indicatorContainer.getChildCount() > 0) {
            View indicator = indicatorContainer.getChildAt(0);
            indicator.setBackgroundDrawable(
                  App.getInstance().getResources().getDrawable(R.drawable.nowplay_pop_indicator_selected));
         }

         viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
               // Resets every dot and marks only the one at the selected position. When there are
               // fewer than two pages the container is empty and the loop does nothing.
               int count = indicatorContainer.getChildCount();
               for (int i = 0; i < count; ++i) {
                  View indicator = indicatorContainer.getChildAt(i);

                  if (position == i) {
                     indicator.setBackgroundDrawable(
                           App.getInstance().getResources().getDrawable(R.drawable.nowplay_pop_indicator_selected));
                  } else {
                     indicator.setBackgroundDrawable(
                           App.getInstance().getResources().getDrawable(R.drawable.nowplay_pop_indicator_nomal));
                  }
               }
            }
         });

         dialog = new KwDialog(activity, !useAppContext);
         dialog.setNoTitleBar();
         dialog.setContentView(layout);

         // The dialog gets only a bottom cancel button, with a null click listener.
         dialog.setBottumOnlyCancelBtn ("取消", null);

      }
      // Runs on every call, including when an existing dialog is shown again.
      KeyboardUtils.hideSoftKeyboard(activity);
      dialog.show();
   }

   /**
    * Rebuilds the dots from scratch: one 7dp square per page, each with a 7dp left margin. With
    * one page, or none, the container is left empty.
    */
   private void addPageIndicators(LinearLayout indicatorContainer) {
      indicatorContainer.removeAllViews();
      if (pageViews.size() < 2) {
         return;
      }
      for (int i = 0; i < pageViews.size(); ++i) {
         ImageView imageView = new ImageView(activity);
         int size = DensityUtils.dpToPx(7.0F);
         LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
         lp.leftMargin = DensityUtils.dpToPx(7.0F);

         imageView.setLayoutParams(lp);
         imageView.setBackgroundDrawable(
               App.getInstance().getResources().getDrawable(R.drawable.nowplay_pop_indicator_nomal));
         indicatorContainer.addView(imageView);
      }

   }

   /**
    * Only user drags change the player volume. For example, progress 40 with slider max 100 and
    * max volume 15 gives 40*15/100 = 6. A slider max of 0 returns early to avoid division by zero.
    */
   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (activity != null && seekBar != null) {
         int newVolume;
         if (seekBar.getMax() == 0) {
            return;
         }

         if (fromUser) {
            newVolume = progress * UserManager.getPlayControl().getMaxVolume() / seekBar.getMax();
            UserManager.getPlayControl().setVolume(newVolume);
         }
      }
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
      tracking = true;
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      tracking = false;
   }

   /**
    * Serves the prebuilt page views directly, with each view acting as its own page key, so
    * isViewFromObject compares identity.
    */
   private class PageViewAdapter extends PagerAdapter {

      @Override
      public boolean isViewFromObject(View view, Object object) {
         return view == object;
      }

      @Override
      public int getCount() {
         return pageViews.size();
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         // Only detaches the view from the container; the same instance stays in pageViews and is
         // added again by instantiateItem.
         container.removeView(pageViews.get(position));
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         View v = pageViews.get(position);
         container.addView(v);
         return v;
      }

   }

}
