// Stand-in for com.billy.android:cc (CC component framework): CCUtil, opening an Activity for a CC call.
// The Intent carries the call id and the cc's params as its extras, read with getNavigateParam or the Intent's
// get...Extra; params a Bundle cannot hold are kept in memory under the call id, for getNavigateParam.
package com.billy.cc.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CCUtil {
    private static final String EXTRA_CALL_ID = "cc_call_id";
    private static final int KEPT_CALLS = 64;
    /** Params that do not fit in a Bundle, per call id (the latest KEPT_CALLS navigations). */
    private static final Map<String, Map<String, Object>> OTHER_PARAMS =
            new LinkedHashMap<String, Map<String, Object>>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Map<String, Object>> eldest) {
                    return size() > KEPT_CALLS;
                }
            };

    public static Intent createNavigateIntent(CC cc, Class<? extends Activity> activityClass) {
        Context context = cc.getContext();
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CALL_ID, cc.getCallId());
        Bundle bundle = new Bundle();
        Map<String, Object> other = new HashMap<>();
        for (Map.Entry<String, Object> param : cc.getParams().entrySet()) {
            if (!putInBundle(bundle, param.getKey(), param.getValue())) other.put(param.getKey(), param.getValue());
        }
        intent.putExtras(bundle);
        if (!other.isEmpty()) {
            synchronized (OTHER_PARAMS) {
                OTHER_PARAMS.put(cc.getCallId(), other);
            }
        }
        return intent;
    }

    public static void navigateTo(CC cc, Class<? extends Activity> activityClass) {
        cc.getContext().startActivity(createNavigateIntent(cc, activityClass));
    }

    public static String getNavigateCallId(Activity activity) {
        Intent intent = activity.getIntent();
        return intent == null ? null : intent.getStringExtra(EXTRA_CALL_ID);
    }

    /** The param the cc carried under this key, or defaultValue when it is missing or null. */
    @SuppressWarnings("unchecked")
    public static <T> T getNavigateParam(Activity activity, String key, T defaultValue) {
        Intent intent = activity.getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        Object value = bundle == null ? null : bundle.get(key);
        if (value == null) {
            String callId = getNavigateCallId(activity);
            synchronized (OTHER_PARAMS) {
                Map<String, Object> other = callId == null ? null : OTHER_PARAMS.get(callId);
                value = other == null ? null : other.get(key);
            }
        }
        return value == null ? defaultValue : (T) value;
    }

    private static boolean putInBundle(Bundle bundle, String key, Object value) {
        if (value == null || value instanceof String) bundle.putString(key, (String) value);
        else if (value instanceof Integer) bundle.putInt(key, (Integer) value);
        else if (value instanceof Long) bundle.putLong(key, (Long) value);
        else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
        else if (value instanceof Double) bundle.putDouble(key, (Double) value);
        else if (value instanceof Float) bundle.putFloat(key, (Float) value);
        else if (value instanceof CharSequence) bundle.putCharSequence(key, (CharSequence) value);
        else if (value instanceof Bundle) bundle.putBundle(key, (Bundle) value);
        else if (value instanceof Parcelable) bundle.putParcelable(key, (Parcelable) value);
        else if (value instanceof Serializable) bundle.putSerializable(key, (Serializable) value);
        else return false;
        return true;
    }
}
