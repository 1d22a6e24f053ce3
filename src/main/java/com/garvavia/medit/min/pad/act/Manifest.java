/*
 * Exposes one permission name as a string constant, grouped under a nested permission class.
 */
package com.garvavia.medit.min.pad.act;

public final class Manifest {

    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
