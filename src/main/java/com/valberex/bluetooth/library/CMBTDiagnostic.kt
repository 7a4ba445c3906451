/*
 * Marks a property as a diagnostic value and adds no members to CMBTProperty.
 */
package com.valberex.bluetooth.library

interface CMBTDiagnostic : CMBTProperty
