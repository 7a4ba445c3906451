/*
 * Shows the insurance terms page for one tariff. The tariff arrives as an int extra and is looked
 * up in a table of heading resource and local HTML page. The heading goes into a TextView and the
 * page into a WebView. A custom WebViewClient intercepts every link and uses its last path segment
 * to open the matching PDF through InsuranceShowPdfHelper. setupDetails must fill the table before
 * the lookup, and type must be set before any link click, because the IPID and AVB links depend on
 * it.
 */
package com.valberex.arch.presentation.insurance

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valberex.arch.data.TariffType
import com.valberex.arch.data.TariffType.kasko
import com.valberex.arch.data.TariffType.theft
import com.valberex.arch.data.TariffType.theft_kasko
import com.valberex.architecture.Utils
import com.valberex.blix.R
import java.util.EnumMap
import java.util.Locale

class InsuranceTermsActivity : AppCompatActivity() {

    /**
     * Set in onCreate; the ipid and avb link handlers read it to pick the tariff-specific PDF.
     */
    lateinit var type: TariffType
    /**
     * Gets entries only for kasko, theft and theft_kasko.
     */
    private val details = EnumMap<TariffType, InsuranceDetailParams>(TariffType::class.java)
    private val showInsurancePdfHelper = InsuranceShowPdfHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before details[type] is read below.
        setupDetails()

        setContentView(R.layout.insurance_terms_activity)

        // -2 is the fallback passed to fromInt when the extra is missing.
        val t = intent.getIntExtra(INSURANCE_TERMS_PARAMS, -2)
        type = TariffType.fromInt(t)

        // The !! throws NullPointerException for any tariff without an entry, such as one that
        // setupDetails only logs.
        val paramsDetails = details[type]!!

        findViewById<TextView>(R.id.details_heading).setText(paramsDetails.header)

        // Links in the terms page open the matching PDF instead of navigating
        val webClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val urlSplit = url.split('/')
                when (urlSplit[urlSplit.size - 1].lowercase(Locale.ROOT)) {
                    "avb" -> avbClicked()
                    "data" -> dataClicked()
                    "ipid" -> ipidClicked()
                    "info" -> infoClicked()
                }
                // Returning true stops the WebView from loading every link, so a link with an
                // unmatched segment does nothing.
                return true
            }
        }

        findViewById<WebView>(R.id.webview).webViewClient = webClient
        findViewById<WebView>(R.id.webview).loadUrl(paramsDetails.url)
    }

    private fun dataClicked() {
        showInsurancePdfHelper.showDataProtectionInfo(this)
    }

    private fun infoClicked() {
        showInsurancePdfHelper.showConsumerInfo(this)
    }

    private fun ipidClicked() {
        showInsurancePdfHelper.showIpidInfo(this, type)
    }

    private fun avbClicked() {
        showInsurancePdfHelper.consumerAvbLinkClicked(this, type)
    }

    /**
     * Builds one entry per supported tariff by walking all enum values.
     */
    private fun setupDetails() {

        for (t in TariffType.values()) {
            when (t) {
                kasko -> {
                    details[t] = InsuranceDetailParams(
                            R.string.insurance_kasko_heading,
                            "file:///android_asset/web/kasko_details.html"
                    )
                }
                theft -> {
                    details[t] = InsuranceDetailParams(
                            R.string.insurance_theft_heading,
                            "file:///android_asset/web/theft_details.html"
                    )
                }
                theft_kasko -> {
                    details[t] = InsuranceDetailParams(
                            R.string.insurance_full_kasko_heading,
                            "file:///android_asset/web/full_kasko_details.html"
                    )
                }
                else -> {
                    // Unsupported tariffs are only logged and get no entry.
                    Utils.loge("InsuranceTermsActivity. Not implemented : $t")
                }
            }
        }
    }
}
