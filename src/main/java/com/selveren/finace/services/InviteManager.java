/*
 * Gets the user's invite code and builds the share message that carries it. fetchInviteCode first
 * uses a code cached for the user id, then asks the server. When the server returns a non-empty
 * code, it overwrites both the session value and the cache. fetchActivityShare caches the first
 * share entry from the server and hands the callback a message built from it. It falls back to a
 * fixed default message when the reply is empty, unsuccessful or has no entries, or the request
 * fails.
 */
package com.selveren.finace.services;

import android.content.Context;
import android.text.TextUtils;

import com.selveren.finace.model.ActivityShare;
import com.selveren.finace.model.InvitationBean;
import com.selveren.finace.model.ZRQShareInfo;
import cn.finalteam.okhttpfinal.RequestParams;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.CacheStore;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

import java.io.Serializable;
import java.util.List;

public final class InviteManager {

    public interface ShareInfoCallback {
        public void onShareInfo(ZRQShareInfo info);
    }

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static InviteManager instance = null;

    public static synchronized InviteManager getInstance() {
        if (instance == null) {
            instance = new InviteManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Main invitation functions
    // ------------------------------------------------------

    public final void fetchInviteCode(final Context context) {
        CacheStore cacheStore = CacheStore.getInstance(context);
        // The cache key includes the user id, so one user's cached code is never read for another.
        String code = cacheStore.getString("invitecode_" + UserSession.user.getId());
        // The cached code is applied at once, so a share link built before the reply arrives
        // already carries a code.
        if (!TextUtils.isEmpty(code)) {
            UserSession.inviteCode = code;
        }

        RequestParams params = RequestBuilder.forCommand("get_invite_code")
                .addParam("userId", UserSession.user.getId())
                .build();
        ApiClient.post(params, new HttpCallback<InvitationBean>() {
            @Override
            public final void handleSuccess(InvitationBean res) {
                // An empty code from the server leaves the cached or earlier value in place.
                if (!TextUtils.isEmpty(res.getData())) {
                    UserSession.inviteCode = res.getData();

                    // Cache the invitation code
                    CacheStore cacheStore = CacheStore.getInstance(context);
                    cacheStore.put("invitecode_" + UserSession.user.getId(), res.getData());
                }
            }

            @Override
            public final void handleFailure(String res) {
                // Nothing to do here
            }
        });
    }

    public final void fetchActivityShare(final Context context, final ShareInfoCallback callback) {
        RequestParams params = RequestBuilder.forCommand("activity_share_listbytype")
                .addParam("type", "ACTIVITY_SHARE")
                .build();
        ApiClient.post(params, new HttpCallback<String>() {
            @Override
            public final void handleSuccess(String res) {
                CacheStore cache = CacheStore.getInstance(context);
                // An empty reply drops the cached share entry as well as falling back to the
                // default message.
                if (TextUtils.isEmpty(res)) {
                    cache.remove("ActivityShare");
                    callback.onShareInfo(defaultShareInfo());
                    return;
                }

                // Boolean.valueOf is true only for the text "true", ignoring case, so a null or
                // any other value goes to the default branch.
                boolean success = Boolean.valueOf(JsonUtils.getJsonString("success", res));
                if (success) {
                    List<ActivityShare> list = JsonUtils.parseList(res, ActivityShare.class,
                            "data");
                    if (list != null && list.size() > 0) {// 判断有没有数据过来
                        // Only the first entry is used. It is cached through a Serializable cast,
                        // so ActivityShare must implement Serializable or the cast throws.
                        cache.put("ActivityShare", (Serializable) list.get(0));
                        callback.onShareInfo(buildShareInfo(list.get(0)));
                    } else {
                        cache.remove("ActivityShare");
                        callback.onShareInfo(defaultShareInfo());
                    }
                } else {
                    // Unlike the empty-reply cases, a reply with success false keeps the cached
                    // entry.
                    callback.onShareInfo(defaultShareInfo());
                }
            }

            @Override
            public final void handleFailure(String res) {
                callback.onShareInfo(defaultShareInfo());
            }
        });
    }

    public final static ZRQShareInfo buildShareInfo(ActivityShare share) {
        String title = share.getMsgTitle();
        String desc = share.getMsgDescription();
        String url = share.getMsgTargetLink();
        // Every %INVITECODE% in the link is replaced. The code is used as a regex replacement
        // string, so a '$' or '\' in it is read specially.
        url = url.replaceAll("%INVITECODE%", UserSession.inviteCode);
        String iconUrl = share.getMsgIconLink();

        ZRQShareInfo info = new ZRQShareInfo();
        info.setShareTitle(title);
        info.setShareContent(desc);
        info.setTargetUrl(url);
        info.setShareIconLink(iconUrl);

        return info;
    }

    public final static ZRQShareInfo defaultShareInfo() {
        // The code is appended as the rel parameter, and a null code becomes the text "null"
        // through string concatenation.
        String url = "http://m.lending.example/register?rel=" + UserSession.inviteCode;

        ZRQShareInfo info = new ZRQShareInfo();
        info.setShareTitle("安小盈发福利，见者有份！");
        info.setShareContent("安盈理财，专注于供应链金融的互联网信息服务平台！\n");
        info.setTargetUrl(url);
        info.setShareIconLink("");

        return info;
    }
}
