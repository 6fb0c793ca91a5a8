// Stand-in for com.billy.android:cc (CC component framework): CC, one call to a named component.
// Components are found with java.util.ServiceLoader (META-INF/services/com.billy.cc.core.component.IComponent);
// onCall runs on the calling thread, the result comes back through CC.sendCCResult (now or later).
package com.billy.cc.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class CC {
    private static final String TAG = "CC";
    /** How long call() waits for a component that answers later. */
    private static final long SYNC_TIMEOUT_MS = 2000;
    private static final AtomicLong NEXT_ID = new AtomicLong();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static volatile Map<String, IComponent> components;
    private static volatile boolean debug;
    private static volatile boolean verboseLog;

    private final String componentName;
    private final String callId;
    private String actionName;
    private Context context;
    private final Map<String, Object> params = new HashMap<>();

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile CCResult result;
    private IComponentCallback callback;
    private boolean callbackOnMainThread;

    private CC(String componentName) {
        this.componentName = componentName;
        this.callId = componentName + "_" + NEXT_ID.incrementAndGet();
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static void enableVerboseLog(boolean enable) {
        verboseLog = enable;
    }

    /** Only in-process components exist here; remote calls are never made. */
    public static void enableRemoteCC(boolean enable) {
    }

    /** Delivers the result of the call with this id (to call()'s waiting caller or to the callback). */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = callId == null ? null : RUNNING.get(callId);
        if (cc == null) {
            Log.w(TAG, "no running call " + callId + " for " + result);
            return;
        }
        cc.finish(result);
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key, T defaultValue) {
        Object value = params.get(key);
        return value == null ? defaultValue : (T) value;
    }

    Map<String, Object> getParams() {
        return params;
    }

    /** Calls the component and waits for its result. */
    public CCResult call() {
        start();
        if (result == null) {
            try {
                // The wait here is always SYNC_TIMEOUT_MS, while the CC library lets a caller set
                // it per call with Builder.setTimeout, which this stub's Builder lacks.
                done.await(SYNC_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            finish(CCResult.error("timeout: " + componentName + "/" + actionName));
        }
        return result;
    }

    /** Calls the component; the callback gets the result on the thread that sends it. */
    public String callAsync(IComponentCallback callback) {
        this.callback = callback;
        start();
        return callId;
    }

    /** Calls the component; the callback gets the result on the main thread. */
    public String callAsyncCallbackOnMainThread(IComponentCallback callback) {
        this.callback = callback;
        this.callbackOnMainThread = true;
        start();
        return callId;
    }

    private void start() {
        // The CC library takes the application from CC.init, but this stub has no init and reads
        // the current application from ActivityThread by reflection instead.
        if (context == null) context = application();
        IComponent component = components().get(componentName);
        if (component == null) {
            finish(CCResult.error("component not found: " + componentName));
            return;
        }
        if (debug || verboseLog) Log.d(TAG, "call " + callId + " " + actionName + " " + params);
        RUNNING.put(callId, this);
        boolean answersLater;
        try {
            answersLater = component.onCall(this);
        } catch (RuntimeException e) {
            Log.e(TAG, "component " + componentName + " failed on " + actionName, e);
            finish(CCResult.error(e.toString()));
            return;
        }
        if (!answersLater && result == null) {
            finish(CCResult.error("no result from " + componentName + "/" + actionName));
        }
    }

    private void finish(CCResult answer) {
        synchronized (this) {
            if (result != null) return;
            result = answer;
        }
        RUNNING.remove(callId);
        done.countDown();
        if (debug || verboseLog) Log.d(TAG, "result " + callId + " " + answer);
        final IComponentCallback cb = callback;
        if (cb == null) return;
        if (callbackOnMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onResult(this, answer));
        } else {
            cb.onResult(this, answer);
        }
    }

    private static Map<String, IComponent> components() {
        Map<String, IComponent> found = components;
        if (found != null) return found;
        synchronized (CC.class) {
            if (components != null) return components;
            found = new HashMap<>();
            Iterator<IComponent> it =
                    ServiceLoader.load(IComponent.class, IComponent.class.getClassLoader()).iterator();
            // A listed class that is missing or fails to load is skipped; the others still load.
            for (int failures = 0; failures < 100; ) {
                try {
                    if (!it.hasNext()) break;
                    IComponent component = it.next();
                    found.put(component.getName(), component);
                } catch (ServiceConfigurationError | LinkageError e) {
                    failures++;
                    Log.w(TAG, "component not loaded: " + e);
                }
            }
            components = found;
            return found;
        }
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static class Builder {
        private final CC cc;

        private Builder(String componentName) {
            cc = new CC(componentName);
        }

        public Builder setActionName(String actionName) {
            cc.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            cc.context = context;
            return this;
        }

        public Builder addParam(String key, Object value) {
            cc.params.put(key, value);
            return this;
        }

        public CC build() {
            return cc;
        }
    }
}
