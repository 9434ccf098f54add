package com.pridadex.dorvafen.bluetooth;

/** Car commands of an order sent over Bluetooth. */
public interface ICarControl {
    void openDoor(long orderId);

    void closeDoor(long orderId);

    void connect(long orderId);

    void pickCar(long orderId);

    void returnCar(long orderId);

    void release();
}
