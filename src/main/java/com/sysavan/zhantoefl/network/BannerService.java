/*
 * Declares one GET to api/mobile/advertisments that sends field, target and position as query
 * parameters and emits a HomeBannerBean Observable.
 */
package com.sysavan.zhantoefl.network;

import com.sysavan.zhantoefl.bean.homebanner.HomeBannerBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface BannerService {
    @GET("api/mobile/advertisments")
    Observable<HomeBannerBean> getHomeBanner(@Query("field") String field, @Query("target") String target, @Query("position") String position);
}
