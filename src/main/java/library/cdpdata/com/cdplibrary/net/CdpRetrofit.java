/*
 * Shares one Retrofit among the services and rebuilds it when the app's base url changes.
 */
package library.cdpdata.com.cdplibrary.net;

import com.pridadex.dorvafen.base.config.AppConfig;

import retrofit2.Retrofit;

/**
 * 三个接口服务共用的 Retrofit：地址取自应用的 base_url 设置下的 cdp/ 路径
 */
final class CdpRetrofit {
    private static Retrofit retrofit;

    private CdpRetrofit() {
    }

    static synchronized Retrofit get() {
        String baseUrl = AppConfig.getInstance().getBaseUrl();
        // Adds the missing slash before cdp/, so a base ending in "x" and one ending in "x/" both
        // give "x/cdp/".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        baseUrl = baseUrl + "cdp/";
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
        }
        return retrofit;
    }
}
