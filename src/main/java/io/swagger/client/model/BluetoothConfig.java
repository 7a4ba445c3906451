/*
 * Gson model whose four lists are bound to the JSON keys named in @SerializedName. Each list keeps
 * its null initialiser when its key is absent, and each getter hands back the list object it
 * holds.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * The configuration of a module: which registers hold its characteristics, metadata, settings and
 * diagnostics.
 */
public class BluetoothConfig {

  @SerializedName("characteristics")
  private List<Characteristic> characteristics = null;

  @SerializedName("metadata")
  private List<Metadata> metadata = null;

  @SerializedName("vehicleSettings")
  private List<VehicleSetting> vehicleSettings = null;

  @SerializedName("diagnostics")
  private List<Diagnostics> diagnostics = null;

  @Schema(description = "")
  public List<Characteristic> getCharacteristics() {
    return characteristics;
  }

  @Schema(description = "")
  public List<Metadata> getMetadata() {
    return metadata;
  }

  @Schema(description = "")
  public List<VehicleSetting> getVehicleSettings() {
    return vehicleSettings;
  }

  @Schema(description = "")
  public List<Diagnostics> getDiagnostics() {
    return diagnostics;
  }
}
