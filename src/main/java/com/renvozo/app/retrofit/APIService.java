/*
 * Retrofit interface with one form-encoded POST whose relative path resolves under the client's
 * base URL; each map entry becomes one form field.
 */
package com.renvozo.app.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {
    String getnotification = "ClientAPI/ClientSmartCaseSnapshot.aspx";

    @FormUrlEncoded
    @POST(getnotification)
    Call<SmartCaseResponse> getClientSmartCaseSnapshot(@FieldMap Map<String, String> params);

}
