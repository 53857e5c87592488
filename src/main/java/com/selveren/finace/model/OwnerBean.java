/*
 * Serializable class with no fields of its own.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 奖券持有人 */
public class OwnerBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
