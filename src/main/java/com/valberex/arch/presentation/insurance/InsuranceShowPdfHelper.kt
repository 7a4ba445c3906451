/*
 * Opens bundled PDF documents by starting DisplayPdfActivity with a file name as an intent extra.
 * Consumer info, data protection and the tutorial FAQ use fixed files. The IPID and AVB documents
 * are chosen by tariff: UNKNOWN throws, and any tariff without a branch opens nothing.
 */
package com.valberex.arch.presentation.insurance

import android.content.Context
import android.content.Intent
import com.valberex.arch.data.TariffType
import com.valberex.arch.data.TariffType.UNKNOWN
import com.valberex.arch.data.TariffType.kasko
import com.valberex.arch.data.TariffType.theft
import com.valberex.arch.data.TariffType.theft_kasko

class InsuranceShowPdfHelper {

    fun showConsumerInfo(context: Context) {
        openPdfFromAssets(context, "consumer_info.pdf")
    }

    fun showDataProtectionInfo(context: Context) {
        openPdfFromAssets(context, "data_protection.pdf")
    }

    fun showInsuranceTutorialFaq(context: Context) {
        openPdfFromAssets(context, "insurance_tutorial_faq.pdf")
    }

    /**
     * For example, theft opens IpidD.pdf and theft_kasko opens IpidKD.pdf. UNKNOWN throws a
     * RuntimeException that reaches the caller.
     */
    fun showIpidInfo(context: Context, tariffType: TariffType) {
        when (tariffType) {
            UNKNOWN -> throw RuntimeException("consumerIpidLinkClicked can not show : $tariffType")
            theft_kasko -> {
                openPdfFromAssets(context, "IpidKD.pdf")
            }
            theft -> {
                openPdfFromAssets(context, "IpidD.pdf")
            }
            kasko -> {
                openPdfFromAssets(context, "IpidK.pdf")
            }
            else -> {
            }
        }
    }

    /**
     * Uses the same tariff mapping as showIpidInfo with the Avb file names; kasko opens AvbK.pdf.
     */
    fun consumerAvbLinkClicked(context: Context, tariffType: TariffType) {
        when (tariffType) {
            UNKNOWN -> throw RuntimeException("consumerIpidLinkClicked can not show : $tariffType")
            theft_kasko -> {
                openPdfFromAssets(context, "AvbKD.pdf")
            }
            theft -> {
                openPdfFromAssets(context, "AvbD.pdf")
            }
            kasko -> {
                openPdfFromAssets(context, "AvbK.pdf")
            }
            else -> {
            }
        }
    }

    /**
     * The file name travels as a string extra under the key EXTRA_PDF_PATH. The callers in this
     * document pass an Activity as the context.
     */
    private fun openPdfFromAssets(context: Context, path: String) {
        val i = Intent(context, DisplayPdfActivity::class.java)
        i.putExtra("EXTRA_PDF_PATH", path)
        context.startActivity(i)
    }
}
