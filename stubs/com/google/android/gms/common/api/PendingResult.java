// Stand-in for Google Play services' PendingResult (its served AAR talks only to Google Play
// services, which no machine here has): the result of a call, handed to a ResultCallback.
package com.google.android.gms.common.api;

public final class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
