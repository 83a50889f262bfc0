/*
 * Writes a message to the Android debug log under tag DeviceAdapter.
 */
package lk.repeackage;

import android.util.Log;

public final class DeviceLog {

    public static void print(String msg) {
        Log.d("DeviceAdapter", msg);
    }
}
