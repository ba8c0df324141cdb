/*
 * Enum with exactly two constants, NONE and MD5.
 */
package com.teldetro.gamesdk.net.model;

/* 密码加密方式 */
public enum EncryptType {
    NONE, MD5
}
