package app.main.ui.mine.contract.item;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Shows the pages the item mapper made, each with its title.
 */
public interface IItemMapperView {
    void showResult(List<Pair<String, Fragment>> result);
}
