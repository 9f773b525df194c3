package cn.zenrevik.ixrovik.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The views of a book list row, looked up once when the row is inflated. A view the row's layout
 * lacks stays null.
 */
public class ListItemHolder {

    public View root;
    public RelativeLayout coverLayout;
    public SimpleDraweeView coverImage;
    public TextView coverTitleText;
    public ImageView markImage;
    public TextView titleText;
    public TextView subTitleText;
    public TextView tagText;
    public TextView scoreText;
    public TextView countText;
    public TextView hotText;
    public TextView artistText;
    public View menuLine;
    public View itemButton;
}
