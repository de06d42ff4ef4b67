// Stand-in for Firebase Messaging (stubs/, not the real SDK): no push service is reached.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Returns a task that has already succeeded.
        return Tasks.forResult(null);
    }
}
