package com.selveren.finace.model;

/** data 为 JSON 文本的返回 */
public class ResultBean extends DataBean<String> {
}
