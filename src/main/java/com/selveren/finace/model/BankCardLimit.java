/*
 * Holds one bank card's payment limits for a payment channel, with flags for recharge, enterprise
 * cards and workday or holiday availability. The once and daily amounts are stored raw as
 * BigDecimal and only become display strings in their getters, which divide by 10000 and format
 * the result.
 */
package com.selveren.finace.model;

import com.selveren.finace.enumss.Bank;
import com.selveren.finace.enumss.PaymentChannel;
import com.selveren.finace.utils.DialogUtils;

import java.math.BigDecimal;

public class BankCardLimit {
    private String id;
    private PaymentChannel paymentChannel;
    private boolean recharge;
    private Bank bank;
    private boolean enterprise;
    /**
     * Either amount may be null; its getter then returns an empty string instead of failing.
     */
    private BigDecimal once;
    private BigDecimal daily;
    private boolean workdayAble;
    private boolean holidayAble;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public PaymentChannel getPaymentChannel() {
        return paymentChannel;
    }
    public void setPaymentChannel(PaymentChannel paymentChannel) {
        this.paymentChannel = paymentChannel;
    }
    public boolean isRecharge() {
        return recharge;
    }
    public void setRecharge(boolean recharge) {
        this.recharge = recharge;
    }
    public Bank getBank() {
        return bank;
    }
    public void setBank(Bank bank) {
        this.bank = bank;
    }
    public boolean isEnterprise() {
        return enterprise;
    }
    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }
    // amount in units of ten thousand
    public String getOnce() {
        if (once == null) return "";
        // The pattern groups thousands and keeps at most two decimals, with no trailing zeros:
        // 50000 becomes 5.0 and is shown as 5, while 123456 becomes 12.3456 and is shown with two
        // decimals.
        return DialogUtils.format("###,##0.##", once.doubleValue() / 10000);
    }
    public void setOnce(BigDecimal once) {
        this.once = once;
    }
    // amount in units of ten thousand
    public String getDaily() {
        if (daily == null) return "";
        // Same conversion as getOnce, applied to the daily limit; a null value also gives "".
        return DialogUtils.format("###,##0.##", daily.doubleValue() / 10000);
    }
    public void setDaily(BigDecimal daily) {
        this.daily = daily;
    }
    public boolean isWorkdayAble() {
        return workdayAble;
    }
    public void setWorkdayAble(boolean workdayAble) {
        this.workdayAble = workdayAble;
    }
    public boolean isHolidayAble() {
        return holidayAble;
    }
    public void setHolidayAble(boolean holidayAble) {
        this.holidayAble = holidayAble;
    }
    /**
     * Leaves object fields null and flags false until setters fill them.
     */
    public BankCardLimit() {
    }

    /**
     * Assigns every argument as given, with no checks, so null amounts or enums pass straight
     * through.
     */
    public BankCardLimit(String id, PaymentChannel paymentChannel,
                         boolean recharge, Bank bank, boolean enterprise,
                         BigDecimal once, BigDecimal daily, boolean workdayAble, boolean holidayAble) {
        super();
        this.id = id;
        this.paymentChannel = paymentChannel;
        this.recharge = recharge;
        this.bank = bank;
        this.enterprise = enterprise;
        this.once = once;
        this.daily = daily;
        this.workdayAble = workdayAble;
        this.holidayAble = holidayAble;
    }


}
