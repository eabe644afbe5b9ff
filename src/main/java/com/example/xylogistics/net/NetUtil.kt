/*
 * Builds Retrofit services and uploads images. create makes a new OkHttpClient and Retrofit on
 * every call, with 50-second timeouts, ConstantsUrl.URL as base and Gson parsing, and returns the
 * service proxy. upload launches on IO in the activity's life scope, sends the file through Api
 * with headers read from SpUtils, then posts the bean or the error callback back to Main.
 */
package com.example.xylogistics.net

import com.example.xylogistics.Application.BaseApplication
import com.example.xylogistics.base.BaseActivityForLife
import com.example.xylogistics.bean.UploadImageBean
import com.example.xylogistics.util.AppUtils
import com.example.xylogistics.util.SpUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class NetUtil {

    companion object {
        /**
         * Reassigned on every getRetrofit call, so they only hold the most recent builders.
         */
        private lateinit var builder: Retrofit.Builder
        private lateinit var httpClient: OkHttpClient.Builder

        private fun getRetrofit(): Retrofit {
            httpClient = OkHttpClient.Builder()
            httpClient.connectTimeout(50, TimeUnit.SECONDS)
            httpClient.readTimeout(50, TimeUnit.SECONDS)
            httpClient.writeTimeout(50, TimeUnit.SECONDS)

            // 请求头拦截器
            val interceptor = object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    return chain.proceed(chain.request())
                }
            }
            httpClient.addInterceptor(interceptor)

            // Retrofit needs this base URL to end in "/" to resolve relative paths such as
            // system/uploadCommonImageFile.
            builder = Retrofit.Builder().baseUrl(ConstantsUrl.URL)
                .addConverterFactory(GsonConverterFactory.create()).client(httpClient.build())

            return builder.build()
        }

        /**
         * 日志打印logger
         */
        private fun logHttpMessage(message: String) {
            // 打印JSON
            if (!message.startsWith("Content")
                && !message.startsWith("Empty")
                && !message.startsWith("Transfer")
                && !message.startsWith("Date")
                && !message.startsWith("Server")
                && !message.startsWith("{")
                && !message.startsWith("Set-Cookie")
                && !message.startsWith("Vary")
                && !message.startsWith("Keep-Alive")
                && !message.startsWith("KConnection")
                && message.isNotEmpty()
            ) {
                // Reached only for non-empty lines that start with none of the listed header
                // prefixes nor "{"; those header lines and empty lines are not logged.
                Logger.d(message)
            } else if (message.startsWith("{")) {
                // Lines starting with "{" are taken as JSON bodies and pretty-printed.
                Logger.json(message)
            }
        }

        /**
         * serviceClass must be an interface such as Api; no instance is cached between calls.
         */
        fun <T> create(serviceClass: Class<T>): T {
            return getRetrofit().create(serviceClass)
        }

    }


    /**
     * An empty orders makes the other overload use the uploadFile variant without an orders part.
     */
    fun upload(
        acivity: BaseActivityForLife,
        file: File,
        kind: String,
        callBack: (bean: UploadImageBean) -> Unit,
        callBackError:()->Unit
    ) {
        upload(acivity,file,kind,"",callBack,callBackError)
    }

    /*** 上传文件*/
    fun upload(
        acivity: BaseActivityForLife,
        file: File,
        kind: String,
        orders: String,
        callBack: (bean: UploadImageBean) -> Unit,
        callBackError:()->Unit
    ) {
        // If life is still null the launch is skipped and neither callback ever runs.
        acivity.apply {
            life?.launch(Dispatchers.IO){
                try {
                    val bean =if (orders.isEmpty()) {
                        // A missing token or userKey defaults to "", and "1" and "3" fill sysType
                        // and appType; the file goes out as form field img under its own file
                        // name.
                        create(Api::class.java).uploadFile(
                            SpUtils.getString(BaseApplication.application,"token",""),
                            SpUtils.getString(BaseApplication.application,"userKey",""),
                            AppUtils.getVersionName(BaseApplication.application.applicationContext),"1","3",
                            kind.toRequestBody("text/plain".toMediaType()),
                            MultipartBody.Part.createFormData(
                                "img",
                                file.name,
                                file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                            ),
                        ).await()
                    }else {
                            create(Api::class.java).uploadFile(
                                SpUtils.getString(BaseApplication.application,"token",""),
                                SpUtils.getString(BaseApplication.application,"userKey",""),
                                AppUtils.getVersionName(BaseApplication.application.applicationContext),"1","3",
                                kind.toRequestBody("text/plain".toMediaType()),
                                orders.toRequestBody("text/plain".toMediaType()),
                                MultipartBody.Part.createFormData(
                                    "img",
                                    file.name,
                                    file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                                ),
                            ).await()
                        }

                    // await has already suspended until the body was parsed into UploadImageBean;
                    // it throws on a non-2xx status or failed call, which skips this launch. Main
                    // lets the callback touch views, and life drops it if the activity is gone.
                    life?.launch(Dispatchers.Main){
                        callBack(bean)
                    }
                }catch (e:Exception){
                    // Network, HTTP and parse failures all end here; the exception itself is not
                    // passed on to callBackError.
                    life?.launch(Dispatchers.Main){
                        callBackError()
                    }
                }

            }
        }
    }


}
