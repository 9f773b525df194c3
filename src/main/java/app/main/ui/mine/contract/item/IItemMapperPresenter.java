package app.main.ui.mine.contract.item;

import cn.zenrevik.base.log.psrc.PsrcInfo;

/**
 * Turns where the user came from into pages and hands them to the view.
 */
public interface IItemMapperPresenter {
    void map(PsrcInfo source);
}
