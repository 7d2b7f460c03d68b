/*
 * Suspending task that returns whatever Worker.configLoader.load() produces.
 */
package co.dorvobex

class ConfigLoadTask : suspend () -> Any? {
  override suspend fun invoke(): Any? {
    return Worker.configLoader.load()
  }
}
