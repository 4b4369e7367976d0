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

    public static String getApiUrl() {
        return useAlternateHost ? "https://api.backup-host.example/v1/app"
                : "https://api.main-host.example/v1/app";
    }

    public static String getDataCountUrl() {
        return useAlternateHost ? "https://api.backup-host.example/v1/datacount"
                : "https://api.main-host.example/v1/datacount";
    }

}
