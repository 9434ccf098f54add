/*
 * Holds one read-only int from a face check, which reads 0 when unset.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class FaceAuth implements Serializable {
    private int humanFacialSwatch;

    public int getHumanFacialSwatch() {
        return humanFacialSwatch;
    }
}
