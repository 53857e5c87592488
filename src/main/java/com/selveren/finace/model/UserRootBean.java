/*
 * Fixes DataBean's type argument to User and adds no members.
 */
package com.selveren.finace.model;

public class UserRootBean extends DataBean<User> {
}
