// Stand-in for Google Mobile Ads SDK InitializationStatus: the status handed to the
// initialisation listener (no adapters are reported).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
