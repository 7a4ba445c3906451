/*
 * Holds a document's optional url and an id reassignable after creation.
 */
package com.valberex.arch.data

data class Document(
    var id: Long,
    val url: String?
)
