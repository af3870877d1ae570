/*
 * Handles unexpected behavior by logging the description as an analytics warning, built from the
 * given context.
 */
package br.ralvaro.simet.client.android.util.UnexpectedBehaviorHandler

import android.content.Context

import br.ralvaro.simet.client.android.analytics.DefaultAnalytics

class UnexpectedBehavior : UnexpectedBehaviorHandler {
    override fun throwExceptionWhenDevelopment(description: String, context: Context?) {
        // A null context skips reporting entirely, and no exception is raised.
        if (context != null) DefaultAnalytics(context).logWarning(
            description
        )
    }
}
