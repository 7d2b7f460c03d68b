/*
 * Builds an app-open operation only from a loaded outcome and yields null for any other outcome.
 */
package co.dorvobex

import co.dorvobex.appopen.AppOpenLoader

class AppOpenLoaderImpl(adLoaderDelegate: AdLoaderDelegate) : BaseAdLoader(adLoaderDelegate, 1), AppOpenLoader {
    override fun createLoader(outcome: Outcome): AdOperation? =
        when (outcome) {
            is LoadedOutcome -> AppOpenOperation(outcome)
            else -> null
        }
}
