package com.valberex.bluetooth.library.internal.types

/**
 * Groups a registry id, a unique property id and an observable, each of a caller-chosen type, in
 * read-only fields.
 */
class NotificationEntry<T1, T2, T3>(val registryId: T1, val uniquePropertyId: T2, val observable: T3)
