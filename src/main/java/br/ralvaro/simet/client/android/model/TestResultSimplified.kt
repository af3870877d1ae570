/*
 * Holds averaged metrics from one test and grades them into a three-level rating for several uses.
 * Each rating checks the POOR conditions first, then the FAIR thresholds, and falls back to GOOD,
 * so failing any POOR condition decides the result regardless of the other values. All ratings
 * except site access share the latency, jitter and loss test in the private helper.
 */
package br.ralvaro.simet.client.android.model

data class TestResultSimplified(val testDateFormatted: String,
                                val averageTcpDownload: Double,
                                val averageUdpDownload: Double,
                                val averageUdpUpload: Double,
                                val averageRoundTripTime: Double,
                                val averageJitterDownload: Double,
                                val averageJitterUpload: Double,
                                val dataLossPercentage: Double) {

    fun accessSiteRating(): ConnectionRatingScale {
        return when {
            // Unlike the other ratings, only download jitter is checked here, so high upload
            // jitter alone never makes this POOR.
            averageTcpDownload <= 128 ||
            averageRoundTripTime > 80 ||
            averageJitterDownload > 50 ||
            dataLossPercentage > 2 -> ConnectionRatingScale.POOR

            // Example: download 200, round trip 30, jitter 10, loss 0 passes every POOR check and
            // gives FAIR; exactly 256 gives GOOD.
            averageTcpDownload < 256 -> ConnectionRatingScale.FAIR

            else -> ConnectionRatingScale.GOOD
        }
    }

    fun voipRating(): ConnectionRatingScale {
        return when {
            // Both directions must clear the bounds: download 70 with upload 48 is POOR, since 48
            // is not above 48.
            averageUdpDownload <= 48 ||
            averageUdpUpload <= 48 ||
            isPoorConnectionOnOtherFactors() -> ConnectionRatingScale.POOR

            averageUdpDownload < 64 ||
            averageUdpUpload < 64 -> ConnectionRatingScale.FAIR

            else -> ConnectionRatingScale.GOOD
        }
    }

    fun videoCallRating(): ConnectionRatingScale {
        return when {
            averageUdpDownload <= 512 ||
            averageUdpUpload <= 512 ||
            isPoorConnectionOnOtherFactors() -> ConnectionRatingScale.POOR

            averageUdpDownload < 640 ||
            averageUdpUpload < 640 -> ConnectionRatingScale.FAIR

            else -> ConnectionRatingScale.GOOD
        }
    }

    fun videoLoadRating(): ConnectionRatingScale {
        return when {
            averageTcpDownload <= 512 ||
            isPoorConnectionOnOtherFactors() -> ConnectionRatingScale.POOR

            averageTcpDownload < 1024 -> ConnectionRatingScale.FAIR

            else -> ConnectionRatingScale.GOOD
        }
    }

    fun overallRating(): ConnectionRatingScale {
        return when {
            averageTcpDownload <= 512 ||
            averageUdpDownload <= 512 ||
            averageUdpUpload <= 512 ||
            isPoorConnectionOnOtherFactors() -> ConnectionRatingScale.POOR

            averageTcpDownload < 1024 ||
            averageUdpDownload < 640 ||
            averageUdpUpload < 640 -> ConnectionRatingScale.FAIR

            else -> ConnectionRatingScale.GOOD
        }
    }

    /**
     * Any single breach suffices: a round trip of 81 makes every rating that calls this POOR.
     */
    private fun isPoorConnectionOnOtherFactors(): Boolean =
        averageRoundTripTime > 80 ||
        averageJitterDownload > 50 ||
        averageJitterUpload > 50 ||
        dataLossPercentage > 2

}
