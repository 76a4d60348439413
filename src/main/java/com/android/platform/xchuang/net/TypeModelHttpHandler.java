/*
 * Parses the data field of a successful reply into T with Gson and passes it to onSuccess. A parse
 * error becomes onFailure with CODE_999.
 */
package com.android.platform.xchuang.net;

import com.android.platform.xchuang.net.parser.Result;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 把应答的data按泛型T解析后回调；data为空时onSuccess(null)
 */
public abstract class TypeModelHttpHandler<T> extends HttpResultHandler {

    private final Type type;

    public TypeModelHttpHandler() {
        // T is read from the direct superclass's type argument, so instances must come from a
        // subclass with a concrete argument, such as new TypeModelHttpHandler<List<X>>() {}. A raw
        // subclass fails this cast.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(T data);

    @Override
    void onResult(Result result) {
        T data;
        try {
            // Gson returns null for null input, so a reply without data reaches onSuccess as null.
            data = new Gson().fromJson(result.getData(), type);
        } catch (JsonParseException e) {
            onFailure(ServerCode.CODE_999, "数据解析错误");
            return;
        }
        onSuccess(data);
    }
}
