package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Identity of this installation: a generated device id, a secret for device signatures and the device model.
 */
public class DeviceIdentity {
    private final SharedPreferences prefs;
    private String deviceId;
    private String secret;

    public DeviceIdentity(Context context) {
        prefs = context.getSharedPreferences("DeviceIdentity", Context.MODE_PRIVATE);
        refresh();
    }

    public synchronized void refresh() {
        deviceId = prefs.getString("device_id", "");
        secret = prefs.getString("device_secret", "");
        if (deviceId.isEmpty() || secret.isEmpty()) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            if (deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
            }
            if (secret.isEmpty()) {
                secret = sb.toString();
            }
            prefs.edit().putString("device_id", deviceId).putString("device_secret", secret).apply();
        }
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized String getSecret() {
        return secret;
    }

    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        String model = Build.MODEL != null ? Build.MODEL : "";
        return (manufacturer + " " + model).trim();
    }
}
