// Stand-in for HMS (com.huawei.hms.support.api.client.Status): the status code of an HMS answer. The stand-in
// never carries a resolution screen.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

public class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean hasResolution() {
        return false;
    }

    /**
     * @throws IntentSender.SendIntentException always: there is no resolution to start
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for status " + statusCode);
    }
}
