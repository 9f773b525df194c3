/*
 * Pages through a list of photo strings passed as arguments, starting at a given index, with a
 * one-based "n/total" counter that follows the selected page. newInstance packs the list and the
 * start index into the arguments, and onCreateContentView reads them back to feed the adapter, the
 * start page and the counter.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.sing.ui.adapter.KSingPhotoBrowseAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;

import java.util.ArrayList;

public class KSingPhotoBrowseFragment extends KSingLocalFragment {
    private KSingPhotoBrowseAdapter photoAdapter;
    private ViewPager viewPager;
    private TextView indexText;

    public static KSingPhotoBrowseFragment newInstance(String psrc,String title,
            ArrayList<String> items, int pos) {
        KSingPhotoBrowseFragment fragment = new KSingPhotoBrowseFragment();
        Bundle args = new Bundle();
        args.putString("parentPsrc", psrc);
        args.putString("title", title);
        args.putStringArrayList("items", items);
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected String getPsrc() {
        // No source path is reported for this screen.
        return null;
    }

    @Override
    protected String getTitleName() {
        return mTitleName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Slides in from the right on enter and out to the right otherwise, whatever the transit
        // value.
        if(enter){
            return AnimationUtils.loadAnimation(getActivity(), R.anim.base_slide_right_in);
        }
        return  AnimationUtils.loadAnimation(getActivity(), R.anim.base_slide_right_out);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object savedInstanceState) {
        View rootUrl = inflater.inflate(R.layout.ksing_photo_browse, container, false);
        viewPager=(ViewPager) rootUrl.findViewById(R.id.photo_browse);
        photoAdapter=new KSingPhotoBrowseAdapter(getActivity(),
                getArguments().getStringArrayList("items"));
        viewPager.setAdapter(photoAdapter);
        // pos sets both the start page and the first counter text; for example, pos 0 with 5 items
        // shows 1/5, and onPageSelected keeps the counter in step after that.
        viewPager.setCurrentItem(getArguments().getInt("pos"));
        indexText=(TextView) rootUrl.findViewById(R.id.index);
        indexText.setText((getArguments().getInt("pos")+1)+"/"+photoAdapter.getCount());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                indexText.setText((pos+1)+"/"+photoAdapter.getCount());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return rootUrl;
    }


}
