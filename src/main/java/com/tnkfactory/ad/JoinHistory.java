/*
 * Reads a recorded join for an ad id from the library's private shared preferences.
 */
package com.tnkfactory.ad;

import android.content.Context;

class JoinHistory {

    /**
     * @return the join that gotoMarket saved for the ad id, or null
     */
    static String get(Context context, long id) {
        return context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE)
                .getString("0__tnk_payed_app_" + id, null);
    }
}
