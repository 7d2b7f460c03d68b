/*
 * Maps an ad-type object to a fixed display label by testing its class against seven ad-type
 * classes in turn and returning the first match.
 */
package co.dorvobex;

import kotlin.NoWhenBranchMatchedException;

public abstract class AdTypeNames {
    public static String toDisplayName(AdType adType) {
        if (adType instanceof InterstitialAdType) {
            return "Interstitial";
        } else if (adType instanceof AppOpenAdType) {
            return "AppOpen";
        } else if (adType instanceof NativeAdType) {
            return "Native";
        } else if (adType instanceof BannerAdType) {
            return "Banner";
        } else if (adType instanceof PushAdType) {
            return "Push";
        } else if (adType instanceof PullAdType) {
            return "Pull";
        } else if (adType instanceof LockScreenInterstitialAdType) {
            return "LockScreenInterstitial";
        }

        // Reached for any other class, and for null, since instanceof is false on null.
        throw new NoWhenBranchMatchedException();
    }
}
