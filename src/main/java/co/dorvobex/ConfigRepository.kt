/*
 * Reads settings fields through a SettingsCache built from the settings data source and the opened
 * storage. Each read* call runs load() and returns null when getOrNull gives null. readFirst and
 * observeSettings use the cache's state instead of loading.
 */
package co.dorvobex

import kotlinx.coroutines.flow.first

internal class ConfigRepository(
    private val settingsDataSource: SettingsDataSource,
    private val objectStorageProvider: ObjectStorageProvider,
    private val storage: StorageSource,
) {

    private val cachedFlow = StorageValue { storage.open(objectStorageProvider) }

    /**
     * This is built from cachedFlow.get(), so storage is opened before the cache exists.
     */
    private val fetchedFlow = StorageValue { SettingsCache(settingsDataSource, cachedFlow.get()) }

    suspend fun readVersion() = fetchedFlow.get().load().getOrNull()?.version

    suspend fun readRate() = fetchedFlow.get().load().getOrNull()?.rate

    suspend fun readChange() = fetchedFlow.get().load().getOrNull()?.change

    suspend fun readGeoFlags() = fetchedFlow.get().load().getOrNull()?.geoFlags

    // Takes the first value of the settings state instead of loading.
    suspend fun readFirst() = StorageFlow(fetchedFlow.get().state).first().getOrNull()?.version

    suspend fun observeSettings() = SettingsFlow(StorageFlow(fetchedFlow.get().state))

    suspend fun refresh() {
        fetchedFlow.get().refresh()
    }
}
