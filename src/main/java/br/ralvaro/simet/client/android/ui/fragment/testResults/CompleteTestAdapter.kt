/*
 * Fills a ListView with one row per stored test result, showing date, operator name, a network
 * icon, download and upload speeds split into number and unit, and a quality face icon. setData
 * replaces the list and asks the view to redraw. getView inflates a row only when no recycled view
 * is given, caches its child views in a ViewHolder stored in the row's tag, and passes every row,
 * new or recycled, to bindView. bindView first sets the face through calculateAvailableFeatures,
 * then picks mobile or Wi-Fi handling from the connection type.
 */
package br.ralvaro.simet.client.android.ui.fragment.testResults

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import br.ralvaro.simet.client.android.R
import br.ralvaro.simet.client.android.extensions.formattedDate
import br.ralvaro.simet.client.android.model.NetworkTypeTracerModel
import br.ralvaro.simet.client.android.model.PersistentResultModel
import br.ralvaro.simet.client.android.util.SimetCalculator
import br.ralvaro.simet.client.android.util.SimetUnitConverter

class CompleteTestAdapter : BaseAdapter() {
    /**
     * Starts empty, so getCount returns 0 until setData is called; the list reference is kept as
     * given.
     */
    private var results: List<PersistentResultModel> = emptyList()

    fun setData(results: List<PersistentResultModel>) {
        this.results = results
        // Without this call the ListView keeps the old row count and contents.
        notifyDataSetChanged()
    }

    override fun getCount(): Int = results.size

    override fun getItem(position: Int): PersistentResultModel = results[position]

    /**
     * Ids are plain positions, so an id points to a different result after setData changes the
     * list.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * A recycled convertView must come from this adapter, because the else branch casts its tag to
     * ViewHolder.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = if (convertView == null) {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.row_completetestitem, parent, false)
        val viewHolder = ViewHolder(
            inflate.findViewById<TextView>(R.id.row_completetestitem_datetxt)!!,
            inflate.findViewById<TextView>(R.id.row_completetestitem_providertxt)!!,
            inflate.findViewById<ImageView>(R.id.row_completetestitem_networkimg)!!,
            inflate.findViewById<TextView>(R.id.row_completetestitem_downloadtxt)!!,
            inflate.findViewById<TextView>(R.id.row_completetestitem_downloadlabel)!!,
            inflate.findViewById<TextView>(R.id.row_completetestitem_uploadtxt)!!,
            inflate.findViewById<TextView>(R.id.row_completetestitem_uploadlabel)!!,
            inflate.findViewById<ImageView>(R.id.row_completetestitem_dool)!!
        )
        // Storing the holder in the tag lets recycled rows skip the findViewById lookups; the cast
        // at the recycled branch depends on this.
        inflate.tag = viewHolder

        bindView(results[position], viewHolder)

        inflate
    } else {
        val completeTestItemModel = results[position]
        bindView(completeTestItemModel, convertView.tag as ViewHolder)
        convertView
    }

    private fun bindView(pResult: PersistentResultModel, convertView: ViewHolder) {
        calculateAvailableFeatures(convertView.dool, pResult)
        convertView.date.text = pResult.horaTeste.formattedDate()
        convertView.provider.text = pResult.nomeOperadora

        val downloadSpeed: String
        val downloadSpeedUnit: String
        val uploadSpeed: String
        val uploadSpeedUnit: String
        // Only the exact strings "mobile" or "MOVEL" count as mobile, and any other value, null
        // included, goes to the Wi-Fi branch. Mobile rows show the average TCP throughput and the
        // icon of the predominant network type, while other rows show the median.
        if (pResult.tipoConexao != null && (pResult.tipoConexao == "mobile" || pResult.tipoConexao == "MOVEL")) {
            val networkTypeTracerModel = NetworkTypeTracerModel(
                pResult.usoWifi,
                pResult.uso2G,
                pResult.uso3G,
                pResult.uso4G,
                pResult.tipoConexao
            )
            convertView.network.setImageResource(networkTypeTracerModel.perdominantTypeImgId)

            // The converted string is split on spaces: the piece before the first space becomes
            // the number and the next piece the unit. The string must contain a space, or reading
            // index 1 fails.
            downloadSpeed =
                SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(pResult.resultadoTcpDownload))
                    .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            downloadSpeedUnit =
                SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(pResult.resultadoTcpDownload))
                    .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            uploadSpeed =
                SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(pResult.resultadoTcpUpload))
                    .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            uploadSpeedUnit =
                SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(pResult.resultadoTcpUpload))
                    .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        } else {
            // Every non-mobile connection gets the Wi-Fi icon, whatever the actual type string is.
            convertView.network.setImageResource(R.drawable.ic_wifi)
            downloadSpeed =
                SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp2(pResult.resultadoTcpDownload))
                    .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            downloadSpeedUnit =
                SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp2(pResult.resultadoTcpDownload))
                    .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            uploadSpeed =
                SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp2(pResult.resultadoTcpUpload))
                    .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            uploadSpeedUnit =
                SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp2(pResult.resultadoTcpUpload))
                    .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        }

        convertView.downloadSpeed.text = downloadSpeed
        convertView.downloadUnit.text = downloadSpeedUnit
        convertView.uploadSpeed.text = uploadSpeed
        convertView.uploadUnit.text = uploadSpeedUnit
    }

    // Picks the quality face icon (angry, sad or happy) from the measured results.
    private fun calculateAvailableFeatures(dool: ImageView, result: PersistentResultModel) {
        // Throughput and jitter averages are divided by 1000 before the checks below, so the 512,
        // 640 and 1024 limits apply to the scaled values. Latency is divided by 1000 only inside
        // the comparison, and packet loss is multiplied by 100 before it is compared with 2.
        val resultadoTcpDownload: Double = SimetCalculator.getAvgResultTcp2(result.resultadoTcpDownload) / 1000
        val resultadoTcpUpload: Double = SimetCalculator.getAvgResultTcp2(result.resultadoTcpUpload) / 1000
        val resultadoUdpDownload: Double = SimetCalculator.getAvgResultUdp2(result.resultadoUdpDownload) / 1000
        val resultadoUdpUpload: Double = SimetCalculator.getAvgResultUdp2(result.resultadoUdpUpload) / 1000
        val resultadoLatencia: Double = SimetCalculator.getAvgResultTime2(result.resultadoLatencia)
        val resultadoJitterDownload: Double = SimetCalculator.getJitter2(result.resultadoJitterDownload) / 1000
        val resultadoJitterUpload: Double = SimetCalculator.getJitter2(result.resultadoJitterUpload) / 1000
        val perdaDePacote: Double = result.perdaDePacotesEmPct * 100.0

        // Any single condition here makes the icon angry. For example, a latency average of 90000
        // becomes 90 after the division, which is above 80 and so gives angry.
        if (resultadoTcpDownload <= 512 ||
            resultadoUdpDownload <= 512 ||
            resultadoUdpUpload <= 512 ||
            resultadoLatencia / 1000 > 80 ||
            resultadoJitterDownload > 50 ||
            resultadoJitterUpload > 50 ||
            perdaDePacote > 2
        ) {
            dool.setImageResource(R.drawable.ic_angry)
            return
        }

        // This is reached only when no angry condition holds. For TCP download, an average of
        // 800000 scales to 800, which is above 512 but below 1024, so the icon is sad. A scaled
        // value of exactly 512 is angry, and 1024 or more passes this check.
        if (resultadoTcpDownload < 1024 ||
            resultadoUdpDownload < 640 ||
            resultadoUdpUpload < 640
        ) {
            dool.setImageResource(R.drawable.ic_sad)
            return
        }

        dool.setImageResource(R.drawable.ic_happy)
    }

    /**
     * Holds the eight views looked up once per inflated row. Its constructor arguments are
     * positional, so their order must match the findViewById calls in getView.
     */
    data class ViewHolder(
        val date: TextView,
        val provider: TextView,
        val network: ImageView,
        val downloadSpeed: TextView,
        val downloadUnit: TextView,
        val uploadSpeed: TextView,
        val uploadUnit: TextView,
        val dool: ImageView
    )
}
