/*
 * Plain enum of login and account-switch failure reasons.
 */
package com.lannoria.game;

/**
 * Why a login or account switch did not succeed.
 */
public enum ZGErrorCode {
    LOGIN_CANCLE,
    S_ACCOUNT_CANCLE,
    S_ACCOUNT_FAILURE
}
