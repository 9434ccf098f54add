/*
 * Holds a platform and a version as request parameters, set through setters and read from public
 * fields.
 */
package com.android.applibrary.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class ForceUpdataCheckerRequest extends BaseRequestParams {
    public String platform;
    public String version;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Puts the value in this class's own version field instead of the base implementation.
     */
    @Override
    public void setVersion(String version) {
        this.version = version;
    }
}
