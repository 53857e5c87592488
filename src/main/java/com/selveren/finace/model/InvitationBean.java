package com.selveren.finace.model;

/** data 为邀请码 */
public class InvitationBean extends DataBean<String> {
}
