/*
 * Declares the app-open loader type.
 */
package co.dorvobex.appopen

interface AppOpenLoader
