/*
 * Formats dates for display and maps a connection rating to a coloured circle drawable on text
 * views or a face icon on image views.
 */
package br.ralvaro.simet.client.android.extensions

import android.widget.ImageView
import android.widget.TextView
import br.ralvaro.simet.client.android.R
import br.ralvaro.simet.client.android.model.ConnectionRatingScale
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.formattedDate(): String {
    // Day, month, year, then 24-hour time; a new formatter is built on each call, in the default
    // locale.
    val pattern = "dd/MM/yyyy HH:mm"
    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
    return sdf.format(this)
}

fun TextView.setConnectionState(connectionRatingScale: ConnectionRatingScale) {
    when(connectionRatingScale) {
        // The drawable is placed on the left of the text; the zeros clear the other three sides.
        ConnectionRatingScale.POOR -> setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_redcircle, 0, 0, 0)

        ConnectionRatingScale.FAIR -> setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_yellowcircle, 0, 0, 0)

        ConnectionRatingScale.GOOD -> setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_greencircle, 0, 0, 0)
    }
}

fun ImageView.setConnectionState(connectionRatingScale: ConnectionRatingScale) {
    when(connectionRatingScale) {
        ConnectionRatingScale.POOR -> setImageResource(R.drawable.ic_angry)

        ConnectionRatingScale.FAIR -> setImageResource(R.drawable.ic_sad)

        ConnectionRatingScale.GOOD -> setImageResource(R.drawable.ic_happy)
    }
}
