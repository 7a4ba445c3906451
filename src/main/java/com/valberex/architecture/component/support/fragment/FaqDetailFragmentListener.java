/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.valberex.architecture.component.support.fragment;

public interface FaqDetailFragmentListener {
}
