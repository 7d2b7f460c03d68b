/*
 * Declares the interstitial loader type.
 */
package co.dorvobex.interstitial

interface InterstitialLoader
