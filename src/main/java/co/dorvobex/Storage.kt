package co.dorvobex

import android.content.Context
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** A value created on the first get and kept from then on. */
class StorageValue<T>(private val create: suspend () -> T) {
    private val mutex = Mutex()
    private var created = false
    private var value: T? = null

    @Suppress("UNCHECKED_CAST")
    suspend fun get(): T = mutex.withLock {
        if (!created) {
            value = create()
            created = true
        }
        value as T
    }
}

/** Named stores: each keeps JSON text per key in the app's SharedPreferences of its name. */
class ObjectStorageProvider(private val context: Context) {
    fun provide(name: String): StorageValue<JsonClient> =
        StorageValue { JsonClient(context.getSharedPreferences(name, Context.MODE_PRIVATE)) }
}

/** Opens the store that the settings are kept in. */
interface StorageSource {
    suspend fun open(objectStorageProvider: ObjectStorageProvider): JsonClient
}

interface StoreProvider {
    suspend fun getStore(): JsonClient
}

interface RlTimestampsHolder {
    val storeProvider: StoreProvider
}

internal interface EntriesManager {
    val clientSource: StorageValue<JsonClient>
}

interface LogsSource {
    val objectStorageProvider: ObjectStorageProvider
}

/** The shared loaders that tasks run; the library's caller sets them. */
object Worker {
    lateinit var configLoader: RemoteConfigLoadCoroutine
}
