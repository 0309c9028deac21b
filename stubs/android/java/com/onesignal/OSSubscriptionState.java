// Stand-in for the OneSignal push SDK's OSSubscriptionState: the device's player id and whether
// it is subscribed to pushes, as they were when the snapshot was taken.
package com.onesignal;

public class OSSubscriptionState {

    private final String userId;
    private final boolean subscribed;

    OSSubscriptionState(String userId, boolean subscribed) {
        this.userId = userId;
        this.subscribed = subscribed;
    }

    public String getUserId() {
        return userId;
    }

    public boolean getSubscribed() {
        return subscribed;
    }
}
