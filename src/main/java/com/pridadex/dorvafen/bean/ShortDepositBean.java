/*
 * A list of deposit groups. Each ShortDepositVo holds a BigDecimal deposit amount, a type name and
 * the LongLeaseChargeBean.CarTypeBean entries that belong to it.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;
import java.math.BigDecimal;

public class ShortDepositBean implements Serializable {
    private List<ShortDepositVo> shortDepositVos;

    public List<ShortDepositVo> getShortDepositVos() {
        return shortDepositVos;
    }

    /**
     * Serializable, like the reused CarTypeBean entries, so the whole tree can go through Java
     * serialization.
     */
    public static class ShortDepositVo implements Serializable {
        private BigDecimal depositMoney;
        private String typeName;
        private List<LongLeaseChargeBean.CarTypeBean> carTypes;

        public BigDecimal getDepositMoney() {
            return depositMoney;
        }

        public String getTypeName() {
            return typeName;
        }

        public List<LongLeaseChargeBean.CarTypeBean> getCarTypes() {
            return carTypes;
        }
    }
}
