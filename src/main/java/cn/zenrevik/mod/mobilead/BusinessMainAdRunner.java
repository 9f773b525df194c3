/*
 * Loads the mobile ad configuration as XML bytes, first from the cache and otherwise over HTTP,
 * parses it into an AdParamHandler and hands each parsed section to the ad manager. call builds
 * the URL and tries getXmlByCache, then falls back to HttpRequest.download. Freshly downloaded
 * bytes are written back to CacheManager only after they parse. Each non-null section reaches
 * UserManager.getAdMgr() through its own Task2 posted to ObserverCenter, followed by an idle task
 * that recomputes the personal dialog show time. Failure is reported through an OBSERVER_MOBILEAD
 * callback: code 1 when parsing gives no handler, code 2 when no usable bytes were obtained.
 */
package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.ui.dialog.personal.PersonalDialogController;

import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.ObserverCallback;
import cn.zenrevik.core.messages.ObserverCenter.Task2;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.framework.mod.observer.AdDownloadObserver;

/**
 * call keeps all of its data in locals, so every run fetches, parses and dispatches afresh.
 */
public class BusinessMainAdRunner extends AdDownloadRunner {
    @Override
    public void call() {
        // An empty URL ends call at once with no failure callback, because both failure branches
        // sit inside this check.
        String url = AdUrlManagerUtils.buildMobileAdUrl(CACHE_MOBILEAD_HOST, "");
        if (!TextUtils.isEmpty(url)) {
            // Stays false for cached bytes so they are not written back to the cache. It turns
            // true for any download that did not return fewer than two bytes, including a null
            // result; a null xmlret skips the caching step anyway.
            boolean isFromNetWork = false;
            byte[] xmlret = getXmlByCache(url);
            if (xmlret == null) {
                HttpRequest httpRequest = new HttpRequest();
                xmlret = httpRequest.download(url);
                // responses shorter than two bytes are treated as no data
                if (xmlret != null && xmlret.length < 2) {
                    // Example: a one-byte body becomes null here, and control ends in the failure
                    // callback with code 2.
                    xmlret = null;
                } else {
                    isFromNetWork = true;
                }
            }
            if (xmlret != null) {
                // A null handler means the bytes could not be turned into ad parameters; control
                // then drops past this block to the code-1 callback.
                final AdParamHandler adHandler = AdDownloadParser.parserXml(xmlret);
                if (adHandler != null) {
                    // At this point url is non-empty and xmlret is non-null, so caching depends
                    // only on isFromNetWork. Only a fresh download that parsed is stored under
                    // CACHE_MOBILEAD_HOST, so an unparsable response never enters the cache.
                    if (!(TextUtils.isEmpty(url) || !isFromNetWork || xmlret == null)) {
                        CacheManager.getInstance().put("MOBILEAD_CACHE", 3600, 2, CACHE_MOBILEAD_HOST, xmlret);
                    }
                    if (adHandler.adInfo != null) {
                        // adHandler is final so that the anonymous tasks can read it. Each section
                        // gets its own task, and its setter runs inside that task's call rather
                        // than on this thread.
                        ObserverCenter.getInstance().post(new Task2() {
                            @Override
                            public void call() {
                                UserManager.getAdMgr().setFloatAdInfo(adHandler.adInfo);
                            }
                        });
                    }
                    if (adHandler.payBtn != null) {
                        ObserverCenter.getInstance().post(new Task2() {
                            @Override
                            public void call() {
                                UserManager.getAdMgr().setPayBtnInfo(adHandler.payBtn);
                            }
                        });
                    }
                    if (adHandler.sysFeedBackInfo != null) {
                        ObserverCenter.getInstance().post(new Task2() {
                            @Override
                            public void call() {
                                UserManager.getAdMgr().setSysFeedBackInfo(adHandler.sysFeedBackInfo);
                            }
                        });
                    }
                    if (adHandler.accVipInfo != null) {
                        ObserverCenter.getInstance().post(new Task2() {
                            @Override
                            public void call() {
                                UserManager.getAdMgr().setAccVipInfo(adHandler.accVipInfo);
                            }
                        });
                    }
                    if (adHandler.sideBarVIPInfo != null) {
                        ObserverCenter.getInstance().post(new Task2() {
                            @Override
                            public void call() {
                                UserManager.getAdMgr().setSideBarVIPInfo(adHandler.sideBarVIPInfo);
                            }
                        });
                    }
                    if (adHandler.lyricAdShowInfo != null) {
                        ObserverCenter.getInstance().post(new Task2() {
                            @Override
                            public void call() {
                                UserManager.getAdMgr().setLyricAdShowInfo(adHandler.lyricAdShowInfo);
                            }
                        });
                    }
                    // mFlowTrafficInfo goes to setFlowTrafficInfo, not setFlowStartInfo, even
                    // though both setters take a FlowStartDialogInfo.
                    if (adHandler.mFlowTrafficInfo != null) {
                        ObserverCenter.getInstance().post(new Task2() {
                            @Override
                            public void call() {
                                UserManager.getAdMgr().setFlowTrafficInfo(adHandler.mFlowTrafficInfo);
                            }
                        });
                    }
                    // The field name mShowUserInfo differs from its setter
                    // setIndividuationShowUserInfo, so match new sections by type rather than by
                    // name.
                    if (adHandler.mShowUserInfo != null) {
                        ObserverCenter.getInstance().post(new Task2() {
                            @Override
                            public void call() {
                                UserManager.getAdMgr().setIndividuationShowUserInfo(adHandler.mShowUserInfo);
                            }
                        });
                    }
                    if (adHandler.mNewUserShieldInfo != null) {
                        ObserverCenter.getInstance().post(new Task2() {
                            @Override
                            public void call() {
                                UserManager.getAdMgr().setNewUserShieldInfo(adHandler.mNewUserShieldInfo);
                            }
                        });
                    }
                    if (adHandler.mHomeRecommendInfo != null) {
                        ObserverCenter.getInstance().post(new Task2() {
                            @Override
                            public void call() {
                                UserManager.getAdMgr().setHomeRecommendInfo(adHandler.mHomeRecommendInfo);
                            }
                        });
                    }
                    // Posted with postIdle after all the section tasks. It is queued whenever
                    // parsing succeeded, even if every section was null.
                    ObserverCenter.getInstance().postIdle(new Task2() {
                        @Override
                        public void call() {
                            PersonalDialogController.getInstance().computeDiaShowTime();
                        }
                    });
                    // Returning here keeps a successful parse from falling through to the failure
                    // callback below.
                    return;
                }
                // Reached only when xmlret was non-null but the parser returned null. Code 1
                // equals IAdMgr.ERROR_PARSER.
                ObserverCenter.getInstance().register(ObserverType.OBSERVER_MOBILEAD, new ObserverCallback<AdDownloadObserver>() {
                    @Override
                    public void call() {
                        ob.onAdDownloadFailed(1);
                    }
                });
            } else {
                // Reached when neither the cache nor the download gave usable bytes. Code 2 equals
                // IAdMgr.ERROR_DOWNLOAD.
                ObserverCenter.getInstance().register(ObserverType.OBSERVER_MOBILEAD, new ObserverCallback<AdDownloadObserver>() {
                    @Override
                    public void call() {
                        ob.onAdDownloadFailed(2);
                    }
                });
            }
        }
    }
}
