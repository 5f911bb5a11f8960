// Stand-in for the Wearable Data Layer of Google Play services (its served client connects only to
// Google Play services on the watch, which no machine here has). One store in this process keeps
// each data item under its path; putting one tells every added DataListener.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataApi {
    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult implements Result {
        private final DataItem dataItem;

        DataItemResult(DataItem dataItem) {
            this.dataItem = dataItem;
        }

        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }

        /** The item, or null when none is stored under the path. */
        public DataItem getDataItem() {
            return dataItem;
        }
    }

    private static final Map<String, DataItem> items = new HashMap<>();
    private static final List<DataListener> listeners = new CopyOnWriteArrayList<>();

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataMapRequest request) {
        DataMap dataMap = new DataMap();
        dataMap.putAll(request.getDataMap());
        DataItem item = new DataItem(request.getUri(), dataMap);
        synchronized (items) {
            items.put(item.getUri().getPath(), item);
        }
        for (DataListener listener : listeners) {
            listener.onDataChanged(new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, item)));
        }
        return new PendingResult<>(new DataItemResult(item));
    }

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        synchronized (items) {
            return new PendingResult<>(new DataItemResult(items.get(uri.getPath())));
        }
    }
}
