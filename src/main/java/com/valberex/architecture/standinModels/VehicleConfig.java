/*
 * Empty type with no fields or behaviour.
 */
package com.valberex.architecture.standinModels;

public class VehicleConfig {
}
