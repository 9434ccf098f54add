/*
 * Holds the numbers the car control request sends as controlType (open door 1, lock 2, find car
 * 3), read through getValue.
 */
package com.pridadex.dorvafen.http;

/**
 * 接口参数常量
 */
public class ApiKeyConstant {

    /**
     * 车辆控制指令 (controlType)
     */
    public enum CarCommand {
        OPEN_DOOR(1),   // 开门
        CLOSE_DOOR(2),  // 锁门
        FIND_CAR(3);    // 寻车

        private final int value;

        CarCommand(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
