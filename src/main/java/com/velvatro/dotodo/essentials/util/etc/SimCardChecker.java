package com.velvatro.dotodo.essentials.util.etc;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SimCardChecker {

    /***
     * Checks the SIM state reported by {@link TelephonyManager#getSimState()}.
     * @param context
     * @return true unless the SIM state is absent
     */
    public static boolean isSimCardPresent(Context context) {
        // Null-safety depends on the device exposing a telephony service; on devices without one
        // this is null.
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.i("sim_state", tm.getSimState() + "");
        // Any state other than ABSENT, including unknown or locked, counts as present.
        return tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }
}
