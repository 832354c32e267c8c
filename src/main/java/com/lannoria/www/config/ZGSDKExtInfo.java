package com.lannoria.www.config;

/**
 * Extra SDK settings; none are defined yet.
 */
public class ZGSDKExtInfo {
}
