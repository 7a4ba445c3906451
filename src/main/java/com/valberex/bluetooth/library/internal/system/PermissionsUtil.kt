/*
 * Declares an empty internal class with no members.
 */
package com.valberex.bluetooth.library.internal.system

internal class PermissionsUtil {}
