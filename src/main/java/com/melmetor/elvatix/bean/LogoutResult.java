package com.melmetor.elvatix.bean;

/**
 * CP注销结果，回传给游戏
 */
public class LogoutResult {
}
