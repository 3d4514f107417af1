/*
 * Test helpers that start a local backend, point both the stored base_url and MHApi at it, and
 * turn asynchronous WrapperCallback replies into values a test can assert on. Reply.of runs a
 * request with a Reply as its callback. It then blocks until success or failure has been called
 * once.
 */
package com.brivofen.android.ottplayer;

import static org.junit.Assert.assertTrue;

import com.brivofen.android.ottplayer.backend.rest.api.IApi;
import com.brivofen.android.ottplayer.backend.rest.model.LoginResponse;
import com.brivofen.android.ottplayer.backend.rest.service.LoginService;
import com.brivofen.android.ottplayer.backend.service.ARestService.WrapperCallback;
import com.brivofen.android.ottplayer.backend.service.MHApi;
import com.brivofen.android.ottplayer.helper.SharedPreferencesHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import retrofit2.Call;
import stub.BackendStub;

/** Points the app at a new stub backend, as whoever sets base_url does, and waits for replies. */
public final class StubBackend {
    private StubBackend() {}

    public static BackendStub start() throws Exception {
        BackendStub stub = BackendStub.start();
        // commit writes synchronously, so the URL is stored before start returns.
        SharedPreferencesHelper.getAppPrefs().edit().putString("base_url", stub.url()).commit();
        // api() reads MHApi's instance on every call, so every service call after this goes to the
        // new backend.
        MHApi.init(stub.url());
        return stub;
    }

    /** A backend that answers everything with 500. */
    public static HttpServer broken() throws IOException {
        // Port 0 lets the system pick a free port, which callers read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static IApi api() {
        // Returns the IApi from the latest MHApi.init, not one saved earlier.
        return MHApi.getInstance().getApi();
    }

    public static Reply<LoginResponse> login(String email, String password) throws InterruptedException {
        // Goes through LoginService, so on success ProxyCallback stores the returned token as well
        // as handing it back.
        return Reply.of(reply -> new LoginService().login(email, password, true, reply, api()));
    }

    /** What a WrapperCallback was given, once it was called. */
    public static class Reply<T> implements WrapperCallback<T> {
        /**
         * Counted down by success or failure. A second call would overwrite the fields but never
         * reopen the wait.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        public T value;
        public Throwable error;

        public static <T> Reply<T> of(Consumer<Reply<T>> request) throws InterruptedException {
            Reply<T> reply = new Reply<>();
            request.accept(reply);
            // Fails the test after 10 seconds without a reply, instead of hanging. After await,
            // fields written before countDown are visible to this thread.
            assertTrue("no reply", reply.done.await(10, TimeUnit.SECONDS));
            return reply;
        }

        @Override
        public void success(T obj) {
            value = obj;
            done.countDown();
        }

        @Override
        public void failure(Call<T> call, Throwable throwable) {
            error = throwable;
            done.countDown();
        }
    }
}
