/*
 * Serializable class with no fields, so it carries no fee data itself.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 转让费用 */
public class FeeBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
