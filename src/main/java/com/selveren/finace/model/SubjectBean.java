/*
 * Serializable type with no fields beyond its serial version.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 奖券适用标的 */
public class SubjectBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
