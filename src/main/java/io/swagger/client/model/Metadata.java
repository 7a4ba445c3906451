/*
 * Gson model of one metadata entry: a nameRes string and RegistryDataParseInfo values for reading
 * and for writing. Each field keeps its null initialiser when its JSON key is missing, and each
 * getter returns the field as stored.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A fixed fact about the vehicle (e.g. serial numbers), read from module registers.
 */
public class Metadata {

  @SerializedName("nameRes")
  private String nameRes = null;

  @SerializedName("readInfo")
  private RegistryDataParseInfo readInfo = null;

  @SerializedName("writeInfo")
  private RegistryDataParseInfo writeInfo = null;

  @Schema(description = "")
  public String getNameRes() {
    return nameRes;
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
