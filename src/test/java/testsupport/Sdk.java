/*
 * Prepares the SDK for each test and waits on it: reset starts the stub servers, routes
 * Schedulers.io through a counting pool, nulls the SDK's static singletons by reflection and runs
 * the Application hooks again, while await, idle and settle advance Robolectric's main looper in
 * 10 ms steps alongside real time. The requests counter is shared by the io scheduler and settle,
 * so a test ends only when no SDK request is queued or running. Unity's messages are read from
 * UnityPlayer.messages under the UnityPlayer class lock.
 */
package testsupport;

import android.app.Application;
import android.provider.Settings;

import com.melmetor.elvatix.JJYXSDK;
import com.pelmevo.gamesdk.analytics.UnreadMessageManager;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import stubserver.StubServers;

/**
 * What the host does before each test: the stand-in servers up, the SDK singletons fresh (the
 * sandbox keeps statics between tests), the Application's onApp* calls run again, and Unity's
 * inbox empty.
 */
public class Sdk {

    /** The SDK's requests (Schedulers.io) that are queued or running. */
    private static final AtomicInteger requests = new AtomicInteger();

    public static void reset() throws Exception {
        StubServers.start();
        // The handler is installed once per JVM; later resets find it set and keep the same pool
        // and counter.
        if (RxJavaPlugins.getIoSchedulerHandler() == null) {
            ExecutorService pool = Executors.newCachedThreadPool();
            // The count rises before the task is queued and falls in finally, so a request that
            // throws still lowers it.
            Executor counted = command -> {
                requests.incrementAndGet();
                pool.execute(() -> {
                    try {
                        command.run();
                    } finally {
                        requests.decrementAndGet();
                    }
                });
            };
            Scheduler io = Schedulers.from(counted);
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        }
        // Stopped while the old instance can still be reached; the loop below then nulls its
        // instance field.
        UnreadMessageManager.getInstance().stop();
        BaseDialog.dialogs.clear();
        ContainerActivity.activityStack.clear();
        for (String name : new String[]{"com.melmetor.elvatix.JJYXSDK", "com.melmetor.elvatix.PluginFactory",
                "com.melmetor.elvatix.plugin.JJYXUser", "com.melmetor.elvatix.plugin.JJYXPay",
                "com.melmetor.elvatix.views.FloatManager", "com.melmetor.elvatix.utils.CrashHandler",
                "com.pelmevo.gamesdk.core.GameSdkManager",
                "com.pelmevo.gamesdk.analytics.UserStore", "com.pelmevo.gamesdk.analytics.UnreadMessageManager",
                "com.pelmevo.gamesdk.ui.floating.FloatConfig", "com.pelmevo.gamesdk.utils.GooglePayManager",
                "com.pelmevo.gamesdk.cache.ShareUserCache", "com.pelmevo.gamesdk.crash.CrashHandler2"}) {
            // Each listed class must have a static field named instance; a missing class or field
            // throws and fails the reset.
            setStatic(name, "instance", null);
        }
        setStatic("com.elvaTix.plugins.JJYOUSDK", "sdk", null);
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives every test the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Attach before create, in the order Android calls an Application's hooks.
        JJYXSDK.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        JJYXSDK.getInstance().onAppCreate(app);
        // Cleared last, so messages sent during onAppCreate do not reach the test.
        UnityPlayer.messages.clear();
    }

    /**
     * At a test's end: the requests it started finish and their answers arrive now, not in the
     * next test, where they would meet a torn-down application.
     */
    public static void settle() throws InterruptedException {
        // An answer run by await's final idle can start another request after the count read zero;
        // the loop checks again and waits for that one too.
        do {
            await(() -> requests.get() == 0);
        } while (requests.get() > 0);
    }

    /**
     * Reaches private fields through setAccessible; a static final field still cannot be set this
     * way.
     */
    public static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Example: a condition still false after 15000 ms of real time fails with the timeout;
        // each pass runs 10 ms of looper time and sleeps 10 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            step();
        }
        // The final idle runs tasks that were due when the condition came true.
        ShadowLooper.idleMainLooper();
    }

    /** Lets that much real time pass on the main looper (for "nothing happens" checks and the start). */
    public static void idle(long millis) throws InterruptedException {
        // Example: idle(25) runs steps at 0, 10 and 20, so three steps, about 30 ms.
        for (long waited = 0; waited < millis; waited += 10) {
            step();
        }
    }

    /** The main looper's clock moves with the real one, so delayed posts come due too. */
    private static void step() throws InterruptedException {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Thread.sleep(10);
    }

    /** The last message sent to Unity's SDKManager by that method name, or null. */
    public static String unity(String method) {
        synchronized (UnityPlayer.class) {
            // Scans from the newest entry; each holds the object name, the method and the
            // argument.
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                String[] m = UnityPlayer.messages.get(i);
                if ("SDKManager".equals(m[0]) && method.equals(m[1])) {
                    return m[2];
                }
            }
        }
        return null;
    }

    /** Waits for the next message to Unity by that method name (after clearing older ones). */
    public static String awaitUnity(String method) throws InterruptedException {
        // Any matching message already in the inbox satisfies the wait at once.
        await(() -> unity(method) != null);
        return unity(method);
    }

    public static void clearUnity() {
        synchronized (UnityPlayer.class) {
            UnityPlayer.messages.clear();
        }
    }
}
