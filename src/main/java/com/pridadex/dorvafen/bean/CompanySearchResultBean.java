/*
 * Holds a company search result both as a list and as a single entry, each pairing an enterprise
 * name with a taxpayer number string.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;

public class CompanySearchResultBean implements Serializable {
    /**
     * Nothing here starts this as an empty list, so it is null when unfilled and callers must
     * check before iterating.
     */
    private List<EnterpriseName> enterpriseNameList;
    private EnterpriseName enterpriseName;

    public List<EnterpriseName> getEnterpriseNameList() {
        return enterpriseNameList;
    }

    public EnterpriseName getEnterpriseName() {
        return enterpriseName;
    }

    /**
     * Serializable because Java serialization of the outer bean fails on any non-transient field
     * whose type is not.
     */
    public static class EnterpriseName implements Serializable {
        private String enterpriseName;
        private String taxpayerNum;

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public String getTaxpayerNum() {
            return taxpayerNum;
        }
    }
}
