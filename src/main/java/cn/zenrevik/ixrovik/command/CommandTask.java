/*
 * Runnable that looks up one command over HTTP and hands the outcome to the subclass's onResult or
 * onError, both posted through ObserverCenter rather than called on the running thread. Error
 * codes are 1 for no network, 2 for a restricted network, 3 for an unparsable reply, and the HTTP
 * result code otherwise. cancel sets a flag and aborts the current request; the flag is checked
 * before starting and before reporting a parsed result or a parse error.
 */
package cn.zenrevik.ixrovik.command;

import cn.zenrevik.core.messages.ObserverCenter;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.net.ApiRequest;

public abstract class CommandTask implements Runnable {
    private boolean cancelled;
    private String command;
    private HttpRequest httpRequest;

    abstract void onError(int i);

    abstract void onResult(CommandResponse commandResponse);

    public CommandTask(String command2) {
        this.command = command2;
    }

    private void notifyError(final int error) {
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                CommandTask.this.onError(error);
            }
        });
    }

    private void notifyResult(final CommandResponse response) {
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                CommandTask.this.onResult(response);
            }
        });
    }

    public void cancel() {
        this.cancelled = true;
        if (this.httpRequest != null) {
            this.httpRequest.cancel();
        }
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void run() {
        if (!this.cancelled) {
            if (!NetworkStateUtil.isAvailable()) {
                notifyError(1);
                return;
            }
            if (NetworkStateUtil.isRestricted()) {
                notifyError(2);
                return;
            }
            ApiRequest adCommandDetails = IxrovikUrls.getAdCommandDetails(this.command);
            // Stored before get is called so that cancel can abort the request while it is
            // running.
            this.httpRequest = new HttpRequest();
            HttpResult result = this.httpRequest.get(adCommandDetails.getUrl());
            if (result.isOk()) {
                try {
                    CommandResponse parse = CommandParser.parse(result.dataToString());
                    if (!this.cancelled) {
                        notifyResult(parse);
                    }
                } catch (Exception e) {
                    if (!this.cancelled) {
                        notifyError(3);
                    }
                }
            } else {
                notifyError(result.code);
            }
        }
    }
}
