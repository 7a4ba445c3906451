/*
 * Gson model pairing a numeric value with nameRes and imageRes strings. value is a boxed Long, so
 * a missing JSON key leaves it null rather than zero, and unboxing it then throws a
 * NullPointerException.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One named state a characteristic value can take.
 */
public class State {

  @SerializedName("value")
  private Long value = null;

  @SerializedName("nameRes")
  private String nameRes = null;

  @SerializedName("imageRes")
  private String imageRes = null;

  @Schema(description = "")
  public Long getValue() {
    return value;
  }

  @Schema(description = "")
  public String getNameRes() {
    return nameRes;
  }

  @Schema(description = "")
  public String getImageRes() {
    return imageRes;
  }
}
