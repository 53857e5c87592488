/*
 * Process-wide holder of the logged-in user's data and related flags, kept in public static fields
 * that any code reads and writes directly. Nothing here synchronizes access or saves the values,
 * so they last only as long as the process and start as null, 0 or false.
 */
package com.selveren.finace.utils;

import com.selveren.finace.model.BankCardLimit;
import com.selveren.finace.model.FundAccount;
import com.selveren.finace.model.RockPayAccount;
import com.selveren.finace.model.SocialAccountUser;
import com.selveren.finace.model.StatisticsBean;
import com.selveren.finace.model.User;

import java.util.List;

/**
 * In-memory session state of the running app; cleared field by field on logout.
 */
public final class UserSession {
    public static User user;
    public static StatisticsBean statistics;
    public static RockPayAccount rockPayAccount;
    public static List<FundAccount> fundAccounts;
    public static List<BankCardLimit> bankCardLimits;
    public static SocialAccountUser socialAccountUser;
    public static String inviteCode;
    public static String introCode;
    public static String topupAmount;
    public static String pendingWithdrawAmount;
    public static int inviteCount;
    /**
     * pendingTopupAmount is an int, while topupAmount and pendingWithdrawAmount are Strings;
     * callers must use the type each field declares.
     */
    public static int pendingTopupAmount;
    public static int topupRequestCode;
    public static int maxVersion;
    public static int minVersion;
    public static boolean rockPayLoading;
    public static boolean rockPayLoaded;
    public static boolean tokenErrorShown;

    private UserSession() {
    }
}
