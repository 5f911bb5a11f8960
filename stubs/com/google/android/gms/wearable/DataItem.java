// Stand-in for the Wearable Data Layer of Google Play services (its served client connects only to
// Google Play services on the watch, which no machine here has). A data item: its path and its values.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    private final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
