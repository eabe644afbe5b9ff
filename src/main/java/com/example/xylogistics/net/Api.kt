/*
 * Retrofit interface for the multipart image upload endpoint. Both overloads send the same five
 * headers, a plain-text kind part and the file part, and return a Call that the caller must
 * execute or await to get an UploadImageBean.
 */
package com.example.xylogistics.net

import com.example.xylogistics.bean.UploadImageBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface Api {

    //上传图片
    @Multipart
    @POST("system/uploadCommonImageFile")
    fun uploadFile(
        @Header("token")token:String,
        @Header("userKey")userKey:String,
        @Header("appVersion")appVersion:String,
        @Header("sysType")sysType:String,
        @Header("appType")appType:String,
        @Part("kind")kind: RequestBody,
        @Part body: MultipartBody.Part
    ): Call<UploadImageBean>

    /**
     * Same request plus an orders text part; NetUtil.upload uses this overload only when orders is
     * non-empty.
     */
    @Multipart
    @POST("system/uploadCommonImageFile")
    fun uploadFile(
        @Header("token")token:String,
        @Header("userKey")userKey:String,
        @Header("appVersion")appVersion:String,
        @Header("sysType")sysType:String,
        @Header("appType")appType:String,
        @Part("kind")kind: RequestBody,
        @Part("orders")orders: RequestBody,
        @Part body: MultipartBody.Part
    ): Call<UploadImageBean>
}
