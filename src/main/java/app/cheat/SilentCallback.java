package app.cheat;

import okhttp3.Response;

import u2.d_2;

/**
 * Ignores every event, and f parses nothing and returns null. Errors only have their stack trace
 * printed.
 */
public class SilentCallback<T> implements o2.b_2<T> {
    @Override
    public void c(u2.c_2 progress) {
    }

    @Override
    public void e(com.lzy.okgo.request.base.c_2<T, ? extends com.lzy.okgo.request.base.c_2> request) {
    }

    @Override
    public void a(d_2<T> data) {
    }

    @Override
    public void b(d_2<T> data) {
        data.d().printStackTrace();
    }

    @Override
    public void d() {
    }

    @Override
    public T f(Response response) {
        return null;
    }

    @Override
    public void g(u2.c_2 progress) {
    }

    @Override
    public void h(d_2<T> data) {
    }
}
