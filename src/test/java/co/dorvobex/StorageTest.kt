/*
 * Checks that stored entries read back what was written, through several task and lambda wrappers
 * over stores from one ObjectStorageProvider. Each wrapper returns an entry for a named key. The
 * test writes through one wrapper instance and reads through a fresh one, showing the value lives
 * in the store rather than in the wrapper. The second test checks that ConfigRepository reads,
 * observes and refreshes settings from a fake source that can be switched to fail.
 */
package co.dorvobex

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val provider = ObjectStorageProvider(RuntimeEnvironment.getApplication())

    @Suppress("UNCHECKED_CAST")
    private fun <T> entryOf(value: Any?) = value as StorageEntry<T>

    @Test
    fun storedEntriesReadBackWhatWasWritten() = runBlocking {
        val settings = LocalStorageSettings(provider)
        assertNull(settings.readPeriod())
        settings.writePeriod(60_000)
        settings.writeZone(7)
        // A fresh LocalStorageSettings on the same provider sees the period, so it is stored
        // rather than held in the object; before any write, readPeriod gives null.
        assertEquals(60_000L, LocalStorageSettings(provider).readPeriod())
        assertEquals(7L, settings.readZone())

        val store = provider.provide("tasks").get()
        val stores = object : StoreProvider, RlTimestampsHolder {
            override suspend fun getStore() = store
            // The object names itself as storeProvider, so RlTimestampsTask reaches the same store
            // that NamedRequestTask uses.
            override val storeProvider = this
        }
        entryOf<Int>(NamedRequestTask(stores, "count")()).write(3)
        assertEquals(3, entryOf<Int>(NamedRequestTask(stores, "count")()).read())
        entryOf<List<Long>>(RlTimestampsTask(stores)()).write(listOf(1L, 2L))
        assertEquals(listOf(1L, 2L), entryOf<List<Long>>(RlTimestampsTask(stores)()).read())

        val source = StorageValue { store }
        entryOf<Any?>(AwaitAndRequestLambda(source, "a")()).write(5)
        // Writing through AwaitAndRequestLambda and reading through AwaitAndSubscribeLambda with
        // the same key a shows both resolve to one entry.
        assertEquals(5, entryOf<Any?>(AwaitAndSubscribeLambda(source, "a")()).read())
        entryOf<Any?>(LoadSuspendLambda(source, "placement")()).write("x")
        assertEquals("x", entryOf<Any?>(LoadSuspendLambda(source, "placement")()).read())

        val entries = EntriesLoadCoroutine(object : EntriesManager { override val clientSource = source })
        // load gives an empty list while entries is unset, and the written list afterwards.
        assertEquals(emptyList<String>(), entries.load())
        store.entry<List<String>>("entries").write(listOf("a", "b"))
        assertEquals(listOf("a", "b"), entries.load())
        // ConfigLoadTask is built with no loader; the 30 it returns comes from the settings store
        // that the static Worker.configLoader is set to read, so that must be set first.
        Worker.configLoader = RemoteConfigLoadCoroutine(provider.provide("settings"), "interval")
        provider.provide("settings").get().entry<Long>("interval").write(30L)
        assertEquals(30L, ConfigLoadTask()())
        // A key never written loads as null.
        assertNull(RemoteConfigLoadCoroutine(source, "unset").load())

        // LogsLoader opens the provider's logs store, so the line written through it reads back
        // when that store is opened directly.
        LogsLoader(object : LogsSource { override val objectStorageProvider = provider }).load().get().entry<String>("line").write("log")
        assertEquals("log", provider.provide("logs").get().entry<String>("line").read())
    }

    @Test
    fun configRepositoryReadsObservesAndRefreshes() = runBlocking {
        var next = Settings(1, 0.5, 10L, 3)
        var fail = false
        val repository = ConfigRepository(
            object : SettingsDataSource {
                override suspend fun fetch() = if (fail) throw IOException("offline") else next
            },
            provider,
            object : StorageSource {
                override suspend fun open(objectStorageProvider: ObjectStorageProvider) = objectStorageProvider.provide("config").get()
            },
        )
        // readFirst is null before any read and 1 afterwards, so the first read fetches and stores
        // the settings.
        assertNull(repository.readFirst())
        assertEquals(1, repository.readVersion())
        assertEquals(0.5, repository.readRate()!!, 0.0)
        assertEquals(10L, repository.readChange())
        assertEquals(3, repository.readGeoFlags())
        assertEquals(1, repository.readFirst())

        val seen = mutableListOf<Int?>()
        // Collecting on Unconfined runs each emission inside the call that caused it, so seen is
        // filled before refresh returns.
        val observer = launch(Dispatchers.Unconfined) { repository.observeSettings().collect { seen += it?.version } }
        next = Settings(2, 0.5, 20L, 3)
        repository.refresh()
        fail = true
        repository.refresh()
        observer.cancel()
        // Here 1 is the first value, 2 the successful refresh and null the failed one. readVersion
        // still gives 2, so a failure sends null to observers but keeps the stored settings.
        assertEquals(listOf(1, 2, null), seen)
        assertEquals(2, repository.readVersion())
    }
}
