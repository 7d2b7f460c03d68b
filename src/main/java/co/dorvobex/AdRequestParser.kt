/*
 * Turns a JSONObject into an ad request: if a "width" key is present it builds a ZoneSizeRequest
 * with width and height, otherwise a ZoneRequest. Both kinds read zone_id and vars, and the
 * injected VarsParser parses vars.
 */
package co.dorvobex

import co.dorvobex.domain.RequestVars

import org.json.JSONObject

internal class AdRequestParser(private val varsParser: VarsParser) : FromJsonAdapter<AdRequest> {
    override fun parse(from: Any): AdRequest {
        from as JSONObject
        // Only the key has to exist. {"zone_id":7,"vars":{},"width":300} yields a ZoneSizeRequest
        // with width 300, and height is read the same way.
        return if (from.has("width")) {
            // getLong and getJSONObject throw JSONException when zone_id or vars is missing.
            val zoneId = from.getLong("zone_id")
            val varsJson = from.getJSONObject("vars")
            val vars: RequestVars = varsParser.parse(varsJson)
            val experiment = from.optIntOrNull("experiment")
            val width = from.optIntOrNull("width")
            val height = from.optIntOrNull("height")
            ZoneSizeRequest(
                zoneId = zoneId,
                vars = vars,
                experiment = experiment,
                width = width,
                height = height
            )
        } else {
            val zoneId = from.getLong("zone_id")
            val varsJson = from.getJSONObject("vars")
            val vars: RequestVars = varsParser.parse(varsJson)
            val experiment = from.optIntOrNull("experiment")
            ZoneRequest(
                zoneId = zoneId,
                vars = vars,
                experiment = experiment
            )
        }
    }
}
