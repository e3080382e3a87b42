/*
 * Stand-in for Google's push-token service (the FCM/GCM registration token), which needs Google's
 * servers: a stable per-install token, made once from a random UUID and kept in the app's own
 * SharedPreferences file "push_token" (cleared with the app's data, like a real token).
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushToken {
    private PushToken() {
    }

    public static synchronized String get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_token", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
