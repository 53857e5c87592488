/*
 * Types of web and payment pages, each carrying a page title through getKey. Titles don't identify
 * constants: TENDER and BUY_UNDERLYING share one, and OTHER and NONE are empty. Callers pass
 * name() instead, as the appointment screen does with HETONG.
 */
package com.selveren.finace.enumss;

/** 网页/支付页的类型；key 为页面标题 */
public enum PaymentType implements BaseEnum {
    OPEN("开通存管账户"),
    BINDCARD("绑定银行卡"),
    UNBINDCARD("解绑银行卡"),
    UPTOP("充值"),
    WITHDRAWAL("提现"),
    TENDER("出借"),
    APPOINTMENT_TENDER("预约出借"),
    UNTENDER("撤销出借"),
    BUY_UNDERLYING("出借"),
    BUY_TRANSFER("购买债权"),
    BUY_BOOKING("预约"),
    /**
     * These two titles are empty, so a screen showing them needs a title from somewhere else.
     */
    OTHER(""),
    NONE(""),
    AACOUNT_AUTHINFO("账户认证"),
    ABOUTME("关于我们"),
    AUTOTENDERAGREEMENT("自动投标授权协议"),
    BOND_CONTRACT("债权转让协议"),
    BOOKINGENABLELOANASSIHN("预约出借协议"),
    BOOKREWARD("预约奖励规则"),
    COUPONINFO("奖券使用说明"),
    Cash_Guide("提现说明"),
    DISCLAIMER("免责声明"),
    EXPRESSRECHARGELIMIT("快捷充值限额"),
    FRIEDNSHARE("好友邀请"),
    HETONG("借款合同"),
    HUIFUBALANCE("汇付余额"),
    LOANDETAILPAGE("项目详情"),
    NEWUSERGUIDE("新手指引"),
    QUESTIONS("常见问题"),
    RECHARGE_GUIDE("充值说明"),
    RECORDNO("电子存证"),
    REGAGREEMENT("注册协议"),
    RISKIPS("风险提示"),
    RISKTESTING("风险测评"),
    SAFEINFO("安全保障"),
    SERVICEAGREEMENT("存管服务协议"),
    SUPPORTBANKS("支持银行"),
    TRANSFERQUESTIONS("转让常见问题"),
    UPTOP_WITHDRAWAL("充值提现");

    private final String key;

    PaymentType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
