/*
 * Groups three public, final values of caller-chosen types (a registry id, a unique property id
 * and an observable), each set once in the constructor.
 */
package com.valberex.bluetooth.lite.internal.types;

public class NotificationEntry<T1, T2, T3> {
    public final T1 registryId;
    public final T2 uniquePropertyId;
    public final T3 observable;

    public NotificationEntry(T1 registryId, T2 uniquePropertyId, T3 observable) {
        this.registryId = registryId;
        this.uniquePropertyId = uniquePropertyId;
        this.observable = observable;
    }
}
