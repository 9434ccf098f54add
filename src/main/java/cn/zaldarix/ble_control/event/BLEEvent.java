/*
 * BLEController posts ControlResponseBean both for its progress and failure events (status false,
 * negative codes) and for success. Its carInfo is only ever filled through setCarInfo, and
 * CarStatusInfo mileages are 0 until set. StartedBluetoothEvent carries no data; receiving it
 * makes BLEController.onStarted replay a waiting command.
 */
package cn.zaldarix.ble_control.event;

/**
 * Events of the car's Bluetooth link: the answer of the car to a control command (with the mileage the car
 * reports on pick-up and return) and the adapter having been switched on.
 */
public class BLEEvent {

    /**
     * Subscribers tell outcomes apart by status and code; msg is empty for the -3 event and for
     * code 0.
     */
    public static class ControlResponseBean {
        private boolean status;
        private String msg;
        private int code;
        /**
         * Stays null unless setCarInfo is called; no constructor sets it.
         */
        private CarStatusInfo carInfo;

        /**
         * With the no-argument constructor, status is false, code is 0, and msg and carInfo are
         * null.
         */
        public ControlResponseBean() {
        }

        public ControlResponseBean(boolean status, String msg, int code) {
            this.status = status;
            this.msg = msg;
            this.code = code;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setCarInfo(CarStatusInfo carInfo) {
            this.carInfo = carInfo;
        }

        public CarStatusInfo getCarInfo() {
            return carInfo;
        }

        @Override
        public String toString() {
            // carInfo is left out of the text, so mileages do not show in logs.
            return "ControlResponseBean{status=" + status + ", msg='" + msg + "', code=" + code + "}";
        }
    }

    public static class CarStatusInfo {
        private int totalMileage;
        private int gpsMileage;

        public void setTotalMileage(int totalMileage) {
            this.totalMileage = totalMileage;
        }

        public void setGpsMileage(int gpsMileage) {
            this.gpsMileage = gpsMileage;
        }

        public int getTotalMileage() {
            return totalMileage;
        }

        public int getGpsMileage() {
            return gpsMileage;
        }
    }

    /**
     * A bare marker; its arrival alone is the signal.
     */
    public static class StartedBluetoothEvent {
    }
}
