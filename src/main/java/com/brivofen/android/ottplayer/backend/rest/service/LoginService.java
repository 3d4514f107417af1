/*
 * Handles the account session over the REST API: logging in with a built LoginRequest, logging
 * out, and checking the current token. Each call is enqueued with a ProxyCallback around an inner
 * WrapperCallback that passes results, and failures with their Call, to the caller's callback.
 */
package com.brivofen.android.ottplayer.backend.rest.service;

import com.brivofen.android.ottplayer.backend.rest.api.IApi;
import com.brivofen.android.ottplayer.backend.rest.model.LoginRequest;
import com.brivofen.android.ottplayer.backend.rest.model.LoginResponse;
import com.brivofen.android.ottplayer.backend.service.ARestService;

import retrofit2.Call;

public class LoginService extends ARestService {
    /**
     * The username is sent as the email field, and every login sets grant type
     * "client_credentials" and rememberme 1. storeCredentials does not touch the request and only
     * goes to the ProxyCallback.
     */
    public void login(String username, String password, Boolean storeCredentials, final WrapperCallback<LoginResponse> wrapper, IApi api) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setEmail(username);
        loginRequest.setPassword(password);
        loginRequest.setGrantType("client_credentials");
        loginRequest.setRememberme(1);

        api.login(loginRequest).enqueue(new ProxyCallback<>(new WrapperCallback<LoginResponse>() {
            @Override
            public void success(LoginResponse obj) {
                wrapper.success(obj);
            }

            @Override
            public void failure(Call<LoginResponse> call, Throwable throwable) {
                wrapper.failure(call, throwable);
            }
        }, storeCredentials));
    }

    public void logout(final WrapperCallback<Void> wrapper, IApi api) {
        api.logout().enqueue(new ProxyCallback<>(new WrapperCallback<Void>() {
            @Override
            public void success(Void obj) {
                wrapper.success(obj);
            }

            @Override
            public void failure(Call<Void> call, Throwable throwable) {
                wrapper.failure(call, throwable);
            }
        }));
    }

    /**
     * updateLogin and retryToken are both handed to the ProxyCallback in that order. Success
     * carries no body.
     */
    public void checkForValidToken(final WrapperCallback<Void> wrapper, IApi api, boolean updateLogin, boolean retryToken) {
        api.checkForValidToken().enqueue(new ProxyCallback<>(new WrapperCallback<Void>() {
            @Override
            public void success(Void obj) {
                wrapper.success(obj);
            }

            @Override
            public void failure(Call<Void> call, Throwable throwable) {
                wrapper.failure(call, throwable);
            }
        }, updateLogin, retryToken));
    }
}
