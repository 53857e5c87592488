/*
 * Serializable class with no fields of its own.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 签约记录 */
public class RockPaySign implements Serializable {
    private static final long serialVersionUID = 1L;
}
