/*
 * Retrofit endpoints under the cdp/ base that CdpRetrofit builds. Each one posts its arguments as
 * form fields and returns the raw ResponseBody, which callers parse themselves, for example with
 * GsonUtils.
 */
package library.cdpdata.com.cdplibrary.net;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 证件识别、人像比对、实名认证与会员校验接口
 */
public interface ApiUrlService {

    @FormUrlEncoded
    @POST("api/ocr/card")
    Call<ResponseBody> callCardOcrApi(@Field("appkey") String appkey, @Field("imagePath") String imagePath);

    @FormUrlEncoded
    @POST("api/compare/image")
    Call<ResponseBody> callImageCompareApi(@Field("appkey") String appkey, @Field("name") String name,
                                           @Field("idcard") String idcard, @Field("imagePath") String imagePath);

    @FormUrlEncoded
    @POST("api/auth/realname")
    Call<ResponseBody> callRealNameAuthApi(@Field("appkey") String appkey, @Field("name") String name,
                                           @Field("idcard") String idcard);

    @FormUrlEncoded
    @POST("api/member/check")
    Call<ResponseBody> checkMembership(@Field("tokenNumber") String tokenNumber);

    /**
     * Creates a new proxy on each call, so it follows any base url change picked up by
     * CdpRetrofit.get.
     */
    static ApiUrlService getApiService() {
        return CdpRetrofit.get().create(ApiUrlService.class);
    }
}
