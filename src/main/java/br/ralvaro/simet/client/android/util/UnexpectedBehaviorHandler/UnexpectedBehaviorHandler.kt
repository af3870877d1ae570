/*
 * Contract for reporting an unexpected condition, with an optional context.
 */
package br.ralvaro.simet.client.android.util.UnexpectedBehaviorHandler

import android.content.Context

interface UnexpectedBehaviorHandler {
    fun throwExceptionWhenDevelopment(description: String, context: Context?)
}
