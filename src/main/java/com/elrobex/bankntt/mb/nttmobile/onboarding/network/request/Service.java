/*
 * Declares the Retrofit HTTP API for the onboarding flow. Each method is a POST whose path is
 * relative to the Retrofit base URL, except getNearestBranch, which takes its URL on every call.
 * Form-encoded calls send each argument as a named field. Multipart calls send a map of text parts
 * plus one or two file parts. Many calls identify the applicant with an id and applicationId pair,
 * and the address lookups form a chain in which each level repeats the values chosen above it.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.network.request;

import app.model.dto.ApiResponse;
import app.model.dto.FaceResponse;
import app.model.dto.IdResponse;
import app.model.dto.PersonResponse;
import app.model.dto.StateResponse;

import io.reactivex.Flowable;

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

public interface Service {
    @FormUrlEncoded
    @POST
    Flowable<String> getNearestBranch(@Url String url,
                                           @Field("locationTypeId") String locationTypeId,
                                           @Field("latitude") String latitude,
                                           @Field("longitude") String longitude,
                                           @Field("securityHash") String securityHash,
                                           @Field("deviceId") String deviceId);

    /**
     * Sends the phone number with the device id and hash, and returns an ApiResponse.
     */
    @FormUrlEncoded
    @POST("onboarding/requestOtpPost")
    Flowable<ApiResponse> requestOtp(@Field("deviceId") String deviceId,
                                @Field("phoneNumber") String phoneNumber,
                                @Field("securityHash") String securityHash);

    /**
     * Submits the OTP token together with contact, product, position and device details. The
     * double coordinates are sent in their text form, and the call returns an IdResponse.
     */
    @FormUrlEncoded
    @POST("onboarding/validateOtpPost")
    Flowable<IdResponse> validateOtp(@Field("deviceId") String deviceId,
                                 @Field("phoneNumber") String phoneNumber,
                                 @Field("email") String email,
                                 @Field("token") String token,
                                 @Field("productCode") String productCode,
                                 @Field("latitude") double latitude,
                                 @Field("longitude") double longitude,
                                 @Field("brandManufacturer") String brandManufacturer,
                                 @Field("brandModel") String brandModel);

    /**
     * Takes the id pair and returns a StateResponse.
     */
    @FormUrlEncoded
    @POST("onboarding/checkOnboardingPost")
    Flowable<StateResponse> checkOnboarding(@Field("id") String id,
                                                 @Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST("onboarding/inputNikPost")
    Flowable<FaceResponse> inputNik(@Field("id") String id,
                                             @Field("applicationId") String applicationId,
                                             @Field("nik") String nik);

    /**
     * Has the same multipart shape as uploadIdCard but posts to onboarding/uploadIdCard2.
     */
    @Multipart
    @POST("onboarding/uploadIdCard2")
    Flowable<FaceResponse> uploadIdCardTest(@PartMap HashMap<String, RequestBody> hashMap,
                                                 @Part MultipartBody.Part image);

    @Multipart
    @POST("onboarding/uploadIdCardPost")
    Flowable<FaceResponse> uploadIdCard(@PartMap HashMap<String, RequestBody> hashMap,
                                                 @Part MultipartBody.Part image);

    /**
     * Sends two image parts in one request and returns a PersonResponse.
     */
    @Multipart
    @POST("onboarding/uploadSelfiePost")
    Flowable<PersonResponse> uploadSelfie(@PartMap HashMap<String, RequestBody> hashMap,
                                                @Part MultipartBody.Part image,
                                                @Part MultipartBody.Part image2);

    /**
     * The income data travels as a single JSON string in the json field.
     */
    @FormUrlEncoded
    @POST("onboarding/updateIncomePost")
    Flowable<ApiResponse> updateIncome(@Field("id") String id,
                                            @Field("applicationId") String applicationId,
                                            @Field("json") String income);

    @FormUrlEncoded
    @POST("onboarding/updateResidentialPost")
    Flowable<ApiResponse> updateResidential(@Field("id") String id,
                                                 @Field("applicationId") String applicationId,
                                                 @Field("json") String residential);

    /**
     * The only call with no parameters and no form encoding, so it posts without fields.
     */
    @POST("onboarding/getProvincePost")
    Flowable<String> getProvince();

    /**
     * getKabkota takes a provinsi. Each following lookup adds the previous level's value:
     * getKecamatan adds kabkota, getKelurahan adds kecamatan, and getKodePost adds kelurahan. All
     * of them return Strings.
     */
    @FormUrlEncoded
    @POST("onboarding/getKabkotaPost")
    Flowable<String> getKabkota(@Field("provinsi") String provinsi);

    @FormUrlEncoded
    @POST("onboarding/getKecamatanPost")
    Flowable<String> getKecamatan(@Field("provinsi") String provinsi,
                                       @Field("kabkota") String kabkota);

    @FormUrlEncoded
    @POST("onboarding/getKelurahanPost")
    Flowable<String> getKelurahan(@Field("provinsi") String provinsi,
                                       @Field("kabkota") String kabkota,
                                       @Field("kecamatan") String kecamatan);

    @FormUrlEncoded
    @POST("onboarding/getKodeposPost")
    Flowable<String> getKodePost(@Field("provinsi") String provinsi,
                                      @Field("kabkota") String kabkota,
                                      @Field("kecamatan") String kecamatan,
                                      @Field("kelurahan") String kelurahan);

    /**
     * This call and the three list lookups below take the id pair and return Strings.
     */
    @FormUrlEncoded
    @POST("onboarding/getBirthPlace")
    Flowable<String> getBirthPost(@Field("id") String id,
                                      @Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST("onboarding/getEducationListPost")
    Flowable<String> getEducationListPost(@Field("id") String id,
                                               @Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST("onboarding/getIncomeListPost")
    Flowable<String> getIncomeListPost(@Field("id") String id,
                                            @Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST("onboarding/getJobListPost")
    Flowable<String> getJobListPost(@Field("id") String id,
                                         @Field("applicationId") String applicationId);

    /**
     * Multipart like uploadIdCard, but returns an ApiResponse.
     */
    @Multipart
    @POST("onboarding/uploadTaxPost")
    Flowable<ApiResponse> uploadTax(@PartMap HashMap<String, RequestBody> hashMap,
                                    @Part MultipartBody.Part image);

    @Multipart
    @POST("onboarding/uploadSignature")
    Flowable<ApiResponse> uploadSignature(@PartMap HashMap<String, RequestBody> hashMap2,
                                            @Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("onboarding/cancelApplicationPost")
    Flowable<ApiResponse> cancelApplication(@Field("id") String id,
                                             @Field("applicationId") String applicationId);

    /**
     * Like updateResidential, this sends a JSON string in the json field. The parameter name does
     * not affect the field name, which comes from the annotation.
     */
    @FormUrlEncoded
    @POST("onboarding/videoCallInterviewPost")
    Flowable<ApiResponse> videoCallInterview(@Field("id") String id,
                                             @Field("applicationId") String applicationId,
                                             @Field("json") String residential);
}
