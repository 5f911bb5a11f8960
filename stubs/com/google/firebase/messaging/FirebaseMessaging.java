// Stand-in for Firebase Cloud Messaging (it needs Google Play services and Google's servers, which
// no machine here has): a topic subscription can't reach the messaging service, so its task fails.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public final class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forException(new IOException("no messaging service to subscribe to " + topic));
    }
}
