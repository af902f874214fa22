/*
 * Provides a per-install identifier kept in the private preferences file ft_sdk, and decodes
 * Base64 text into UTF-8 strings.
 */
package com.ft.sdk.msdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceIdProvider {
    private final Context context;

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    /**
     * 本安装的设备id：首次生成随机UUID并保存
     */
    public String getDeviceId() {
        SharedPreferences sp = context.getSharedPreferences("ft_sdk", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        // Only the first call writes the id, or the first call after app data is cleared. apply()
        // saves asynchronously, so the id is returned before it reaches disk.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Base64 解码为 UTF-8 字符串
     */
    public String decode(String data) {
        // Malformed input makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
