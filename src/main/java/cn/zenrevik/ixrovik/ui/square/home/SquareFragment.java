/*
 * Shows the moment feed with square sections from SquarePresenter placed before it. Each request
 * first loads those sections and stores the answer in items, and then the parent fragment's own
 * request runs. showSuccessView inserts the stored sections at the front of the list it receives.
 * The presenter is attached in onCreate and released in onDestroy.
 */
package cn.zenrevik.ixrovik.ui.square.home;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.MomentFragment;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import java.util.List;

/**
 * @description 动态广场
 */
public class SquareFragment extends MomentFragment implements SquareContract.SquareView {
    private SquarePresenter presenter3;
    private List<SquareItem> items;

    public static SquareFragment newInstance(PsrcInfo psrcInfo) {
        SquareFragment fragment = new SquareFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PSRC_KEY", psrcInfo);
        bundle.putString("TYPE_KEY", "TYPE_ALL");
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadSquare() {
        presenter3.loadSquareData();
    }

    @Override
    public void showSquare(List<SquareItem> items) {
        this.items = items;
        // Calls the parent version on purpose, because this class's requestData would call the
        // presenter again and loop.
        super.requestData();
    }

    @Override
    public void showSquareEmpty() {
        items = null;
        super.requestData();
    }

    @Override
    public void lazyLoadData() {
        requestData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter3 = new SquarePresenter();
        presenter3.attachView(this);
        presenter3.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter3.unRegister();
        presenter3.detachView();
    }

    @Override
    public void showSuccessView(List<SquareItem> items) {
        if (this.items != null) {
            // Adds to the caller's list in place. For example, two stored sections and ten feed
            // items give twelve, with the sections first.
            items.addAll(0, this.items);
        }
        super.showSuccessView(items);
    }

    @Override
    protected void requestData() {
        loadSquare();
    }
}
