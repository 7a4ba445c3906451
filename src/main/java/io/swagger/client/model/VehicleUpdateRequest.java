/*
 * Models a request body of firmware and version numbers, a name and address, an ordering list,
 * checksums and update URLs as a plain object that Gson maps to and from JSON, each field bound to
 * the key named in its SerializedName annotation. The ten fields from firmwareType through bleAdr
 * can be written with a chaining method that returns this or with a void setter, while the update
 * order list, the checksums and the update URLs have only getters here. Every field starts as
 * null, so an unset value stays distinct from zero or an empty string. equals, hashCode and
 * toString all walk the same twenty-three fields, and toString relies on toIndentedString to keep
 * nested values indented.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

public class VehicleUpdateRequest {
  
  /**
   * The Schema annotation on the getter marks this field as required in the API description, yet
   * it starts null and nothing in this class checks it, so a caller has to set it itself.
   */
  @SerializedName("firmwareType")
  private Integer firmwareType = null;

  /**
   * Version fields use boxed Integer so that null can mean not given; unboxing a null one into an
   * int throws NullPointerException.
   */
  @SerializedName("stmBootloaderVersion")
  private Integer stmBootloaderVersion = null;

  @SerializedName("bleBootloaderVersion")
  private Integer bleBootloaderVersion = null;

  @SerializedName("stmVersion")
  private Integer stmVersion = null;

  @SerializedName("bleVersion")
  private Integer bleVersion = null;

  @SerializedName("ext1Version")
  private Integer ext1Version = null;

  @SerializedName("ext2Version")
  private Integer ext2Version = null;

  @SerializedName("nrfBlVersion")
  private Integer nrfBlVersion = null;

  /**
   * Strings are stored exactly as given, with no trimming or format check, so an empty string and
   * null remain different values for equals.
   */
  @SerializedName("bleName")
  private String bleName = null;

  @SerializedName("bleAdr")
  private String bleAdr = null;

  /**
   * Holds the list object itself, neither copied nor wrapped, so whatever list Gson or a caller
   * supplies is what equals, hashCode and toString see.
   */
  @SerializedName("updateOrder")
  private List<String> updateOrder = null;

  /**
   * From here to the last field, each value has only a getter in this class, so it is filled by
   * Gson reading JSON, which writes fields directly by reflection.
   */
  @SerializedName("stmChecksum")
  private String stmChecksum = null;

  @SerializedName("bleChecksum")
  private String bleChecksum = null;

  @SerializedName("nrfBlChecksum")
  private String nrfBlChecksum = null;

  @SerializedName("ext1Checksum")
  private String ext1Checksum = null;

  @SerializedName("ext2Checksum")
  private String ext2Checksum = null;

  @SerializedName("stmUpdateUrl")
  private String stmUpdateUrl = null;

  @SerializedName("bleUpdateUrl")
  private String bleUpdateUrl = null;

  @SerializedName("stmBootloaderUpdateUrl")
  private String stmBootloaderUpdateUrl = null;

  @SerializedName("bleBootloaderUpdateUrl")
  private String bleBootloaderUpdateUrl = null;

  @SerializedName("nrfBlUpdateUrl")
  private String nrfBlUpdateUrl = null;

  @SerializedName("ext1UpdateUrl")
  private String ext1UpdateUrl = null;

  @SerializedName("ext2UpdateUrl")
  private String ext2UpdateUrl = null;

  /**
   * Fluent setter that assigns and returns this, so calls chain; for example new
   * VehicleUpdateRequest().firmwareType(3).stmVersion(12) leaves those two fields set and every
   * other one null.
   */
  public VehicleUpdateRequest firmwareType(Integer firmwareType) {
    this.firmwareType = firmwareType;
    return this;
  }

   /**
   * Get firmwareType
   * @return firmwareType
  **/
  @Schema(required = true, description = "")
  public Integer getFirmwareType() {
    return firmwareType;
  }

  /**
   * Bean-style counterpart of the fluent method above, with the same assignment but no return
   * value; either may be used, and passing null clears the field.
   */
  public void setFirmwareType(Integer firmwareType) {
    this.firmwareType = firmwareType;
  }

  public VehicleUpdateRequest stmBootloaderVersion(Integer stmBootloaderVersion) {
    this.stmBootloaderVersion = stmBootloaderVersion;
    return this;
  }

   /**
   * Get stmBootloaderVersion
   * @return stmBootloaderVersion
  **/
  @Schema(description = "")
  public Integer getStmBootloaderVersion() {
    return stmBootloaderVersion;
  }

  public void setStmBootloaderVersion(Integer stmBootloaderVersion) {
    this.stmBootloaderVersion = stmBootloaderVersion;
  }

  public VehicleUpdateRequest bleBootloaderVersion(Integer bleBootloaderVersion) {
    this.bleBootloaderVersion = bleBootloaderVersion;
    return this;
  }

   /**
   * Get bleBootloaderVersion
   * @return bleBootloaderVersion
  **/
  @Schema(description = "")
  public Integer getBleBootloaderVersion() {
    return bleBootloaderVersion;
  }

  public void setBleBootloaderVersion(Integer bleBootloaderVersion) {
    this.bleBootloaderVersion = bleBootloaderVersion;
  }

  public VehicleUpdateRequest stmVersion(Integer stmVersion) {
    this.stmVersion = stmVersion;
    return this;
  }

   /**
   * Get stmVersion
   * @return stmVersion
  **/
  @Schema(description = "")
  public Integer getStmVersion() {
    return stmVersion;
  }

  public void setStmVersion(Integer stmVersion) {
    this.stmVersion = stmVersion;
  }

  public VehicleUpdateRequest bleVersion(Integer bleVersion) {
    this.bleVersion = bleVersion;
    return this;
  }

   /**
   * Get bleVersion
   * @return bleVersion
  **/
  @Schema(description = "")
  public Integer getBleVersion() {
    return bleVersion;
  }

  public void setBleVersion(Integer bleVersion) {
    this.bleVersion = bleVersion;
  }

  public VehicleUpdateRequest ext1Version(Integer ext1Version) {
    this.ext1Version = ext1Version;
    return this;
  }

   /**
   * Get ext1Version
   * @return ext1Version
  **/
  @Schema(description = "")
  public Integer getExt1Version() {
    return ext1Version;
  }

  public void setExt1Version(Integer ext1Version) {
    this.ext1Version = ext1Version;
  }

  public VehicleUpdateRequest ext2Version(Integer ext2Version) {
    this.ext2Version = ext2Version;
    return this;
  }

   /**
   * Get ext2Version
   * @return ext2Version
  **/
  @Schema(description = "")
  public Integer getExt2Version() {
    return ext2Version;
  }

  public void setExt2Version(Integer ext2Version) {
    this.ext2Version = ext2Version;
  }

  public VehicleUpdateRequest nrfBlVersion(Integer nrfBlVersion) {
    this.nrfBlVersion = nrfBlVersion;
    return this;
  }

   /**
   * Get nrfBlVersion
   * @return nrfBlVersion
  **/
  @Schema(description = "")
  public Integer getNrfBlVersion() {
    return nrfBlVersion;
  }

  public void setNrfBlVersion(Integer nrfBlVersion) {
    this.nrfBlVersion = nrfBlVersion;
  }

  /**
   * Stores the reference as passed, so a later call replaces the earlier value rather than merging
   * with it.
   */
  public VehicleUpdateRequest bleName(String bleName) {
    this.bleName = bleName;
    return this;
  }

   /**
   * Get bleName
   * @return bleName
  **/
  @Schema(description = "")
  public String getBleName() {
    return bleName;
  }

  public void setBleName(String bleName) {
    this.bleName = bleName;
  }

  public VehicleUpdateRequest bleAdr(String bleAdr) {
    this.bleAdr = bleAdr;
    return this;
  }

   /**
   * Get bleAdr
   * @return bleAdr
  **/
  @Schema(description = "")
  public String getBleAdr() {
    return bleAdr;
  }

  public void setBleAdr(String bleAdr) {
    this.bleAdr = bleAdr;
  }

   /**
   * Get updateOrder
   * @return updateOrder
  **/
  @Schema(description = "")
  public List<String> getUpdateOrder() {
    // Returns the stored list reference, not a copy, so adding to or removing from the result
    // changes this object and therefore what equals and hashCode report.
    return updateOrder;
  }

   /**
   * Get stmChecksum
   * @return stmChecksum
  **/
  @Schema(description = "")
  public String getStmChecksum() {
    // Checksum getters return whatever was deserialized, or null when the key was absent from the
    // JSON; no format check happens here.
    return stmChecksum;
  }

   /**
   * Get bleChecksum
   * @return bleChecksum
  **/
  @Schema(description = "")
  public String getBleChecksum() {
    return bleChecksum;
  }

   /**
   * Get nrfBlChecksum
   * @return nrfBlChecksum
  **/
  @Schema(description = "")
  public String getNrfBlChecksum() {
    return nrfBlChecksum;
  }

   /**
   * Get ext1Checksum
   * @return ext1Checksum
  **/
  @Schema(description = "")
  public String getExt1Checksum() {
    return ext1Checksum;
  }

   /**
   * Get ext2Checksum
   * @return ext2Checksum
  **/
  @Schema(description = "")
  public String getExt2Checksum() {
    return ext2Checksum;
  }

   /**
   * Get stmUpdateUrl
   * @return stmUpdateUrl
  **/
  @Schema(description = "")
  public String getStmUpdateUrl() {
    // URL getters return the raw string; nothing here parses it or checks that it is a well-formed
    // URL.
    return stmUpdateUrl;
  }

   /**
   * Get bleUpdateUrl
   * @return bleUpdateUrl
  **/
  @Schema(description = "")
  public String getBleUpdateUrl() {
    return bleUpdateUrl;
  }

   /**
   * Get stmBootloaderUpdateUrl
   * @return stmBootloaderUpdateUrl
  **/
  @Schema(description = "")
  public String getStmBootloaderUpdateUrl() {
    return stmBootloaderUpdateUrl;
  }

   /**
   * Get bleBootloaderUpdateUrl
   * @return bleBootloaderUpdateUrl
  **/
  @Schema(description = "")
  public String getBleBootloaderUpdateUrl() {
    return bleBootloaderUpdateUrl;
  }

   /**
   * Get nrfBlUpdateUrl
   * @return nrfBlUpdateUrl
  **/
  @Schema(description = "")
  public String getNrfBlUpdateUrl() {
    return nrfBlUpdateUrl;
  }

   /**
   * Get ext1UpdateUrl
   * @return ext1UpdateUrl
  **/
  @Schema(description = "")
  public String getExt1UpdateUrl() {
    return ext1UpdateUrl;
  }

   /**
   * Get ext2UpdateUrl
   * @return ext2UpdateUrl
  **/
  @Schema(description = "")
  public String getExt2UpdateUrl() {
    return ext2UpdateUrl;
  }


  @Override
  public boolean equals(Object o) {
    // The same reference is equal at once, skipping the twenty-three field comparisons.
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means an instance of a subclass never equals
    // a VehicleUpdateRequest, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VehicleUpdateRequest vehicleUpdateRequest = (VehicleUpdateRequest) o;
    // Objects.equals treats two nulls as equal and a null against a value as unequal, so two fresh
    // objects with nothing set compare equal; the update order list is compared element by element
    // and in order through List.equals.
    return Objects.equals(this.firmwareType, vehicleUpdateRequest.firmwareType) &&
        Objects.equals(this.stmBootloaderVersion, vehicleUpdateRequest.stmBootloaderVersion) &&
        Objects.equals(this.bleBootloaderVersion, vehicleUpdateRequest.bleBootloaderVersion) &&
        Objects.equals(this.stmVersion, vehicleUpdateRequest.stmVersion) &&
        Objects.equals(this.bleVersion, vehicleUpdateRequest.bleVersion) &&
        Objects.equals(this.ext1Version, vehicleUpdateRequest.ext1Version) &&
        Objects.equals(this.ext2Version, vehicleUpdateRequest.ext2Version) &&
        Objects.equals(this.nrfBlVersion, vehicleUpdateRequest.nrfBlVersion) &&
        Objects.equals(this.bleName, vehicleUpdateRequest.bleName) &&
        Objects.equals(this.bleAdr, vehicleUpdateRequest.bleAdr) &&
        Objects.equals(this.updateOrder, vehicleUpdateRequest.updateOrder) &&
        Objects.equals(this.stmChecksum, vehicleUpdateRequest.stmChecksum) &&
        Objects.equals(this.bleChecksum, vehicleUpdateRequest.bleChecksum) &&
        Objects.equals(this.nrfBlChecksum, vehicleUpdateRequest.nrfBlChecksum) &&
        Objects.equals(this.ext1Checksum, vehicleUpdateRequest.ext1Checksum) &&
        Objects.equals(this.ext2Checksum, vehicleUpdateRequest.ext2Checksum) &&
        Objects.equals(this.stmUpdateUrl, vehicleUpdateRequest.stmUpdateUrl) &&
        Objects.equals(this.bleUpdateUrl, vehicleUpdateRequest.bleUpdateUrl) &&
        Objects.equals(this.stmBootloaderUpdateUrl, vehicleUpdateRequest.stmBootloaderUpdateUrl) &&
        Objects.equals(this.bleBootloaderUpdateUrl, vehicleUpdateRequest.bleBootloaderUpdateUrl) &&
        Objects.equals(this.nrfBlUpdateUrl, vehicleUpdateRequest.nrfBlUpdateUrl) &&
        Objects.equals(this.ext1UpdateUrl, vehicleUpdateRequest.ext1UpdateUrl) &&
        Objects.equals(this.ext2UpdateUrl, vehicleUpdateRequest.ext2UpdateUrl);
  }

  @Override
  public int hashCode() {
    // Hashes the same twenty-three fields that equals compares, in declaration order, so equal
    // objects get equal codes; a field added to one method has to be added to the other.
    // Objects.hash counts each null entry as zero.
    return Objects.hash(firmwareType, stmBootloaderVersion, bleBootloaderVersion, stmVersion, bleVersion, ext1Version, ext2Version, nrfBlVersion, bleName, bleAdr, updateOrder, stmChecksum, bleChecksum, nrfBlChecksum, ext1Checksum, ext2Checksum, stmUpdateUrl, bleUpdateUrl, stmBootloaderUpdateUrl, bleBootloaderUpdateUrl, nrfBlUpdateUrl, ext1UpdateUrl, ext2UpdateUrl);
  }


  @Override
  public String toString()  {
    // Builds a multi-line dump with one field per line, each indented four spaces under the class
    // header line.
    StringBuilder sb = new StringBuilder();
    sb.append("class VehicleUpdateRequest {\n");
    // Each value passes through toIndentedString, so a null prints as the word null and a value
    // whose own text spans several lines keeps its later lines indented under this field.
    sb.append("    firmwareType: ").append(toIndentedString(firmwareType)).append("\n");
    sb.append("    stmBootloaderVersion: ").append(toIndentedString(stmBootloaderVersion)).append("\n");
    sb.append("    bleBootloaderVersion: ").append(toIndentedString(bleBootloaderVersion)).append("\n");
    sb.append("    stmVersion: ").append(toIndentedString(stmVersion)).append("\n");
    sb.append("    bleVersion: ").append(toIndentedString(bleVersion)).append("\n");
    sb.append("    ext1Version: ").append(toIndentedString(ext1Version)).append("\n");
    sb.append("    ext2Version: ").append(toIndentedString(ext2Version)).append("\n");
    sb.append("    nrfBlVersion: ").append(toIndentedString(nrfBlVersion)).append("\n");
    sb.append("    bleName: ").append(toIndentedString(bleName)).append("\n");
    sb.append("    bleAdr: ").append(toIndentedString(bleAdr)).append("\n");
    // For the usual List implementations this prints the bracketed form, such as [stm, ble], or []
    // for an empty list.
    sb.append("    updateOrder: ").append(toIndentedString(updateOrder)).append("\n");
    sb.append("    stmChecksum: ").append(toIndentedString(stmChecksum)).append("\n");
    sb.append("    bleChecksum: ").append(toIndentedString(bleChecksum)).append("\n");
    sb.append("    nrfBlChecksum: ").append(toIndentedString(nrfBlChecksum)).append("\n");
    sb.append("    ext1Checksum: ").append(toIndentedString(ext1Checksum)).append("\n");
    sb.append("    ext2Checksum: ").append(toIndentedString(ext2Checksum)).append("\n");
    sb.append("    stmUpdateUrl: ").append(toIndentedString(stmUpdateUrl)).append("\n");
    sb.append("    bleUpdateUrl: ").append(toIndentedString(bleUpdateUrl)).append("\n");
    sb.append("    stmBootloaderUpdateUrl: ").append(toIndentedString(stmBootloaderUpdateUrl)).append("\n");
    sb.append("    bleBootloaderUpdateUrl: ").append(toIndentedString(bleBootloaderUpdateUrl)).append("\n");
    sb.append("    nrfBlUpdateUrl: ").append(toIndentedString(nrfBlUpdateUrl)).append("\n");
    sb.append("    ext1UpdateUrl: ").append(toIndentedString(ext1UpdateUrl)).append("\n");
    sb.append("    ext2UpdateUrl: ").append(toIndentedString(ext2UpdateUrl)).append("\n");
    // The closing brace carries no indentation, so when this dump is nested inside another,
    // toIndentedString shifts it to line up with the field name that holds it.
    sb.append("}");
    return sb.toString();
  }

  /**
   * Turns any field value into text for toString and inserts four spaces after every newline, so
   * nested multi-line output sits one level deeper than its parent.
   */
  private String toIndentedString(Object o) {
    // The null check must come first because calling toString on null would throw; the literal
    // text null is returned instead.
    if (o == null) {
      return "null";
    }
    // For example, a value whose text is two lines a and b becomes a, a newline, four spaces, then
    // b, while text with no newline comes back unchanged.
    return o.toString().replace("\n", "\n    ");
  }
}
