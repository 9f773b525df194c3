/*
 * Fetches pages of the moment list for MomentPresenter. loadMore and refresh both parse the reply
 * with MomentJsonParser.parseMomentPage, then forward the result or error code to different
 * presenter methods. Only refresh reports its start, through onLoading.
 */
package cn.zenrevik.ixrovik.ui.square.moment.request;

import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.square.moment.MomentContract;
import cn.zenrevik.ixrovik.ui.square.moment.MomentJsonParser;
import cn.zenrevik.ixrovik.ui.square.moment.MomentPresenter;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentListResult;

public class MomentListLoader implements MomentContract.TextCallback {

    /**
     * Every callback checks this for null before forwarding, so results that arrive while it is
     * null are dropped.
     */
    private MomentPresenter presenter;

    public MomentListLoader(MomentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadMore(String url) {
        DataLoader<MomentListResult> loader = new DataLoader<>();
        loader.load(url, new JsonCallback<MomentListResult>() {
            @Override
            public MomentListResult onParse(String response) throws Exception {
                return MomentJsonParser.parseMomentPage(response);
            }

            @Override
            public void onSuccess(MomentListResult result) {
                // Next-page results go to onCommentDeleted and failures to onPageChanged with the
                // loader's error code; these are different presenter methods from the ones refresh
                // uses.
                if (presenter != null){
                    presenter.onCommentDeleted(result);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (presenter != null)
                    presenter.onPageChanged(errorCode);
            }
        });
    }

    @Override
    public void refresh(String url) {
        DataLoader<MomentListResult> loader = new DataLoader<>();
        // Refresh results go to onCommentSent, failures to onLikeChanged, and the request start to
        // onLoading.
        loader.load(url, new JsonCallback<MomentListResult>() {
            @Override
            public MomentListResult onParse(String response) throws Exception {
                return MomentJsonParser.parseMomentPage(response);
            }

            @Override
            public void onSuccess(MomentListResult result) {
                if (presenter != null)
                    presenter.onCommentSent(result);
            }

            @Override
            public void onFailed(int errorCode) {
                if (presenter != null)
                    presenter.onLikeChanged(errorCode);
            }

            @Override
            public void onStart() {
                if (presenter != null)
                    presenter.onLoading();
            }
        });
    }
}
