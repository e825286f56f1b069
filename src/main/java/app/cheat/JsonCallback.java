/*
 * A callback base that parses the response body with fastjson into T and shows a toast on errors.
 * The target type is an explicit type if one is set, otherwise an explicit class, otherwise the
 * subclass's generic type argument.
 */
package app.cheat;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.resource.StringIds;
import app.settings.ToastUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import net.melsatia.AbstractCallback;

public abstract class JsonCallback<T> extends AbstractCallback<T> {
    private Type type;
    private Class<T> clazz;

    @Override
    public void onError(model.Response<T> data) {
        super.onError(data);
        // A code of -1 shows the unavailable-network message, and any other code shows the
        // service-exception message.
        if (data.getCode() == -1) {
            ToastUtils.showResource(StringIds.emu_lib_unavailable_network);
        } else {
            ToastUtils.showResource(StringIds.emu_lib_service_exception);
        }
    }

    @Override
    public T parse(Response response) {
        T data = null;
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            if (type != null) {
                data = JSON.parseObject(body.string(), type);
            } else if (clazz != null) {
                data = JSON.parseObject(body.string(), clazz);
            } else {
                // This fallback needs the subclass to extend JsonCallback directly with a concrete
                // type argument.
                data = JSON.parseObject(body.string(), ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            // data is assigned only after parsing succeeds, so this path returns null.
            return data;
        }
    }
}
