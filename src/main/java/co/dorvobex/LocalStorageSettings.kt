/*
 * Keeps two Long settings, "period_millis" and "zone_id", in the "lsi_manager" object storage,
 * each reached through a StorageValue that looks up its entry.
 */
package co.dorvobex

internal class LocalStorageSettings(objectStorageProvider: ObjectStorageProvider) {
    private val periodStore: StorageValue<StorageEntry<Long>>
    private val zoneStore: StorageValue<StorageEntry<Long>>

    init {
        // Both entries come from this one storage handle, so reads and writes of period and zone
        // land in the same store.
        val storage = objectStorageProvider.provide("lsi_manager")
        periodStore = StorageValue { storage.get().entry<Long>("period_millis") }
        zoneStore = StorageValue { storage.get().entry<Long>("zone_id") }
    }

    suspend fun readPeriod() = periodStore.get().read()
    suspend fun writePeriod(value: Long) {
        periodStore.get().write(value)
    }

    suspend fun readZone() = zoneStore.get().read()
    suspend fun writeZone(value: Long) {
        zoneStore.get().write(value)
    }
}
