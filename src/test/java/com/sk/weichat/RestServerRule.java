package com.sk.weichat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xuan.xuanhttplibrary.okhttp.HttpUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import restserver.RestServer;

/**
 * Runs the REST stand-in on a free loopback port for one test and points the app at it through
 * its own setting (AppConfig.saveConfigUrl, pref APP_SERVICE_CONFIG).
 */
public class RestServerRule extends ExternalResource {
    public RestServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system choose a free port.
        server = new RestServer(0);
        server.start();
        AppConfig.saveConfigUrl(RuntimeEnvironment.getApplication(), server.url());
    }

    @Override
    protected void after() {
        // The app's requests still under way end within the test, before the server goes.
        try {
            // Waits for OkHttp's running calls, so no answer handler runs after the server is
            // gone.
            waitFor(() -> HttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        } catch (AssertionError stillRunning) {
            // A request that hangs ends with the server.
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        server.stop();
    }

    /**
     * Runs the main looper until done is true (the HTTP answer arrives on another thread first).
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Ten seconds at most, then the wait fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep lets other threads deliver their answers; idle then runs what they posted.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
