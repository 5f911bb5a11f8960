// Stand-in for the Wearable Data Layer of Google Play services (its served client connects only to
// Google Play services on the watch, which no machine here has). The changes handed to a DataListener.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Releasable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent>, Releasable {
    private final List<DataEvent> events;

    DataEventBuffer(DataEvent... events) {
        this.events = Arrays.asList(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }

    @Override
    public void release() {
    }
}
