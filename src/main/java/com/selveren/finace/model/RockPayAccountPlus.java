/*
 * Pairs one RockPayAccount with a list of FundAccount entries; both are plain references, stored
 * and returned as given, with no link between them checked.
 */
package com.selveren.finace.model;

import java.util.List;

public class RockPayAccountPlus {
    private RockPayAccount account;
    private List<FundAccount> fundAccountList;

    public RockPayAccount getAccount() {
        return account;
    }

    public void setAccount(RockPayAccount account) {
        this.account = account;
    }

    public List<FundAccount> getFundAccountList() {
        return fundAccountList;
    }

    public void setFundAccountList(List<FundAccount> fundAccountList) {
        this.fundAccountList = fundAccountList;
    }
}
