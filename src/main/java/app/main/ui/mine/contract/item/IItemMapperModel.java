package app.main.ui.mine.contract.item;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import java.util.List;

/**
 * Turns where the user came from into the pages of the history tab, each with its title.
 */
public interface IItemMapperModel {
    List<Pair<String, Fragment>> convert(PsrcInfo source);
}
