package com.valberex.arch.presentation.insurance

/**
 * Intent extra key for a PDF path. Sender and receiver must use this same constant.
 */
const val EXTRA_PDF_PATH = "EXTRA_PDF_PATH"
