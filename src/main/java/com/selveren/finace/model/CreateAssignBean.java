/*
 * Serializable class with no fields, so its instances carry no data of their own.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 发布的债权转让 */
public class CreateAssignBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
