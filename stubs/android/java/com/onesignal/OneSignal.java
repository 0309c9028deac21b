// Stand-in for the OneSignal push SDK's OneSignal: no push service. The device's player id is
// made once per process, and the subscribed flag is on until setSubscription(false) (both live
// for the process only).
package com.onesignal;

import java.util.UUID;

public final class OneSignal {

    private static String playerId;
    private static boolean subscribed = true;

    private OneSignal() {
    }

    public static synchronized OSPermissionSubscriptionState getPermissionSubscriptionState() {
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
        }
        return new OSPermissionSubscriptionState(new OSSubscriptionState(playerId, subscribed));
    }

    public static synchronized void setSubscription(boolean enable) {
        subscribed = enable;
    }
}
