/*
 * Helpers built on a Context for package checks, app launch, store pages and the clipboard.
 * Activity starts add FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can launch them.
 */
package com.ft.sdk.msdk.utils.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ft.sdk.gamesdk.module.utils.IntentResolver;
import com.ft.sdk.msdk.utils.ToastUtils;

public class AppUtils {

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // Flags 0 asks only for basic package info. A package that is not installed throws
            // NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // getLaunchIntentForPackage returns null for a package that has no launcher entry or is
        // not installed, so nothing starts in that case.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打开应用商店中该包的页面
     */
    public static void installApp(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked first because startActivity with no handler would throw
        // ActivityNotFoundException; without a store, the user sees a toast instead.
        if (IntentResolver.canResolve(context, intent)) {
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, "没有找到可用的应用商店");
        }
    }

    public static void copyToClipboard(Context context, String text, String toast) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label. The toast always follows the copy, even when the copied
        // text is empty.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showToast(context, toast);
    }
}
