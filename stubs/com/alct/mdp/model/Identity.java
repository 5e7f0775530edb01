/*
 * Stand-in for the com.alct.mdp freight SDK and its server (neither can be had here): who the app
 * and the driver are.
 */
package com.alct.mdp.model;

public class Identity {
    private String appIdentity;
    private String appKey;
    private String enterpriseCode;
    private String driverIdentity;

    public String getAppIdentity() {
        return appIdentity;
    }

    public void setAppIdentity(String appIdentity) {
        this.appIdentity = appIdentity;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getDriverIdentity() {
        return driverIdentity;
    }

    public void setDriverIdentity(String driverIdentity) {
        this.driverIdentity = driverIdentity;
    }
}
