/*
 * Integer outcome codes, from FAILED as 0 through S_ACCOUNT_CANCELED as 3.
 */
package com.lannoria.game.enginejni;

public class JNIRetCode {

    public static final int FAILED = 0;
    public static final int SUCCEED = 1;
    public static final int CANCELED = 2;
    public static final int S_ACCOUNT_CANCELED = 3;

}
