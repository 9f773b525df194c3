package cn.zenrevik.tingshuweb.mvp.contract;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.main.ui.mine.contract.item.IItemMapperView;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.bean.RecentBean;

/**
 * The play history: the history tab turns where the user came from into its pages (the item
 * mapper), and the history list shows the recently played books.
 */
public interface HistoryContract {

    /** Source of the play history. */
    interface Model {
        /** The recently played books, most recent first. */
        List<RecentBean> getHistoryList();
    }

    /** A history page: the tab with its pages, or the list of recently played books. */
    interface View extends IItemMapperView {

        /** Shows the pages of the history tab with their titles. */
        default void showPages(List<Pair<String, Fragment>> pages) {
        }

        @Override
        default void showResult(List<Pair<String, Fragment>> result) {
            showPages(result);
        }

        /** Shows the recently played books. */
        default void showHistory(List<RecentBean> list) {
        }

        /** Shows the history headers (logged in) or the empty state (logged out). */
        default void setEmptyVisible(boolean visible) {
        }

        /** Clears the local play history. */
        default void clearHistory() {
        }

        /** The login state changed. */
        default void refreshLoginState() {
        }
    }

    /** Drives a history page. */
    interface Presenter {

        /** Turns source into the history pages and shows them. */
        default void convertAndShow(PsrcInfo source) {
            map(source);
        }

        /** Turns source into the history pages and shows them. */
        default void map(PsrcInfo source) {
        }

        /** Loads the recently played books. */
        default void loadData() {
        }

        /** Plays the book at position from where it was left. */
        default void onItemClick(int position, RecentBean item, android.view.View... views) {
        }

        /** Offers to delete the book at position from the history. */
        default void onItemLongClick(int position, RecentBean item) {
        }

        /** Opens the history in edit mode. */
        default void toggleEdit() {
        }

        /** Opens the login page. */
        default void login() {
        }
    }
}
