// Stand-in for the OneSignal push SDK's OSPermissionSubscriptionState: a snapshot holding the
// device's subscription status.
package com.onesignal;

public class OSPermissionSubscriptionState {

    private final OSSubscriptionState subscriptionStatus;

    OSPermissionSubscriptionState(OSSubscriptionState subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public OSSubscriptionState getSubscriptionStatus() {
        return subscriptionStatus;
    }
}
