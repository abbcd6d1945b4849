/*
 * Declares a machine-correction POST that sends token as a URL query parameter and the
 * MultipartBody as the raw request body, returning an Observable.
 */
package com.sysavan.zhantoefl.network;

import com.sysavan.zhantoefl.bean.MachineCorrectResult;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SpeakMarkService {
    @POST("api/mobile/common/machinecorrect")
    Observable<MachineCorrectResult> machineCorrect(@Query("token") String token,
                                                    @Body MultipartBody body);
}
