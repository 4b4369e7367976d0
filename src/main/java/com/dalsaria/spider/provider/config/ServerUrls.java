/*
 * Picks the endpoint for app recommendations and for action counts from one shared flag, so both
 * switch to the backup host together once HttpRequester sets useAlternateHost.
 */
package com.dalsaria.spider.provider.config;

public final class ServerUrls {
    /**
     * Set once a request fails; later requests then go to the alternate host.
     */
    public static boolean useAlternateHost = false;

    /**
     * The two hosts, settings that a run may point elsewhere.
     */
    public static String mainHost = "https://api.main-host.example";
    public static String alternateHost = "https://api.backup-host.example";

    public static String getApiUrl() {
        return useAlternateHost ? alternateHost + "/v1/app"
                : mainHost + "/v1/app";
    }

    public static String getDataCountUrl() {
        return useAlternateHost ? alternateHost + "/v1/datacount"
                : mainHost + "/v1/datacount";
    }

}
