/*
 * Contract between the square screen and its presenter: view callbacks for a result or for none,
 * the load call, and a retry hook.
 */
package cn.zenrevik.ixrovik.ui.square.home;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

import java.util.List;

public interface SquareContract {
    interface SquareView {
        void showSquare(List<SquareItem> items);

        void showSquareEmpty();
    }

    public interface SquareLoader {
        void loadSquareData();
    }

    public interface SquareRetryListener {
        void onRetry();
    }
}
