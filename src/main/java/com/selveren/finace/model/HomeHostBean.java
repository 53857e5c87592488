/*
 * Serializable class with no fields, so it holds no data of its own.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 首页推荐 */
public class HomeHostBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
