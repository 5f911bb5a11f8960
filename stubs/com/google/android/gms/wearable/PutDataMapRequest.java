// Stand-in for the Wearable Data Layer of Google Play services (its served client connects only to
// Google Play services on the watch, which no machine here has). A request to put a data item under a path.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataMapRequest {
    private final Uri uri;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(Uri uri) {
        this.uri = uri;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(new Uri.Builder().scheme("wear").path(path).build());
    }

    public Uri getUri() {
        return uri;
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
