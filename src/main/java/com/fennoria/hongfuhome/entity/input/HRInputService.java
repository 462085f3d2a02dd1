package com.fennoria.hongfuhome.entity.input;

import com.fennoria.hongfuhome.entity.result.HRBaseResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The command-named endpoints under api/.
 */
public interface HRInputService {

    /** Posts the {cmd, app, ts, version, params} envelope to api/{cmd}. */
    @POST("api/{cmd}")
    Call<HRBaseResult> setParameters(@Path("cmd") String cmd, @Body HRBaseInput input);

    /** Posts the bare map to api/{name}. */
    @POST("api/{name}")
    Call<HRBaseResult> setParametersMap(@Path("name") String name, @Body Map<String, Object> params);
}
