/*
 * Serializable bound bank card: an id and a default flag for the binding, plus a nested Account
 * holding the card number, bank enum, branch, province, city and bank mobile.
 */
package com.selveren.finace.model;

import com.selveren.finace.enumss.Bank;

import java.io.Serializable;

/** 绑定的银行卡 */
public class FundAccount implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * False unless set.
     */
    private boolean defaultAccount;
    /**
     * Null until set, so reading card details needs a null check first.
     */
    private Account account;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean isDefaultAccount() { return defaultAccount; }
    public void setDefaultAccount(boolean defaultAccount) { this.defaultAccount = defaultAccount; }
    public Account getAccount() { return account; }
    public void setAccount(Account account) { this.account = account; }

    /** 卡的信息 */
    public static class Account implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The location and contact fields are plain strings with no format checks.
         */
        private String accountNo, branch, province, city, bankMobile;
        /**
         * Bank is an enum, so only that enum's values can be stored.
         */
        private Bank bank;
        public String getAccountNo() { return accountNo; }
        public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
        public Bank getBank() { return bank; }
        public void setBank(Bank bank) { this.bank = bank; }
        public String getBranch() { return branch; }
        public void setBranch(String branch) { this.branch = branch; }
        public String getProvince() { return province; }
        public void setProvince(String province) { this.province = province; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getBankMobile() { return bankMobile; }
        public void setBankMobile(String bankMobile) { this.bankMobile = bankMobile; }
    }
}
