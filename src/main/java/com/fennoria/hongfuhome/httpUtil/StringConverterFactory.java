package com.fennoria.hongfuhome.httpUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads an answer as its raw text: as a String, or as a BaseResponse that keeps the text along
 * with its code and result. An answer that is not a JSON object fails the call.
 */
public class StringConverterFactory extends Converter.Factory {

    private static final Gson GSON = new Gson();

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    return value.string();
                }
            };
        }
        if (type == BaseResponse.class) {
            return new Converter<ResponseBody, BaseResponse>() {
                @Override
                public BaseResponse convert(ResponseBody value) throws IOException {
                    String text = value.string();
                    BaseResponse response = GSON.fromJson(text, BaseResponse.class);
                    if (response == null) {
                        throw new IOException("empty answer");
                    }
                    response.raw = text;
                    return response;
                }
            };
        }
        return null;
    }
}
