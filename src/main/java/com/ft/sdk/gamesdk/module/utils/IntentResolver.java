/*
 * Returns true when the package manager lists at least one activity for the intent, so a caller
 * can check before starting it.
 */
package com.ft.sdk.gamesdk.module.utils;

import android.content.Context;
import android.content.Intent;

public class IntentResolver {

    public static boolean canResolve(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
