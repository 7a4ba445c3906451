package com.valberex.architecture.component.shared.model;

/**
 * Rewrites data on its way into a Model, before the equality check.
 */
public interface ModelFilter<T> {

    T filter(T data);
}
