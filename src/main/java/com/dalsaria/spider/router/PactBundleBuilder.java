/*
 * Turns a list of typed key-value pairs from a jumpconfig into a Bundle; a "bundle" entry nests
 * its bundleValue the same way.
 */
package com.dalsaria.spider.router;

import android.os.Bundle;

import com.dalsaria.spider.provider.net.entity.RouterInfo;
import com.dalsaria.spider.util.StringUtils;

import java.util.List;

public final class PactBundleBuilder {

    /**
     * A null list gives an empty Bundle, an unknown vtype is skipped, and a repeated key
     * overwrites the earlier value; a "bundle" entry n holding {key i, value 5, vtype int} becomes
     * Bundle n with int i = 5.
     */
    public static Bundle toBundle(List<RouterInfo.PactData> kvs) {
        Bundle bundle = new Bundle();
        if (kvs == null) return bundle;

        for (RouterInfo.PactData kv : kvs) {
            String paramType = kv.getVtype();
            if (StringUtils.isEqual(paramType, "string")) {
                bundle.putString(kv.getKey(), kv.getValue());

            } else if (StringUtils.isEqual(paramType, "int")) {
                // A value that is not a whole number throws NumberFormatException out of toBundle;
                // the same holds for "long".
                bundle.putInt(kv.getKey(), Integer.parseInt(kv.getValue()));

            } else if (StringUtils.isEqual(paramType, "boolean")) {
                // parseBoolean gives false for anything but "true" in any letter case.
                bundle.putBoolean(kv.getKey(), Boolean.parseBoolean(kv.getValue()));

            } else if (StringUtils.isEqual(paramType, "long")) {
                bundle.putLong(kv.getKey(), Long.parseLong(kv.getValue()));

            } else if (StringUtils.isEqual(paramType, "bundle")) {
                bundle.putBundle(kv.getKey(), toBundle(kv.getBundleValue()));
            }
        }
        return bundle;
    }
}
