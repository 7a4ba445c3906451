/*
 * Gson model of one characteristic: a metric name, its unit, a multiplier, register parse
 * descriptions for reading and for writing, and a list of named states. Every field starts null
 * and stays null when its JSON key is absent, so callers must null-check each getter.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * A live value of the vehicle (metric), read and/or written through module registers.
 */
public class Characteristic {

  @SerializedName("metric")
  private String metric = null;

  @SerializedName("unit")
  private String unit = null;

  @SerializedName("multiplyer")
  private Double multiplyer = null;

  @SerializedName("readInfo")
  private RegistryDataParseInfo readInfo = null;

  @SerializedName("writeInfo")
  private RegistryDataParseInfo writeInfo = null;

  /**
   * getStates returns this list itself, so any change made through it is seen by every holder of
   * this object.
   */
  @SerializedName("states")
  private List<State> states = null;

  @Schema(description = "")
  public String getMetric() {
    return metric;
  }

  @Schema(description = "")
  public String getUnit() {
    return unit;
  }

  @Schema(description = "")
  public Double getMultiplyer() {
    return multiplyer;
  }

  @Schema(description = "")
  public RegistryDataParseInfo getReadInfo() {
    return readInfo;
  }

  @Schema(description = "")
  public RegistryDataParseInfo getWriteInfo() {
    return writeInfo;
  }

  @Schema(description = "")
  public List<State> getStates() {
    return states;
  }
}
