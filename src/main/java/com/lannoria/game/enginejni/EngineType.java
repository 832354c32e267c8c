/*
 * Integer identifiers for engine kinds; the values are not consecutive.
 */
package com.lannoria.game.enginejni;

public class EngineType {
    public static final int U3D_JNI = 2;
    public static final int COCOS_313_JNI = 5;
    public static final int COCOS_CREATOR = 8;
}
