/*
 * Turns the chapter-list response text into an AlbumPageResult with ChapterListParser. On success
 * it passes the result and the listener's PsrcInfo to ProgramPresenter.onChapterListLoaded. Start
 * and failure do nothing, so a failed load leaves the screen unchanged.
 */
package cn.zenrevik.ixrovik.ui.album.program;

import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.loader.ResponseCallbacks;

import java.util.List;

class ChapterParseCallback implements ResponseCallbacks.ResponseCallback<AlbumPageResult<List<ChapterBean>>> {
    final ChapterFetchClickListener listener;

    ChapterParseCallback(ChapterFetchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public AlbumPageResult<List<ChapterBean>> onParse(String result) throws Exception {
        ChapterListParser parser = new ChapterListParser();
        return parser.parse(result);
    }

    @Override
    public void onSuccess(final AlbumPageResult<List<ChapterBean>> result) {
        listener.presenter.onChapterListLoaded(result, listener.psrcInfo);
    }

    @Override
    public void onFailed(int errno) {

    }
}
