/*
 * Holds the relative route string used by GameRequestApi for the profile-change request.
 */
package com.lannoria.game.service;

public class GameRequestId {
    /**
     * 修改个人资料
     */
    public static String MODIFY_USER_INFORMATION = "uroute/modifyUserInfo?encType=2";
}
