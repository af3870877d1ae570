/*
 * Three-level rating, ordered from worst to best, used to grade test results.
 */
package br.ralvaro.simet.client.android.model

enum class ConnectionRatingScale {
    POOR,
    FAIR,
    GOOD
}
