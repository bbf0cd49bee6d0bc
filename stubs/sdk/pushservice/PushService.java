// Stand-in for the channel's push service (not available here): registering gives this device's
// push token (a random id kept in the stand-in's own preferences) on the main thread; nothing is
// ever pushed.
package pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class PushService {

    public interface TokenCallback {
        void onToken(String token);
    }

    private PushService() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
    }

    public static void register(Context context, TokenCallback callback) {
        String token = prefs(context).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs(context).edit().putString("token", token).apply();
        }
        String registered = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onToken(registered));
    }

    public static void unregister(Context context) {
        prefs(context).edit().remove("token").apply();
    }
}
