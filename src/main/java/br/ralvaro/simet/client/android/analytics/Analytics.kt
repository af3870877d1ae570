/*
 * Contract for reporting test lifecycle events and failure or warning reasons.
 */
package br.ralvaro.simet.client.android.analytics

interface Analytics {

    fun logTestStarted()

    fun logTestFinished()

    fun logTestFail(reason: String)

    fun logWarning(reason: String)

}
