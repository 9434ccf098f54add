/*
 * Read-only detail of one accident, with its id kept as text and the compensation nested in
 * OpeCarRepair. Any field not filled stays null or 0, and opeCarRepair itself may be null.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AccidentDetailBean implements Serializable {
    private OpeCarRepair opeCarRepair;
    private String accidentOrder;
    private String id;
    private String accidentDesc;
    private int accidentOrderType;
    private String accidentPlate;
    private String occurrentDate;
    private int status;
    private String vehicleDamage;

    public OpeCarRepair getOpeCarRepair() {
        return opeCarRepair;
    }

    public String getAccidentOrder() {
        return accidentOrder;
    }

    public String getId() {
        return id;
    }

    public String getAccidentDesc() {
        return accidentDesc;
    }

    public int getAccidentOrderType() {
        return accidentOrderType;
    }

    public String getAccidentPlate() {
        return accidentPlate;
    }

    public String getOccurrentDate() {
        return occurrentDate;
    }

    public int getStatus() {
        return status;
    }

    public String getVehicleDamage() {
        return vehicleDamage;
    }

    /**
     * Nested holder for the compensation. It implements Serializable as well, so the outer bean
     * can go through Java serialization. The amount is a BigDecimal and is null when absent.
     */
    public static class OpeCarRepair implements Serializable {
        private BigDecimal compensation;

        public BigDecimal getCompensation() {
            return compensation;
        }
    }
}
