/*
 * Risk-tolerance grades from a survey, ordered from conservative to aggressive, each with its
 * display label.
 */
package com.selveren.finace.enumss;

/** 风险承受能力等级 */
public enum SurveyQuestionGrade implements BaseEnum {
    INVESTMENT_CAPABILITY_CONSERVATIVE("保守型"),
    INVESTMENT_CAPABILITY_MODERATE("稳健型"),
    INVESTMENT_CAPABILITY_AGGRESSIVE("进取型");

    private final String key;

    SurveyQuestionGrade(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
