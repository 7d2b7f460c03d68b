package co.dorvobex

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

data class Settings(val version: Int, val rate: Double, val change: Long, val geoFlags: Int)

/** Where fresh settings come from. */
interface SettingsDataSource {
    suspend fun fetch(): Settings
}

/** A load's outcome as the settings state holds it. */
data class ResultHolder(val value: Any?, val failed: Boolean)

/** The settings kept in a store: loaded from it, or fetched from the data source and stored. */
internal class SettingsCache(private val settingsDataSource: SettingsDataSource, store: JsonClient) {
    private val entry = store.entry(
        "settings",
        { s: Settings -> JSONObject().put("version", s.version).put("rate", s.rate).put("change", s.change).put("geo_flags", s.geoFlags) },
        { json -> (json as JSONObject).run { Settings(getInt("version"), getDouble("rate"), getLong("change"), getInt("geo_flags")) } },
    )

    /** Null until the first load or refresh. */
    val state = MutableStateFlow<ResultHolder?>(null)

    suspend fun load(): Result<Settings> = entry.read()?.let { publish(Result.success(it)) } ?: refresh()

    /** Fetches fresh settings and stores them; a failed fetch keeps what was stored. */
    suspend fun refresh(): Result<Settings> =
        publish(runCatching { settingsDataSource.fetch() }.onSuccess { entry.write(it) })

    private fun publish(result: Result<Settings>): Result<Settings> {
        state.value = ResultHolder(result.getOrNull(), result.isFailure)
        return result
    }
}

/** The settings state as results: a failed load gives a failure, anything else a success. */
class StorageFlow(private val state: Flow<Any?>) : Flow<Result<Settings>> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Result<Settings>>) {
        state.collect(ResultMappingCollector(collector as FlowCollector<Result<*>?>))
    }
}

/** The settings of each state, or null where a load failed or none ran yet. */
class SettingsFlow(private val results: Flow<Result<Settings>>) : Flow<Settings?> {
    override suspend fun collect(collector: FlowCollector<Settings?>) {
        results.collect { collector.emit(it.getOrNull()) }
    }
}
