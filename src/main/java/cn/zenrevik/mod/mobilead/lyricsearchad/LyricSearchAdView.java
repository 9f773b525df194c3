/*
 * Compound ad row for the lyrics and search-result screens. The constructors inflate a layout into
 * this RelativeLayout, cache its child views and route clicks on the root, delete button and more
 * button to one listener. Setters then fill in the head image, names, type tag and button state.
 * Several setters switch on a channel string: they show or hide parts only for the search-results
 * or lyrics channel and leave views as they are for any other value.
 */
package cn.zenrevik.mod.mobilead.lyricsearchad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

public class LyricSearchAdView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout adRoot;
    private SimpleDraweeView headImage;
    private SimpleDraweeView ivLine1;
    private TextView nameLine1;
    private TextView typeLine2;
    private TextView nameLine2;
    private ImageButton delBtn;
    private Button moreBtn;
    /**
     * Null until setOnClickAdListener is called; clicks before then are ignored.
     */
    private onClickAdListener mClickListener = null;
    /**
     * Options for the head image: placeholder and fallback drawable plus a 1dp white border, built
     * once per view.
     */
    private ImageOptions2 config;

    public LyricSearchAdView(Context context) {
        this(context, null);
    }

    public LyricSearchAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricSearchAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // With attachToRoot true, the inflated children are added to this view, which is why the
        // findViewById calls on this find them.
        LayoutInflater.from(context).inflate(R.layout.lyric_search_ad_layout, this, true);
        adRoot = (RelativeLayout) findViewById(R.id.lyric_search_ad_root);
        headImage = (SimpleDraweeView) findViewById(R.id.lyric_search_ad_head_image);
        ivLine1 = (SimpleDraweeView) findViewById(R.id.lyric_search_ad_line1_iv);
        nameLine1 = (TextView) findViewById(R.id.lyric_search_ad_line1_name);
        typeLine2 = (TextView) findViewById(R.id.lyric_search_ad_line2_type);
        nameLine2 = (TextView) findViewById(R.id.lyric_search_ad_line2_name);
        delBtn = (ImageButton) findViewById(R.id.nowplay_ad_del_btn);
        moreBtn = (Button) findViewById(R.id.search_result_ad_more_btn);
        adRoot.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        config = new ImageOptions2.ImageOptionsBuilder()
                .setDefaultImage(R.drawable.none_big_2x)
                .setFallbackImage(R.drawable.none_big_2x)
                        .setBorder(DensityUtils.dipToPx(1.0F), context.getResources().getColor(R.color.kw_common_cl_white))
                .build();
    }

    @Override
    public void onClick(View v) {
        if(mClickListener != null){
            switch (v.getId()){
                case R.id.nowplay_ad_del_btn:
                    mClickListener.onClickDel();
                    break;
                case R.id.search_result_ad_more_btn:
                    mClickListener.onClickMore();
                    break;
                // Clicks on the ad root land here.
                default:
                    mClickListener.onClick();
            }
        }
    }

    public void setHeadImage(Context context, String iconUrl){
        // An empty or null URL leaves whatever image is already shown.
        if(!TextUtils.isEmpty(iconUrl)){
            ImageLoader.getInstance().displayImage(headImage, iconUrl, config);
        }
    }

    /**
     * The search-results channel loads the tag image when a URL is given, and the lyrics channel
     * hides it. Nothing here makes the image visible again, so once hidden it stays hidden for
     * this view.
     */
    public void setIvLine1(Context context, String tagUrl,String chanel){
        if("乐库->搜索结果页".equals(chanel)){
            if(!TextUtils.isEmpty(tagUrl)){
                ImageLoader.getInstance().displayPlain(ivLine1, tagUrl);
            }
        }else if("乐库->歌词页".equals(chanel)){
            ivLine1.setVisibility(GONE);
        }
    }

    public void setNameLine1(String nameTxt){
        nameLine1.setText(nameTxt);
    }

    public void setTypeLine2(Context context, String typeStr,String btmColorType){
        // An empty or null type leaves the previous text and background in place.
        if(!TextUtils.isEmpty(typeStr)){
            typeLine2.setText(typeStr);
            // Text is opaque white (ARGB 0xffffffff) on a background chosen by btmColorType: pink
            // for "show", yellow for "kge", and the normal background for anything else, including
            // null.
            typeLine2.setTextColor(0xffffffff);
            if("show".equals(btmColorType)){
                typeLine2.setBackgroundResource(R.drawable.lyric_search_ad_type_pinkbg);
            }else if("kge".equals(btmColorType)){
                typeLine2.setBackgroundResource(R.drawable.lyric_search_ad_type_yellowbg);
            }else {
                typeLine2.setBackgroundResource(R.drawable.lyric_search_ad_type_normalbg);
            }
        }
    }

    public void setNameLine2(String nameStr2){
        nameLine2.setText(nameStr2);
    }

    /**
     * Delete is hidden for search results, shown for lyrics and left unchanged for any other
     * channel.
     */
    public void setDelBtn(String channel){
        if("乐库->搜索结果页".equals(channel)){
            delBtn.setVisibility(GONE);
        }else if("乐库->歌词页".equals(channel)){
            delBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * Search results keep the layout's own label unless moreTxt is non-empty; the lyrics channel
     * hides the button.
     */
    public void setMoreBtn(String channel, String moreTxt){
        if("乐库->搜索结果页".equals(channel)){
            if(!TextUtils.isEmpty(moreTxt))
                moreBtn.setText(moreTxt);
        }else if("乐库->歌词页".equals(channel)){
            moreBtn.setVisibility(GONE);
        }
    }

    /**
     * A new listener takes effect from the next click; passing null stops click forwarding.
     */
    public void setOnClickAdListener(onClickAdListener listener){
        mClickListener = listener;
    }

    public interface onClickAdListener{
        void onClick();

        void onClickDel();

        void onClickMore();

    }


}
