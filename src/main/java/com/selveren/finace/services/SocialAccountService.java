/*
 * Sends the social-profile commands for the session user. Each public method names its command
 * through RequestBuilder.forCommand, adds its own parameters and passes the builder to post. post
 * appends userId and reuses RockPayService.post, so replies are parsed into SocialAccountUserRoot
 * and a parse error arrives as the same fixed failure message.
 */
package com.selveren.finace.services;

import com.selveren.finace.model.SocialAccountUserRoot;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

/**
 * The user's social profile (avatar); every reply is a SocialAccountUserRoot.
 */
public final class SocialAccountService {
	private static SocialAccountService instance = null;

	public static synchronized SocialAccountService getInstance() {
		if (instance == null) {
			instance = new SocialAccountService();
		}
		return instance;
	}

	private static void post(RequestBuilder builder, HttpCallback callback) {
		// userId is added last, after the command's own parameters; UserSession.user must be
		// non-null here or the call throws before sending.
		RockPayService.post(builder.addParam("userId", UserSession.user.getId()).build(), SocialAccountUserRoot.class, callback);
	}

	public void getSocialAccount(HttpCallback<SocialAccountUserRoot> callback) {
		post(RequestBuilder.forCommand("get_social_account"), callback);
	}

	public void bindSocialAccount(HttpCallback callback) {
		post(RequestBuilder.forCommand("bind_social_account"), callback);
	}

	/**
	 * image is a data URI (data:image/...;base64,...).
	 */
	public void uploadSocialAvatar(String socialAccountId, String image, HttpCallback callback) {
		post(RequestBuilder.forCommand("upload_social_avatar").addParam("socialAccountId", socialAccountId).addParam("image", image), callback);
	}
}
