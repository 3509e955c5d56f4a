/*
 * Declares a Retrofit call that posts the package name as a form field to SendDatabyPackageName
 * and returns the JSON reply.
 */
package com.pelvorix.sports.interfaces;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AppServiceInterface {
    @FormUrlEncoded
    @POST("SendDatabyPackageName")
    Call<JsonObject> getHomePageDataBy(@Field("packagename") String packageName);
}
