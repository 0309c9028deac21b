// Stand-in for the AdMob SDK's InitializationStatus: the (empty) status handed to the
// initialization listener. No ad service is contacted, so there is nothing to report.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {

    public InitializationStatus() {
    }
}
