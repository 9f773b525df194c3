/*
 * Shows a dialog listing several artists, each row with an avatar image and a name.
 * onCreateContentView inflates the layout and captures the list and cancel views, and onCreate
 * then wires a vertical list backed by ArtistAdapter and both click handlers. Tapping a row closes
 * the dialog and hands the chosen ArtistInfo, together with the PsrcInfo given to the constructor,
 * to LoginHelper.jumpToArtist. The cancel view only closes the dialog.
 */
package cn.zenrevik.ixrovik.ui.album.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.dialog.BaseDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.config.ImageConfig;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.List;

public class ArtistListDialog extends BaseDialog {

    private List<ArtistInfo> artists;
    /**
     * Despite its name, this is never called as a listener here; it is passed along unchanged with
     * each row tap to LoginHelper.jumpToArtist.
     */
    private PsrcInfo clickListener;
    private RecyclerView recyclerView;
    private View cancelView;

    public ArtistListDialog(Context context, List<ArtistInfo> artists, PsrcInfo clickListener) {
        super(context);
        this.artists = artists;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // recyclerView and cancelView are assigned only in onCreateContentView, so that method
        // must have run by the time super.onCreate returns, or the calls below fail with a
        // NullPointerException.
        super.onCreate(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        ArtistAdapter adapter = new ArtistAdapter(artists);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog is closed first; then the tapped artist is looked up by its adapter
                // position and opened.
                dismiss();
                ArtistInfo artistInfo = (ArtistInfo) adapter.getItem(position);
                LoginHelper.jumpToArtist(artistInfo, clickListener);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot set to true, inflate returns the container itself, so the lookups
        // below search the container that now holds the inflated layout.
        View view = inflater.inflate(R.layout.dialog_multiple_artist, container, true);
        recyclerView = view.findViewById(R.id.recyclerView);
        cancelView = view.findViewById(R.id.tv_cancel);
        return view;
    }

    private class ArtistAdapter extends BaseQuickAdapter<ArtistInfo, BaseViewHolder> {
        private ImageConfig imageOptions;

        ArtistAdapter(@Nullable List<ArtistInfo> data) {
            super(R.layout.item_album_detail_multiple_artist, data);
            // Built once per adapter and reused for every row's image load.
            this.imageOptions = ImageOptions.create(2);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArtistInfo item) {
            // Runs for each bound row: loads the artist's image URL into the avatar view and sets
            // the name text.
            SimpleDraweeView view = (SimpleDraweeView) helper.getView(R.id.imageView);
            ImageLoader.getInstance().load(view, item.getImageUrl(), imageOptions);
            helper.setText(R.id.tv_name, item.getName());
        }
    }
}
