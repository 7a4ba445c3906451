/*
 * Gson model of one diagnostic entry: a title and two RegistryDataParseInfo values, one for
 * reading and one for writing. Fields start null and stay null when their JSON keys are missing,
 * and the getters return them unchanged.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A diagnostic value of the vehicle, read from module registers.
 */
public class Diagnostics {

  @SerializedName("title")
  private String title = null;

  @SerializedName("readInfo")
  private RegistryDataParseInfo readInfo = null;

  @SerializedName("writeInfo")
  private RegistryDataParseInfo writeInfo = null;

  @Schema(description = "")
  public String getTitle() {
    return title;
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
