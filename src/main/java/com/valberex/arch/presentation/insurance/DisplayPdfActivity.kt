/*
 * Shows a PDF stored in the app's assets. The asset path arrives in the EXTRA_PDF_PATH intent
 * extra and is loaded into the layout's PDFView, opened at page 0.
 */
package com.valberex.arch.presentation.insurance

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valberex.architecture.Utils
import com.valberex.blix.R
import com.github.barteksc.pdfviewer.PDFView

class DisplayPdfActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_pdf)
        // The launching intent must supply this extra, or !! throws.
        val pdfName = intent.getStringExtra("EXTRA_PDF_PATH")!!
        showPdfFromAssets(pdfName)
    }

    private fun showPdfFromAssets(path: String) {
        findViewById<PDFView>(com.valberex.architecture.R.id.pdfView).fromAsset(path)
            .password(null)
            .defaultPage(0)
            .onPageError { page, _ -> Utils.loge("DisplayPdfActivity $page") }
            .load()
    }
}
