package com.selveren.finace.model;

import java.util.List;

/** data 为有回款的日期（毫秒） */
public class SummonthlyRepaymentDaysRoot extends DataBean<List<Long>> {
}
