/*
 * One shared Gson parses responses into a BaseModel of a given data class.
 */
package library.cdpdata.com.cdplibrary.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import library.cdpdata.com.cdplibrary.bean.BaseModel;

/**
 * 把接口返回的 json 解析为 BaseModel&lt;T&gt;
 */
public class GsonUtils {
    private static final GsonUtils INSTANCE = new GsonUtils();
    private final Gson gson = new Gson();

    private GsonUtils() {
    }

    public static GsonUtils getInstance() {
        return INSTANCE;
    }

    public <T> BaseModel<T> fromJson(String json, Class<T> dataClass) {
        // The parameterized type makes Gson parse data as dataClass rather than as a map;
        // malformed JSON throws JsonSyntaxException.
        return gson.fromJson(json, TypeToken.getParameterized(BaseModel.class, dataClass).getType());
    }
}
