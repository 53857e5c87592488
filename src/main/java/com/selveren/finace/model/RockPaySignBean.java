package com.selveren.finace.model;

/** data 为签约记录，null 或 "<null>" 表示未签约 */
public class RockPaySignBean extends DataBean<String> {
}
