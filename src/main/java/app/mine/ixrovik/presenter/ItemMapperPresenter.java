/*
 * Converts a PsrcInfo through an ItemMapperModel created in the constructor and shows the result
 * on the view passed in; the class keeps no other state.
 */
package app.mine.ixrovik.presenter;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.main.ui.mine.contract.item.IItemMapperModel;
import app.main.ui.mine.contract.item.IItemMapperPresenter;
import app.main.ui.mine.contract.item.IItemMapperView;
import app.main.ui.mine.model.ItemMapperModel;

public class ItemMapperPresenter implements IItemMapperPresenter, cn.zenrevik.tingshuweb.mvp.contract.HistoryContract.Presenter {
    IItemMapperView view;
    IItemMapperModel mapper;

    public ItemMapperPresenter(IItemMapperView view) {
        this.view = view;
        mapper = new ItemMapperModel();
    }

    @Override
    public void map(PsrcInfo view) {
        // The parameter named view is a PsrcInfo, not the page view, which is reached through
        // this.view.
        this.view.showResult(mapper.convert(view));
    }
}
