// Stand-in for the Meiqia customer-service SDK core: only the debug switch the app sets.
package com.meiqia.core;

public class MQManager {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
