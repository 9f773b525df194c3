/*
 * Shows the moment feed with a row of followed artists placed first. Each request first asks
 * AttentionListPresenter for the artists. Its answer, an item or empty, is stored, and then the
 * parent fragment's own request runs. showSuccessView puts the stored header at index 0 of the
 * list it is given. The presenter lives from onCreate to onDestroy.
 */
package cn.zenrevik.ixrovik.ui.square.attention;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.MomentFragment;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import java.util.List;

/**
 * @description 作者人员关注列表
 */
public class AttentionFragment extends MomentFragment implements AttentionContract.AttentionView {
    /**
     * Created, attached and registered in onCreate, and released in the reverse order in
     * onDestroy.
     */
    private AttentionListPresenter presenter2;
    private AttentionItem attentionItem;

    public static AttentionFragment newInstance(PsrcInfo psrcInfo) {
        AttentionFragment fragment = new AttentionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PSRC_KEY", psrcInfo);
        bundle.putString("TYPE_KEY", "TYPE_ATTENTION");
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadAttention() {
        presenter2.loadArtists();
    }

    @Override
    public void showAttention(AttentionItem item) {
        attentionItem = item;
        // Calls the parent version on purpose, because this class's requestData goes back to the
        // presenter and would loop.
        super.requestData();
    }

    @Override
    public void lazyLoadData() {
        requestData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter2 = new AttentionListPresenter();
        presenter2.attachView(this);
        presenter2.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter2.unRegister();
        presenter2.detachView();
    }

    @Override
    public void showAttentionEmpty() {
        attentionItem = null;
        super.requestData();
    }

    @Override
    public void showSuccessView(List<SquareItem> items) {
        if (attentionItem != null) {
            items.add(0, attentionItem);
        }
        super.showSuccessView(items);
    }

    @Override
    protected void requestData() {
        loadAttention();
    }

}
