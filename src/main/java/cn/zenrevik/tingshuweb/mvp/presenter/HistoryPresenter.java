package cn.zenrevik.tingshuweb.mvp.presenter;

import cn.zenrevik.tingshuweb.mvp.contract.HistoryContract;

/**
 * Presenter of the play history list.
 */
public abstract class HistoryPresenter extends BasePresenter<HistoryContract.View, HistoryContract.Model>
        implements HistoryContract.Presenter {
}
