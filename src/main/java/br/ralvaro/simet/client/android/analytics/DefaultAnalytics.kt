/*
 * Sends each test lifecycle event to Firebase Analytics under a fixed event name, attaching the
 * reason string as a single bundle parameter for failures and warnings.
 */
package br.ralvaro.simet.client.android.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class DefaultAnalytics(private val context: Context) : Analytics {

    private val EVENT_TEST_STARTED = "test_started"

    private val EVENT_TEST_FINISHED = "test_finished"

    private val EVENT_TEST_FAIL = "test_fail"

    private val EVENT_WARNING = "warning"

    private val PARAM_TEST_FAIL_REASON = "test_fail_reason"

    private val PARAM_WARNING_REASON = "warning_reason"

    /**
     * Obtained once at construction from the given context and reused by every log call.
     */
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun logTestStarted() {
        // Started and finished events carry an empty bundle, so only the event name is recorded.
        firebaseAnalytics.logEvent(EVENT_TEST_STARTED, Bundle())
    }

    override fun logTestFinished() {
        firebaseAnalytics.logEvent(EVENT_TEST_FINISHED, Bundle())
    }

    override fun logTestFail(reason: String) {
        val bundle = Bundle()
        bundle.putString(PARAM_TEST_FAIL_REASON, reason)
        firebaseAnalytics.logEvent(EVENT_TEST_FAIL, bundle)
    }

    override fun logWarning(reason: String) {
        val bundle = Bundle()
        bundle.putString(PARAM_WARNING_REASON, reason)
        firebaseAnalytics.logEvent(EVENT_WARNING, bundle)
    }

}
