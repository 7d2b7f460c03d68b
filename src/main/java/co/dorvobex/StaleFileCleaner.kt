/*
 * Deletes files in the cache directory that were last modified longer ago than FileCache.maxAge.
 */
package co.dorvobex

import kotlinx.coroutines.CoroutineScope

class StaleFileCleaner(private val owner: FileCache) : suspend (CoroutineScope) -> Unit? {
  override suspend fun invoke(scope: CoroutineScope): Unit? {
    // listFiles() returns null when the path is not a readable directory, and the task then
    // returns null instead of Unit.
    val files = owner.directory.value.listFiles() ?: return null
    for (file in files) {
      if (file.lastModified() + FileCache.maxAge < System.currentTimeMillis()) {
        file.delete()
      }
    }
    return Unit
  }
}
