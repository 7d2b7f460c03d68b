/*
 * Interstitial loader that wraps each non-null inventory outcome in an InterstitialAdLoader; a
 * null outcome yields no loader.
 */
package co.dorvobex

import co.dorvobex.interstitial.InterstitialLoader

class InterstitialLoaderImpl internal constructor(adLoaderDelegate: AdLoaderDelegate) :
    BaseAdLoader(adLoaderDelegate, 2), InterstitialLoader {

    override fun createAdLoader(inventory: Outcome?): AdLoader? = inventory?.let { InterstitialAdLoader(it) }
}
