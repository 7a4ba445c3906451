package com.valberex.arch.access

/**
 * Body of the document upload: the image, base64-encoded.
 */
data class InsuranceDocument(val base64content: String)
