package com.elrobex.bankntt.mb.nttmobile.onboarding.network.request;

import app.model.dto.ApiResponse;
import app.model.dto.FaceResponse;
import app.model.dto.IdResponse;
import app.model.dto.PersonResponse;
import app.model.dto.StateResponse;

import b.c.c_2;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * Relative paths have no leading slash, so they resolve beneath the base URL's path. Field and
 * part names are the wire names; parameter names can change freely, the annotation strings cannot.
 */
public interface Service {
    @FormUrlEncoded
    @POST
    c_2<String> getNearestBranch(@Url String url,
                                           @Field("locationTypeId") String locationTypeId,
                                           @Field("latitude") String latitude,
                                           @Field("longitude") String longitude,
                                           @Field("securityHash") String securityHash,
                                           @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("onboarding/requestOtpPost")
    c_2<ApiResponse> requestOtp(@Field("deviceId") String deviceId,
                                @Field("phoneNumber") String phoneNumber,
                                @Field("securityHash") String securityHash);

    /**
     * Doubles are sent as their decimal text.
     */
    @FormUrlEncoded
    @POST("onboarding/validateOtpPost")
    c_2<IdResponse> validateOtp(@Field("deviceId") String deviceId,
                                 @Field("phoneNumber") String phoneNumber,
                                 @Field("email") String email,
                                 @Field("token") String token,
                                 @Field("productCode") String productCode,
                                 @Field("latitude") double latitude,
                                 @Field("longitude") double longitude,
                                 @Field("brandManufacturer") String brandManufacturer,
                                 @Field("brandModel") String brandModel);

    @FormUrlEncoded
    @POST("onboarding/checkOnboardingPost")
    c_2<StateResponse> checkOnboarding(@Field("id") String id,
                                                 @Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST("onboarding/inputNikPost")
    c_2<FaceResponse> inputNik(@Field("id") String id,
                                             @Field("applicationId") String applicationId,
                                             @Field("nik") String nik);

    /**
     * PartMap keys become part names; each MultipartBody.Part must carry its own name. Parts go
     * out in parameter order.
     */
    @Multipart
    @POST("onboarding/uploadIdCard2")
    c_2<FaceResponse> uploadIdCardTest(@PartMap HashMap<String, RequestBody> hashMap,
                                                 @Part MultipartBody.Part image);

    @Multipart
    @POST("onboarding/uploadIdCardPost")
    c_2<FaceResponse> uploadIdCard(@PartMap HashMap<String, RequestBody> hashMap,
                                                 @Part MultipartBody.Part image);

    /**
     * Sends two separate file parts in one request.
     */
    @Multipart
    @POST("onboarding/uploadSelfiePost")
    c_2<PersonResponse> uploadSelfie(@PartMap HashMap<String, RequestBody> hashMap,
                                                @Part MultipartBody.Part image,
                                                @Part MultipartBody.Part image2);

    /**
     * The "json" field carries serialized text that the server parses; it is not a JSON body.
     */
    @FormUrlEncoded
    @POST("onboarding/updateIncomePost")
    c_2<ApiResponse> updateIncome(@Field("id") String id,
                                            @Field("applicationId") String applicationId,
                                            @Field("json") String income);

    @FormUrlEncoded
    @POST("onboarding/updateResidentialPost")
    c_2<ApiResponse> updateResidential(@Field("id") String id,
                                                 @Field("applicationId") String applicationId,
                                                 @Field("json") String residential);

    @POST("onboarding/getProvincePost")
    c_2<String> getProvince();

    @FormUrlEncoded
    @POST("onboarding/getKabkotaPost")
    c_2<String> getKabkota(@Field("provinsi") String provinsi);

    @FormUrlEncoded
    @POST("onboarding/getKecamatanPost")
    c_2<String> getKecamatan(@Field("provinsi") String provinsi,
                                       @Field("kabkota") String kabkota);

    @FormUrlEncoded
    @POST("onboarding/getKelurahanPost")
    c_2<String> getKelurahan(@Field("provinsi") String provinsi,
                                       @Field("kabkota") String kabkota,
                                       @Field("kecamatan") String kecamatan);

    @FormUrlEncoded
    @POST("onboarding/getKodeposPost")
    c_2<String> getKodePost(@Field("provinsi") String provinsi,
                                      @Field("kabkota") String kabkota,
                                      @Field("kecamatan") String kecamatan,
                                      @Field("kelurahan") String kelurahan);

    @FormUrlEncoded
    @POST("onboarding/getBirthPlace")
    c_2<String> getBirthPost(@Field("id") String id,
                                      @Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST("onboarding/getEducationListPost")
    c_2<String> getEducationListPost(@Field("id") String id,
                                               @Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST("onboarding/getIncomeListPost")
    c_2<String> getIncomeListPost(@Field("id") String id,
                                            @Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST("onboarding/getJobListPost")
    c_2<String> getJobListPost(@Field("id") String id,
                                         @Field("applicationId") String applicationId);

    @Multipart
    @POST("onboarding/uploadTaxPost")
    c_2<ApiResponse> uploadTax(@PartMap HashMap<String, RequestBody> hashMap,
                                    @Part MultipartBody.Part image);

    @Multipart
    @POST("onboarding/uploadSignature")
    c_2<ApiResponse> uploadSignature(@PartMap HashMap<String, RequestBody> hashMap2,
                                            @Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("onboarding/cancelApplicationPost")
    c_2<ApiResponse> cancelApplication(@Field("id") String id,
                                             @Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST("onboarding/videoCallInterviewPost")
    c_2<ApiResponse> videoCallInterview(@Field("id") String id,
                                             @Field("applicationId") String applicationId,
                                             @Field("json") String residential);
}
