/*
 * Presenter for plain editing without contribution. start shows the song list it was given as it
 * is, and every upload passes isContribute false, so an ok save only notifies the view and, when
 * goBack is set, lets the base class leave the screen.
 */
package cn.zenrevik.ui.online.redactsonglist;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;

public class OrdinaryRedactPresenter extends RedactBasePresenter {

    private SongListInfo mSonglistInfo;

    public OrdinaryRedactPresenter(IRedactContract.View view, SongListInfo songListInfo) {
        super(view);
        this.mSonglistInfo = songListInfo;
    }

    @Override
    protected void onUploadSuccess(boolean isContribute) {
        if (mView != null) {
            mView.onUploadDataSuccess();
        }
    }

    @Override
    public void start() {
        super.start();
        mView.showSuccessView(mSonglistInfo);
    }

    @Override
    public void upLoadData(SongListInfo songListInfo, boolean isContribute, boolean goBack) {
        final String postData = getPostData(songListInfo);
        uploadSongInfo(String.valueOf(songListInfo.getId()), postData, false, goBack);
        // goBack false leaves immediately without waiting for the upload result.
        if (!goBack) {
            FragmentNavigator.getInstance().navigateBack();
        }
    }
}
