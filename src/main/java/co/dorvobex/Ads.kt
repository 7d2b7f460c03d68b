package co.dorvobex

import co.dorvobex.domain.RequestVars
import org.json.JSONObject

abstract class AdType

object InterstitialAdType : AdType()

object AppOpenAdType : AdType()

object NativeAdType : AdType()

object BannerAdType : AdType()

object PushAdType : AdType()

object PullAdType : AdType()

object LockScreenInterstitialAdType : AdType()

sealed class AdRequest

data class ZoneRequest(val zoneId: Long, val vars: RequestVars, val experiment: Int?) : AdRequest()

data class ZoneSizeRequest(val zoneId: Long, val vars: RequestVars, val experiment: Int?, val width: Int?, val height: Int?) : AdRequest()

fun interface VarsParser {
    fun parse(json: JSONObject): RequestVars
}

interface AdLoaderDelegate

/** What an ad load came to. */
interface Outcome

class LoadedOutcome : Outcome

/** Shows an ad that a load brought. */
interface AdLoader

interface AdOperation : AdLoader

class AppOpenOperation(val outcome: LoadedOutcome) : AdOperation

class InterstitialAdLoader(val outcome: Outcome) : AdLoader

/** Turns an ad load's outcome into what shows the ad, for one ad format. */
abstract class BaseAdLoader(protected val adLoaderDelegate: AdLoaderDelegate, protected val adFormat: Int) {
    open fun createAdLoader(inventory: Outcome?): AdLoader? = inventory?.let { createLoader(it) }

    open fun createLoader(outcome: Outcome): AdOperation? = null
}
