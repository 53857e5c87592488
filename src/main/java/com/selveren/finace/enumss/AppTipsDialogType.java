/*
 * Three display modes for a home tip dialog, told apart only by constant name.
 */
package com.selveren.finace.enumss;

/** 首页弹窗的显示方式 */
public enum AppTipsDialogType {
    JUSTTIPONE, TIPEVERTYDAY, TIPNEVERCLOSE
}
