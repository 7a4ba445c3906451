package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Where a property lives on the module and how its bytes are read: the 2-byte register id (hex),
 * the calculation over the value bytes, signedness and how the value is shown.
 */
public class RegistryDataParseInfo {

  @SerializedName("registryId")
  private String registryId = null;

  @SerializedName("calculation")
  private String calculation = null;

  /**
   * Whether the calculated value is signed.
   */
  public enum TypeEnum {
    @SerializedName("SIGNED")
    SIGNED,
    @SerializedName("UNSIGNED")
    UNSIGNED
  }

  @SerializedName("type")
  private TypeEnum type = null;

  @SerializedName("show")
  private String show = null;

  @Schema(description = "")
  public String getRegistryId() {
    return registryId;
  }

  @Schema(description = "")
  public String getCalculation() {
    return calculation;
  }

  @Schema(description = "")
  public TypeEnum getType() {
    return type;
  }

  @Schema(description = "")
  public String getShow() {
    return show;
  }

  @Override
  public String toString() {
    return "class RegistryDataParseInfo {\n"
        + "    registryId: " + registryId + "\n"
        + "    calculation: " + calculation + "\n"
        + "    type: " + type + "\n"
        + "    show: " + show + "\n"
        + "}";
  }
}
