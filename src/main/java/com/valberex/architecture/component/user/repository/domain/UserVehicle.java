package com.valberex.architecture.component.user.repository.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * The user's paired vehicle, known by the chip id of its Bluetooth module. data holds the last
 * values the vehicle sent to the cloud.
 */
public class UserVehicle extends BaseDomain {

    private String chipId;

    private String name;

    private VehicleCloudData data;

    public UserVehicle(String chipId) {
        this.chipId = chipId;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VehicleCloudData getData() {
        return data;
    }
}
