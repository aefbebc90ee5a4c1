/*
 * Fallback service URLs, all built from one base address. Being static, the base is read once,
 * when the class is first used, so stub.url has to be set before that; a later change is never
 * seen. With any base, ADS_URL is that base followed by /config.
 */
package com.privano.mcode.helper.api;

/**
 * The service URLs that startup uses when the database cannot be read: the stub server on this
 * machine, at the address in the system property stub.url (default http://localhost:8089).
 */
public class DefaultAdConfig {
    private static final String SERVER = System.getProperty("stub.url", "http://localhost:8089");

    public static final String ADS_URL = SERVER + "/config";
    public static final String MORE_APPS_URL = SERVER + "/moreapps";
    public static final String PAY_REQUEST_URL = SERVER + "/payrequest";
}
