package com.fennoria.hongfuhome.entity.input;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * 上传图片
 */
public interface UploadService {

    /**
     * The upload sends one multipart part holding the file and no other fields, to the command
     * that cmd names.
     */
    @Multipart
    @POST("shop-cloud-api/api/{cmd}")
    Call<HRInputService> uploadImage(@Path("cmd") String cmd, @Part MultipartBody.Part file);
}
