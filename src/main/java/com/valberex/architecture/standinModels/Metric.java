/*
 * Names of the vehicle values a characteristic can carry. They run from lights and assist level
 * through battery, motion and rider figures to diagnostics and the two bms_ values.
 */
package com.valberex.architecture.standinModels;

public enum Metric {
  lights,
  assist_level,

  lock_state,

  state_of_charge,
  remaining_capacity,
  voltage,
  temperature,
  range,
  current,
  power,
  speed,
  total_distance,
  trip_distance,
  cadence,
  cycle_count,
  health,

  drivetrain_temperature,

  rider_torque,
  rider_power,

  buffer_battery_soc,

  diagnostics_data,
  speed_mode,
  vehicle_orientation,

  bms_1_soc,
  bms_2_soc
}
