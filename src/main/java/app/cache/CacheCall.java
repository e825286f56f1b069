/*
 * Runs a request through a cache policy chosen once at construction. The constructor switches on
 * request.j() to pick a policy, and a non-null request.k() replaces that choice. execute asks the
 * policy for a cache entry first, then hands that entry and the callback to the policy's async
 * request. clone reuses the same request object but builds a fresh policy.
 */
package app.cache;

import com.lzy.okgo.request.base.c_2;

import app.cache2.CacheEntry;
import app.io.Checks;

import app.cache.policy.CachePolicy;
import app.cache.policy.DefaultCachePolicy;
import app.cache.policy.FirstCacheThenRequestPolicy;
import app.cache.policy.IfNoneCacheRequestPolicy;
import app.cache.policy.NoCachePolicy;
import app.cache.policy.RequestFailedCachePolicy;

import net.melsatia.Callback2;

public class CacheCall<T> implements Call2<T> {
    private c_2<T, ? extends c_2> request;
    private CachePolicy<T> policy = null;

    public CacheCall(c_2<T, ? extends c_2> request) {
        this.request = request;
        this.policy = createPolicy();
    }

    private CachePolicy<T> createPolicy() {
        // Five enum cases map to five policy classes; any other value leaves policy null unless
        // request.k() supplies one.
        switch (request.j()) {
            case DEFAULT:
                policy = new DefaultCachePolicy<>(request);
                break;
            case NO_CACHE:
                policy = new NoCachePolicy<>(request);
                break;
            case IF_NONE_CACHE_REQUEST:
                policy = new IfNoneCacheRequestPolicy<>(request);
                break;
            case FIRST_CACHE_THEN_REQUEST:
                policy = new FirstCacheThenRequestPolicy<>(request);
                break;
            case REQUEST_FAILED_READ_CACHE:
                policy = new RequestFailedCachePolicy<>(request);
                break;
            default:
                break;
        }
        // 请求自带的策略优先
        if (request.k() != null) {
            policy = request.k();
        }
        Checks.check(policy, "policy == null");
        return policy;
    }

    @Override
    public void execute(Callback2<T> callback) {
        Checks.check(callback, "callback == null");
        // prepareCache runs before requestAsync so the entry is ready when the request starts.
        CacheEntry<T> cacheEntry = policy.prepareCache();
        policy.requestAsync(cacheEntry, callback);
    }

    @Override
    public Call2<T> clone() {
        Call2<T> call = new CacheCall<>(request);
        return call;
    }

}
