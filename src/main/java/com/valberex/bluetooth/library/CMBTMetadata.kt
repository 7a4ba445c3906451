/*
 * Marks a property as metadata and adds no members to CMBTProperty.
 */
package com.valberex.bluetooth.library

interface CMBTMetadata : CMBTProperty
