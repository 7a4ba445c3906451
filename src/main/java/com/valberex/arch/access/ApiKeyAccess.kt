/*
 * Marker interface with no members, implemented by ApiKeyAccessImp.
 */
package com.valberex.arch.access

interface ApiKeyAccess
