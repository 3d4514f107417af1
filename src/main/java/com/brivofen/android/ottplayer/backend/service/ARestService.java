/*
 * Bridges Retrofit callbacks to the app's two-method WrapperCallback. A service enqueues its Call
 * with a ProxyCallback, which turns the Response into success with the body or failure with a
 * Throwable. Along the way it writes the login token to SharedPreferencesHelper, where MHApi's
 * interceptor reads it on every later request. On a 401 it may also drop that token and resend the
 * call once.
 */
package com.brivofen.android.ottplayer.backend.service;

import com.brivofen.android.ottplayer.backend.rest.model.LoginResponse;
import com.brivofen.android.ottplayer.helper.SharedPreferencesHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Base of the REST services: their callers get a WrapperCallback, Retrofit a ProxyCallback around it.
 */
public abstract class ARestService {

    public interface WrapperCallback<T> {
        void success(T obj);

        void failure(Call<T> call, Throwable throwable);
    }

    /**
     * A 2xx answer goes to success, and a LoginResponse's token is kept. A 401 drops the kept token
     * when updateLogin is set, and is sent once more when retryToken is set. Any other failing
     * answer reaches failure as an HttpException, a transport error as it is.
     */
    public static class ProxyCallback<T> implements Callback<T> {
        /**
         * Gets exactly one of success or failure per request chain, even when a 401 is resent.
         */
        private final WrapperCallback<T> callback;
        private final boolean updateLogin;
        private final boolean retryToken;

        public ProxyCallback(WrapperCallback<T> callback) {
            this(callback, false, false);
        }

        public ProxyCallback(WrapperCallback<T> callback, boolean retryToken) {
            this(callback, false, retryToken);
        }

        public ProxyCallback(WrapperCallback<T> callback, boolean updateLogin, boolean retryToken) {
            this.callback = callback;
            this.updateLogin = updateLogin;
            this.retryToken = retryToken;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                T body = response.body();
                // The check is by body type, so any call whose answer is a LoginResponse replaces
                // the kept token. A null token clears it.
                if (body instanceof LoginResponse) {
                    SharedPreferencesHelper.setToken(((LoginResponse) body).getToken());
                }
                // A 2xx with no body, as for Call<Void>, calls success with null.
                callback.success(body);
                return;
            }
            if (response.code() == 401) {
                if (updateLogin) {
                    // The token is dropped before the resend, so the interceptor sends the retry
                    // without an Authorization header.
                    SharedPreferencesHelper.setToken(null);
                }
                if (retryToken) {
                    // clone() is needed because a Retrofit Call runs only once. The new
                    // ProxyCallback has retryToken false, so a second 401 goes to failure, and a
                    // call is sent at most twice.
                    call.clone().enqueue(new ProxyCallback<>(callback, updateLogin, false));
                    return;
                }
            }
            // Reached by every non-2xx answer except a retried 401. HttpException keeps the
            // response, so callers can read code(), e.g. 403 or 500.
            callback.failure(call, new HttpException(response));
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Transport errors and cancellation arrive here, e.g. an IOException for a cancelled
            // search, with no HttpException around them.
            callback.failure(call, t);
        }
    }
}
