/*
 * Reports a measurement hash to the injected handler when it is null or carries a prefix marking a
 * randomly generated measure.
 */
package br.ralvaro.simet.client.android.util

import android.content.Context

import br.ralvaro.simet.client.android.util.UnexpectedBehaviorHandler.UnexpectedBehaviorHandler

class HashMeasureValidator(
    val unexpectedBehavior: UnexpectedBehaviorHandler,
    val context: Context?
) {
    fun validateRandomHashMeasure(hashMeasure: String?) {
        // Prefixes match case-insensitively; a null hash makes both safe-call checks false, so the
        // last test is what catches it.
        if (hashMeasure?.startsWith("ANDROID-GENRANDMEASURE", true) == true
            || hashMeasure?.startsWith("GENRANDMEASURE", true) == true
            || hashMeasure == null
        ) {
            unexpectedBehavior.throwExceptionWhenDevelopment(
                "Random generated HashMeasure: $hashMeasure",
                context
            )
        }
    }
}
