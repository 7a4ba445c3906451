/*
 * Groups an array of VehicleSetting under an id, a name key and an image key. All four are set in
 * the constructor and can be replaced through setters. The array is stored and returned as the
 * same reference, with no copy made.
 */
package com.valberex.architecture.standinModels;

@Deprecated
public class VehicleSettingsGroup {
    private long id;

    private String imageRes;

    private String nameRes;

    /**
     * May be null or empty; nothing here checks either case, so callers iterating it must.
     */
    private VehicleSetting[] vehicleSettings;

    public VehicleSettingsGroup(long id, String imageRes, String nameRes, VehicleSetting[] vehicleSettings){
        this.id = id;
        this.imageRes = imageRes;
        this.nameRes = nameRes;
        this.vehicleSettings = vehicleSettings;
    }

    public long getId() {
        return id;
    }

    public String getImageRes() {
        return imageRes;
    }

    public String getNameRes() {
        return nameRes;
    }

    public VehicleSetting[] getVehicleSettings() {
        return vehicleSettings;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageRes(String imageRes) {
        this.imageRes = imageRes;
    }

    public void setNameRes(String nameRes) {
        this.nameRes = nameRes;
    }

    public void setVehicleSettings(VehicleSetting[] vehicleSettings) {
        this.vehicleSettings = vehicleSettings;
    }

}
