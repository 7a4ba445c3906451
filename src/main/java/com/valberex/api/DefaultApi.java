package com.valberex.api;

import io.reactivex.Observable;
import io.swagger.client.model.BluetoothConfig;
import io.swagger.client.model.VehicleUpdateRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DefaultApi {
  
    /**
     * Requests the configuration of a module.
     * @param moduleId Module Identifier
     * @param type Target device for request
     * @param stmVersion STM firmware currently installed
     * @param bleVersion BLE firmware currently installed
     * @return Observable<BluetoothConfig>
     */
    @GET("module/{moduleId}/config")
    Observable<BluetoothConfig> query(@Path("moduleId") String moduleId, @Query("type") String type, @Query("stmVersion") String stmVersion, @Query("bleVersion") String bleVersion);
    

    /**
     * Posts data reported by a device to the server as an octet stream.
     * @param moduleId Module Identifier
     * @param data  data to post
     * @return Observable<Void>
     */
    @Headers({"Content-Type:application/octet-stream"})
    @POST("module/{moduleId}/data")
    Observable<Void> postData(@Path("moduleId") String moduleId, @Body String data);

    /**
     * Posts data reported by a device to the server in BASE64 format.
     * @param moduleId Module Identifier
     * @param dataBase64  data to post
     * @return Observable<Void>
     */
    @Headers({"Content-Type:text/plain"})
    @POST("module/{moduleId}/dataBase64")
    Observable<Void> postDataBase64(@Path("moduleId") String moduleId, @Body String dataBase64);

    /**
     * Reports update results.
     * @param moduleId Module Identifier
     * @param body  update request
     * @return Observable<VehicleUpdateRequest>
     */
    @Headers({"Content-Type:*/*"})
    @POST("module/{moduleId}/update")
    Observable<VehicleUpdateRequest> update(@Path("moduleId") String moduleId, @Body VehicleUpdateRequest body);
}
