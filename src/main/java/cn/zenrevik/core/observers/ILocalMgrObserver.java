/*
 * Abstract callbacks that follow a local scan through its start, its progress reports and its
 * finish with the results, plus list changes; an implementer must supply each one.
 */
package cn.zenrevik.core.observers;

import java.util.Collection;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * Local music scan events, sent on ObserverType.OBSERVER_LOCAL.
 */
public interface ILocalMgrObserver extends ObserverBase {

    void ILocalMgrObserver_OnStart();

    void ILocalMgrObserver_OnProgress(int scanned, int total, int found, String path);

    void ILocalMgrObserver_OnFinished(int type, int scanned, int count, Collection<Music> added, List<Music> pathList);

    void ILocalMgrObserver_OnListChanged(Collection<Music> musics);
}
