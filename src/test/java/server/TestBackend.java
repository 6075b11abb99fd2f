/*
 * start() launches the server and writes each setting before reloading the configuration. await()
 * drives the main looper while it polls, because answers from the server are posted there.
 */
package server;

import android.os.Looper;

import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.AppPrefs;
import com.syronix.appfactory.debug.DebugPreferences;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.dradenor.voice.evaluate.engine.ModelPreference;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in in the test and points the app at it through its settings: the
 * debug screen's environment TEMP (AppPrefs "env") with the address in AppPrefs "env_url",
 * DebugPreferences "use_https" off, and the voice domain server ModelPreference.VOICE_DOMAIN_URL.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static BackendServer start() throws Exception {
        BackendServer server = BackendServer.start();
        // "env" selects the TEMP environment, and "env_url" holds its address.
        AppPrefs.getInstance().putString("env", "TEMP");
        AppPrefs.getInstance().putString("env_url", server.url());
        new DebugPreferences(BaseApplication.getApplication()).put("use_https", false);
        PreferenceUtils.setString(ModelPreference.VOICE_DOMAIN_URL, server.url("/domain"));
        // The environment is reloaded only after every setting is written, so it picks up the
        // server's address; the network handler is then registered.
        ServerConfig.loadEnvironment();
        ServerConfig.registerNetworkHandler();
        return server;
    }

    /** Runs the main looper until done holds (answers arrive on it), failing after 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time, because the looper clock does not move while the loop
        // runs.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            // Runs whatever the background threads have posted so far, including the callbacks
            // that make done true.
            shadowOf(Looper.getMainLooper()).idle();
            // A short sleep gives those threads time to post more before the next check.
            Thread.sleep(10);
        }
    }
}
