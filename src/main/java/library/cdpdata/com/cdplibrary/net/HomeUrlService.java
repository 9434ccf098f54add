/*
 * Declares no endpoints; getApiService still builds a proxy from the shared Retrofit.
 */
package library.cdpdata.com.cdplibrary.net;

/**
 * 首页接口服务（本应用未调用其中接口）
 */
public interface HomeUrlService {

    static HomeUrlService getApiService() {
        return CdpRetrofit.get().create(HomeUrlService.class);
    }
}
