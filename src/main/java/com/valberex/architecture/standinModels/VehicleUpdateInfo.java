/*
 * Mutable record of update data for a vehicle. It holds Integer fields named for a firmware type
 * and several component versions, BLE name and address strings, a string list called updateOrder,
 * and three checksum strings. Every field starts null and changes only through its setter. Nothing
 * is validated or copied, so an instance holds exactly what was last set.
 */
package com.valberex.architecture.standinModels;

import java.util.List;

public class VehicleUpdateInfo {

    /**
     * Boxed Integer rather than int, so null can mean not set. Assigning a null getter result to
     * an int throws NullPointerException; that holds for all the version fields below.
     */
    private Integer firmwareType;

    private Integer stmBootloaderVersion;

    private Integer bleBootloaderVersion;

    private Integer softDeviceVersion;

    private Integer stmVersion;

    private Integer bleVersion;

    private Integer nrfBlVersion;

    private String bleName;

    private String bleAdr;

    /**
     * Held by reference. The list passed to the setter and the one the getter returns are the same
     * object, so edits on either side are shared.
     */
    private List<String> updateOrder;

    /**
     * Kept as plain strings; their format or length is not checked anywhere in this class.
     */
    private String stmChecksum;

    private String bleChecksum;

    private String softDeviceChecksum;

    public Integer getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareType(Integer firmwareType) {
        this.firmwareType = firmwareType;
    }

    public Integer getStmBootloaderVersion() {
        return stmBootloaderVersion;
    }

    public void setStmBootloaderVersion(Integer stmBootloaderVersion) {
        this.stmBootloaderVersion = stmBootloaderVersion;
    }

    public Integer getBleBootloaderVersion() {
        return bleBootloaderVersion;
    }

    public void setBleBootloaderVersion(Integer bleBootloaderVersion) {
        this.bleBootloaderVersion = bleBootloaderVersion;
    }

    public Integer getSoftDeviceVersion() {
        return softDeviceVersion;
    }

    public void setSoftDeviceVersion(Integer softDeviceVersion) {
        this.softDeviceVersion = softDeviceVersion;
    }

    public Integer getStmVersion() {
        return stmVersion;
    }

    public void setStmVersion(Integer stmVersion) {
        this.stmVersion = stmVersion;
    }

    public Integer getBleVersion() {
        return bleVersion;
    }

    public void setBleVersion(Integer bleVersion) {
        this.bleVersion = bleVersion;
    }

    public Integer getNrfBlVersion() {
        return nrfBlVersion;
    }

    public void setNrfBlVersion(Integer nrfBlVersion) {
        this.nrfBlVersion = nrfBlVersion;
    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getBleAdr() {
        return bleAdr;
    }

    public void setBleAdr(String bleAdr) {
        this.bleAdr = bleAdr;
    }

    public List<String> getUpdateOrder() {
        return updateOrder;
    }

    public void setUpdateOrder(List<String> updateOrder) {
        this.updateOrder = updateOrder;
    }

    public String getStmChecksum() {
        return stmChecksum;
    }

    public void setStmChecksum(String stmChecksum) {
        this.stmChecksum = stmChecksum;
    }

    public String getBleChecksum() {
        return bleChecksum;
    }

    public void setBleChecksum(String bleChecksum) {
        this.bleChecksum = bleChecksum;
    }

    public String getSoftDeviceChecksum() {
        return softDeviceChecksum;
    }

    public void setSoftDeviceChecksum(String softDeviceChecksum) {
        this.softDeviceChecksum = softDeviceChecksum;
    }


}
