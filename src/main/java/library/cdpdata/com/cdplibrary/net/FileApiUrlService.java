/*
 * Uploads one image as a multipart part and sends the appkey in the query string instead of the
 * body.
 */
package library.cdpdata.com.cdplibrary.net;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 图片上传接口
 */
public interface FileApiUrlService {

    @Multipart
    @POST("api/file/upload")
    Call<ResponseBody> imageUpload(@Query("appkey") String appkey, @Part MultipartBody.Part file);

    static FileApiUrlService getApiService() {
        return CdpRetrofit.get().create(FileApiUrlService.class);
    }

    static MultipartBody.Part getMultipartBodyPart(String name, File file) {
        // The type is always image/jpeg whatever the file holds, which matches the jpg files
        // ImageUtils writes; the part's file name is file.getName().
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }
}
