/*
 * Holds the poster picture the user picked and fetches candidate background pictures on a network
 * thread. asynRequestArtistPictureList downloads the given url and turns each "array" entry into a
 * PosterPictureInfo, using one url for both sizes. It then posts either the list or a failure to
 * the OBSERVER_POSTER observers. The selection is a volatile field, written by
 * selectPictureToPoster and cleared by release.
 */
package cn.zenrevik.mod.poster;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.ui.poster.PosterPictureInfo;
import core.app.mod.observers.types.PosterObserver;

/**
 * Keeps the chosen poster picture, and fetches a song's poster backgrounds from the artist picture
 * server ({"array":[{"url"}]}); the OBSERVER_POSTER observers hear the list or the failure.
 */
public class PosterMgrImpl implements IPosterMgr {

    /**
     * volatile so that a selection written on one thread is seen on others without locking.
     */
    private volatile PosterPictureInfo selected;

    @Override
    public void init() {
    }

    @Override
    public void release() {
        selected = null;
    }

    /**
     * Returns at once; the download, parsing and notification all happen in a NET task.
     */
    @Override
    public void asynRequestArtistPictureList(final String url) {
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpRequest().get(url);
                List<PosterPictureInfo> pictures = null;
                try {
                    // A null result, a non-OK status or a missing body gives null, which observers
                    // hear as a failure. A body without "array" also fails, while an empty array
                    // gives an empty success list.
                    JSONArray array = result != null && result.isOk() && result.data != null
                            ? new JSONObject(result.dataToString()).optJSONArray("array") : null;
                    pictures = array == null ? null : new ArrayList<PosterPictureInfo>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        PosterPictureInfo info = new PosterPictureInfo();
                        // An entry that is not an object makes optJSONObject return null, so this
                        // call throws and the catch turns the whole list into a failure.
                        info.bigUrl = array.optJSONObject(i).optString("url");
                        info.smallUrl = info.bigUrl;
                        pictures.add(info);
                    }
                } catch (Exception e) {
                    pictures = null;
                }
                // Final copy so the observer callback can capture the outcome.
                final List<PosterPictureInfo> got = pictures;
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_POSTER, new ObserverCenter.ObserverCallback<PosterObserver>() {
                    @Override
                    public void call() {
                        if (got != null) {
                            ob.onPosterPictureSuccess(got);
                        } else {
                            ob.onPosterPictureFailed(IAdMgr.ERROR_DOWNLOAD, "no pictures");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void selectPictureToPoster(PosterPictureInfo picture) {
        selected = picture;
    }
}
