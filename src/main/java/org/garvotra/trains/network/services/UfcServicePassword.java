/*
 * Declares the password-reset call, which NetworkManager binds to its separate host; the e-mail is
 * sent as a form field and the reply decodes to ForgotPasswordResponse.
 */
package org.garvotra.trains.network.services;

import org.garvotra.trains.network.responses.ForgotPasswordResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UfcServicePassword {

    @FormUrlEncoded
    @POST("/forgotpassword_app.php")
    void passwordForgot(
            @Field("email") String email,
            Callback<ForgotPasswordResponse> callback
    );
}
