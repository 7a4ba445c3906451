/*
 * Units a characteristic's value can be shown in, from voltage, power and distance to speed,
 * temperature, current, rotation and torque.
 */
package com.valberex.architecture.standinModels;

public enum Unit {

  volt,
  milliVolt,
  watt,
  percent,
  meter,
  feet,
  kilometer,
  miles,
  miles_per_hour,
  km_per_hour,
  meter_per_hour,
  milliseconds,
  celsius,
  fahrenheit,
  ampere,
  integer,
  milli_ampere_hour,
  round_per_minute,
  rpm,
  Nm,
  newton_meter
}
