package com.fenvaro.notes.encryption.network.service

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The captcha server's e-mail endpoints: send a code to an address, check a code for it (HTTP 200 = valid). */
interface EmailService {
    @FormUrlEncoded
    @POST("email/captcha/send")
    suspend fun sendEmailCaptcha(@Field("email") email: String?, @Field("language") language: String): Response<ResponseBody>

    @FormUrlEncoded
    @POST("email/captcha/validate")
    suspend fun validateEmailCaptcha(@Field("email") email: String?, @Field("captcha") captcha: String?): Response<ResponseBody>
}
