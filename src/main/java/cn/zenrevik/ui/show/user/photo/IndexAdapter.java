/*
 * Binds a grid of photo thumbnails, one IndexGridItemEntity per row in alObjects inherited from
 * MyBaseAdapter, and opens the large photo view on a tap. setList appends rows and clear empties
 * them. The tap passes the user id, the row position and the thumbnail's on-screen bounds to
 * jumpToBigPhotoFragment.
 */
package cn.zenrevik.ui.show.user.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

public class IndexAdapter
  extends MyBaseAdapter
{
  private LayoutInflater inflater = null;
  private String userId = null;
  private ImageOptions2 mConfig;
  private SimpleDraweeView ivIndexItemimg = null;
  
  public IndexAdapter(Context context, String userId)
  {
    this.inflater = LayoutInflater.from(context);
    this.userId = userId;
    this.mConfig = new ImageOptions2.ImageOptionsBuilder().build();
    this.mContext = context;
  }
  
  public void setAbsListView(AbsListView absListView)
  {
    this.absListView = absListView;
  }
  
  /**
   * Appends to the existing rows; pass notify false to add several batches before a single redraw.
   */
  public void setList(List<Object> list, boolean notify)
  {
    this.alObjects.addAll(list);
    if (notify) {
      notifyDataSetChanged();
    }
  }
  
  public void clear()
  {
    this.alObjects.clear();
    notifyDataSetChanged();
  }
  
  public View getView(final int position, View view, ViewGroup parent)
  {
    if (view == null)
    {
      view = this.inflater.inflate(R.layout.index_grid_item, parent, false);
      view.setTag(this.ivIndexItemimg);
    }
    else
    {
      this.ivIndexItemimg = ((SimpleDraweeView)view.getTag());
    }
    // The image view is looked up in the row on every call, so binding does not depend on the
    // view's tag.
    this.ivIndexItemimg = ((SimpleDraweeView)view.findViewById(R.id.ivIndexItemimg));
    IndexGridItemEntity entity = (IndexGridItemEntity)this.alObjects.get(position);
    // An empty URL skips the load request entirely.
    if (!TextUtils.isEmpty(entity.getSERVER_DOMAIN())) {
      ImageLoader.getInstance().load(this.ivIndexItemimg, entity.getSERVER_DOMAIN(), this.mConfig);
    }
    this.ivIndexItemimg.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View clickedView)
      {
        // getLocationOnScreen fills [x, y]; these and the view size are passed along with the row
        // position.
        int[] location = new int[2];
        clickedView.getLocationOnScreen(location);
        JumperUtils.jumpToBigPhotoFragment(IndexAdapter.this.userId, position, location, clickedView.getWidth(), clickedView.getHeight());
      }
    });
    return view;
  }
  
  static class ViewHolder
  {
    ImageView ivIndexItemimg;
  }
  
  public int getCount()
  {
    return this.alObjects.size();
  }
  
  public Object getItem(int position)
  {
    return this.alObjects.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
}
