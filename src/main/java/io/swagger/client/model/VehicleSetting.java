/*
 * Gson model of one adjustable setting: identifiers and a type string, a unit and multiplier, a
 * minimum, maximum and default, a value offset, and register parse descriptions for reading and
 * for writing. The getters hand the fields out exactly as parsed.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A user-adjustable vehicle setting stored in module registers.
 */
public class VehicleSetting {

  @SerializedName("uniqueId")
  private String uniqueId = null;

  @SerializedName("groupId")
  private String groupId = null;

  @SerializedName("type")
  private String type = null;

  @SerializedName("unit")
  private String unit = null;

  /**
   * Gson binds this field only to a JSON key spelled exactly as written here, the same key
   * Characteristic uses.
   */
  @SerializedName("multiplyer")
  private Double multiplyer = null;

  /**
   * minValue, maxValue and defaultValue are boxed Longs, so each is null, not zero, when its key
   * is absent. Nothing in this class relates the three to one another.
   */
  @SerializedName("minValue")
  private Long minValue = null;

  @SerializedName("maxValue")
  private Long maxValue = null;

  @SerializedName("defaultValue")
  private Long defaultValue = null;

  /**
   * valueOffset is an Integer while the range fields are Longs; like them, it is null when its key
   * is absent.
   */
  @SerializedName("valueOffset")
  private Integer valueOffset = null;

  /**
   * A setting carries separate read and write descriptions, so it can be read from one register
   * and written to another.
   */
  @SerializedName("readInfo")
  private RegistryDataParseInfo readInfo = null;

  @SerializedName("writeInfo")
  private RegistryDataParseInfo writeInfo = null;

  @Schema(description = "")
  public String getUniqueId() {
    return uniqueId;
  }

  @Schema(description = "")
  public String getGroupId() {
    return groupId;
  }

  @Schema(description = "")
  public String getType() {
    return type;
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
  public Long getMinValue() {
    return minValue;
  }

  @Schema(description = "")
  public Long getMaxValue() {
    return maxValue;
  }

  @Schema(description = "")
  public Long getDefaultValue() {
    return defaultValue;
  }

  @Schema(description = "")
  public Integer getValueOffset() {
    return valueOffset;
  }

  @Schema(description = "")
  public RegistryDataParseInfo getReadInfo() {
    return readInfo;
  }

  @Schema(description = "")
  public RegistryDataParseInfo getWriteInfo() {
    return writeInfo;
  }
}
