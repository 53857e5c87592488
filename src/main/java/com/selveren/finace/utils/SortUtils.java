/*
 * Empty final class with no members.
 */
package com.selveren.finace.utils;

public final class SortUtils {
}
