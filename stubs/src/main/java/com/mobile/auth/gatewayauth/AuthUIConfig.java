// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth, not served): the login page's look (kept, not shown).
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    final Map<String, Object> values;

    AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder setNavHidden(boolean value) {
            values.put("setNavHidden", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            values.put("setLogoHidden", value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            values.put("setSwitchAccHidden", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            values.put("setPrivacyState", value);
            return this;
        }

        public Builder setStatusBarColor(int value) {
            values.put("setStatusBarColor", value);
            return this;
        }

        public Builder setStatusBarUIFlag(int value) {
            values.put("setStatusBarUIFlag", value);
            return this;
        }

        public Builder setWebNavTextSize(int value) {
            values.put("setWebNavTextSize", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            values.put("setNumberSize", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            values.put("setNumFieldOffsetY", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            values.put("setNumberColor", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("setSloganOffsetY", value);
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            values.put("setPrivacyOffsetY", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            values.put("setLogBtnOffsetY", value);
            return this;
        }

        public Builder setScreenOrientation(int value) {
            values.put("setScreenOrientation", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            values.put("setLogBtnText", value);
            return this;
        }

        public Builder setVendorPrivacyPrefix(String value) {
            values.put("setVendorPrivacyPrefix", value);
            return this;
        }

        public Builder setVendorPrivacySuffix(String value) {
            values.put("setVendorPrivacySuffix", value);
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            values.put("setUncheckedImgPath", value);
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            values.put("setCheckedImgPath", value);
            return this;
        }

        public Builder setAppPrivacyOne(String first, String second) {
            values.put("setAppPrivacyOne", new String[]{first, second});
            return this;
        }

        public Builder setAppPrivacyTwo(String first, String second) {
            values.put("setAppPrivacyTwo", new String[]{first, second});
            return this;
        }

        public Builder setAuthPageActIn(String first, String second) {
            values.put("setAuthPageActIn", new String[]{first, second});
            return this;
        }

        public Builder setAuthPageActOut(String first, String second) {
            values.put("setAuthPageActOut", new String[]{first, second});
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}
