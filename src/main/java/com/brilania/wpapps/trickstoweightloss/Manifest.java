package com.brilania.wpapps.trickstoweightloss;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Named under the app package, matching the permission declared in the manifest.
         */
        public static final String C2D_MESSAGE="com.brilania.wpapps.trickstoweightloss.permission.C2D_MESSAGE";
    }
}
