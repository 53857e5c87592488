/*
 * A friend-invitation screen that shows a banner image, reward text, a label with the user's
 * mobile number and the invite count, and shares an invitation link through ShareHelper. After a
 * login check, onCreate requests the invite code and the invite count, then fills the page from a
 * cached ActivityShare if one exists or else from built-in defaults. It then requests the share
 * configuration, whose first entry replaces the cache and binds the page again. The share title,
 * description, link and icon are shared state: showDefaultContent or bindShare writes them, and
 * the invite button reads them. onLoginResult repeats all three requests.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.selveren.finace.R;
import com.selveren.finace.model.ActivityShare;
import com.selveren.finace.model.InvitationBean;
import com.selveren.finace.model.InviteUserRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.CacheStore;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.ShareHelper;
import com.selveren.finace.utils.UserSession;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 好友邀请页面
 */
public class ZRQFriendsInvitationActivity extends ZRQBaseTitleBarActivity
		implements View.OnClickListener {

	private RelativeLayout inviteLayout;
	private ImageView topImage;
	private TextView inviteCodeText;
	private TextView inviteCountText;
	private Button inviteButton;
	private TextView rewardText1, rewardText2;
	/**
	 * Starts empty; fetchInviteCode replaces it from the cache right away and later from the
	 * server, and each share link is built from its value at the moment the link is bound.
	 */
	private String inviteCode = "";

	/**
	 * Written by showDefaultContent or bindShare, whichever ran last, and passed to ShareHelper on
	 * a tap of the invite button.
	 */
	private String shareTitle;
	private String shareDescription;
	private String shareLink;
	private String shareIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_invitation);

		initTitleBar("好友邀请");

		this.inviteLayout = (RelativeLayout) findViewById(R.id.tuijian_layout);
		this.topImage = (ImageView) findViewById(R.id.top_layout);
		this.inviteCodeText = (TextView) findViewById(R.id.yaoqingma);
		this.inviteCountText = (TextView) findViewById(R.id.tuijian_msg);
		this.inviteButton = (Button) findViewById(R.id.yaoqing_button);
		inviteLayout.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		this.rewardText1 = (TextView) findViewById(R.id.jiangli_1);
		this.rewardText2 = (TextView) findViewById(R.id.jiangli_2);

		// When checkLogin returns false, nothing is requested or bound here; onLoginResult runs
		// the requests later.
		if (!checkLogin(true, false, false)) {
			return;
		}

		// fetchInviteCode copies a cached code into inviteCode before it posts its request, so the
		// link bound just below can already carry that cached code.
		fetchInviteCode();
		fetchInviteCount();
		// Written under this key by fetchShareConfig on an earlier visit.
		ActivityShare share = (ActivityShare) CacheStore.getInstance(this)
				.getObject("ActivityShare");
		if (share != null) {
			bindShare(share);
		} else {
			showDefaultContent();
		}
		fetchShareConfig();
	}

	/**
	 * Built-in fallback, used when there is no cached or fetched share configuration.
	 */
	private void showDefaultContent() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.friendsinvitation);
		showTopImage(bitmap);

		this.rewardText1.setText("邀请好友成功投资，就送");
		this.rewardText2.setText("20元现金券");

		if (UserSession.user != null) {
			this.inviteCodeText.setText("我的邀请码: "
					+ UserSession.user.getMobile());
		}
		// UserSession.inviteCount may be stale until fetchInviteCount returns and overwrites the
		// label.
		this.inviteCountText.setText(UserSession.inviteCount + "");

		shareTitle = "小汇发福利，见者有份！";
		shareDescription = "汇通金服，专注于供应链金融的互联网信息服务平台！" + "\n";
		// The current inviteCode is appended as the query value; a code that arrives later appears
		// in the link only once the content is bound again.
		shareLink = "http://m.invite.example/register?rel=" + inviteCode;
		shareIcon = "";
	}

	/**
	 * Binds the server share configuration: the banner loads asynchronously through Picasso into a
	 * detached ImageView, and on success its bitmap is sized and shown in topImage; on error the
	 * previous banner stays.
	 */
	private void bindShare(ActivityShare share) {
		String link = share.getBannerLink();
		ImageView img = new ImageView(getApplicationContext());
		Picasso.with(this).load(link).into(img, new Callback() {
			@Override
			public void onSuccess() {
				Bitmap bitmap = ((BitmapDrawable) img.getDrawable())
						.getBitmap();
				showTopImage(bitmap);
			}

			@Override
			public void onError() {

			}
		});
		this.rewardText1 = (TextView) findViewById(R.id.jiangli_1);
		
	      // 高亮描述中的金额
	      String reg = "(-)?[0-9]{1,3}(,[0-9]{3})*(.[0-9]+)?元";
          Pattern pat = Pattern.compile(reg);
          Matcher mat = pat.matcher(share.getDescription());
          SpannableStringBuilder styled = new SpannableStringBuilder(
                  share.getDescription());
          
          ArrayList<String> enlight = new ArrayList<String>();
          // All matches are collected first so that spans are added over the unchanged text.
          while (mat.find()) {
              enlight.add(mat.group(0));
          }

          for (String it : enlight) {
              ForegroundColorSpan entspan = new ForegroundColorSpan(
                      Color.parseColor("#ED5345"));
              // indexOf returns the first occurrence, so for "送20元现金券" the span for "20元" covers
              // [1, 4).
              int entpos = share.getDescription().indexOf(it);
              int ennum = share.getDescription().indexOf(it);
              styled.setSpan(entspan, entpos, ennum + it.length(),
                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
          this.rewardText1.setText(styled);
		
		// The description in the first line carries the whole reward text, so the second line is
		// cleared.
		this.rewardText2.setText("");

		if (UserSession.user != null) {
			this.inviteCodeText.setText("我的邀请码: "
					+ UserSession.user.getMobile());
		}
		this.inviteCountText.setText(UserSession.inviteCount + "");

		shareTitle = share.getMsgTitle();
		shareDescription = share.getMsgDescription();
		// Each %INVITECODE% placeholder in the target link becomes the current invite code.
		shareLink = share.getMsgTargetLink().replaceAll("%INVITECODE%",
				inviteCode);
		shareIcon = share.getMsgIconLink();
	}

	/**
	 * A null bitmap leaves the banner unchanged; otherwise the view takes the width and height
	 * from calculateImageSize, at index 0 and index 1.
	 */
	private void showTopImage(Bitmap bitmap) {
		if (bitmap != null) {
			int[] receSize = DialogUtils.calculateImageSize(this, bitmap);
			ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
			layoutParams.height = receSize[1];
			layoutParams.width = receSize[0];
			topImage.setImageBitmap(bitmap);
			topImage.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the list of invited friends.
		case R.id.tuijian_layout:
			Intent intent = new Intent(this,
					ZRQFriendsInvitationListActivity.class);
			startActivity(intent);
			break;
		case R.id.yaoqing_button:
			// 进行social分享
			ShareHelper.getInstance(this).share(shareTitle, shareDescription,
					shareLink, 2, shareIcon);
			break;
		}
	}

	/**
	 * Uses the per-user cached code first, then refreshes it from the server and caches the new
	 * value.
	 */
	private void fetchInviteCode() {
		if (!checkLogin(true, false, false)) {
			return;
		}

		// The key includes the user id, so different accounts on the same device keep separate
		// codes.
		String key = "invitecode_" + UserSession.user.getId();
		String cachedCode = CacheStore.getInstance(this).getString(key);
		if (!TextUtils.isEmpty(cachedCode)) {
			this.inviteCode = cachedCode;
			UserSession.inviteCode = inviteCode;
		}

		// The loading dialog is hidden in both callbacks, before any error handling.
		DialogUtils.showLoading(this);
		ApiClient.post(
				RequestBuilder.forCommand("get_invite_code")
						.addParam("userId", UserSession.user.getId())
						.build(), new HttpCallback<InvitationBean>() {

					@Override
					public void handleSuccess(InvitationBean rootBean) {
						DialogUtils.hideLoading();
						if (handleErrorJson(rootBean.getError())) {
							return;
						}
						// An empty code from the server keeps whatever code was cached.
						if (!TextUtils.isEmpty(rootBean.getData())) {
							inviteCode = rootBean.getData();
							UserSession.inviteCode = inviteCode;

							CacheStore
									.getInstance(ZRQFriendsInvitationActivity.this)
									.putString(
											"invitecode_"
													+ UserSession.user
															.getId(),
											inviteCode);
						}
					}

					@Override
					public void handleFailure(String errorMessage) {
						DialogUtils.hideLoading();
						DialogUtils.showToast(
								ZRQFriendsInvitationActivity.this, "数据请求出错");
					}
				});
	}

	/**
	 * pageSize 1 is enough because only the total count is used.
	 */
	private void fetchInviteCount() {
		if (!checkLogin(true, false, false)) {
			return;
		}

		ApiClient.post(
				RequestBuilder.forCommand("get_invite_list")
						.addParam("userId", UserSession.user.getId())
						.addParam("pageNumber", "1").addParam("pageSize", "1")
						.build(), new HttpCallback<InviteUserRootBean>() {
					@Override
					public void handleSuccess(InviteUserRootBean resultBean) {
						if (handleErrorJson(resultBean.getError())) {
							return;
						}

						// Stored in UserSession so that later binds show the count before this
						// request returns.
						UserSession.inviteCount = resultBean.getTotalSize();
						inviteCountText.setText(resultBean.getTotalSize() + "");
					}

					@Override
					public void handleFailure(String errorMessage) {

					}
				});
	}

	/**
	 * Has no login check; the raw body is parsed here, and only the list under "data" is used.
	 */
	private void fetchShareConfig() {
		ApiClient.post(
				RequestBuilder.forCommand("activity_share_listbytype")
						.addParam("type", "ACTIVITY_SHARE").build(),
				new HttpCallback<String>() {

					@Override
					public void handleSuccess(String body) {
						if (hasTokenError(body)) {
							return;
						}
						CacheStore cacheStore = CacheStore
								.getInstance(ZRQFriendsInvitationActivity.this);
						// An empty body clears the cached configuration and falls back to the
						// defaults.
						if (TextUtils.isEmpty(body)) {
							cacheStore.remove("ActivityShare");
							showDefaultContent();
						}
						ArrayList<ActivityShare> shareList = (ArrayList<ActivityShare>) JsonUtils
								.parseList(body, ActivityShare.class, "data");
						// Only the first entry is cached and bound; a null or empty list clears
						// the cache and shows the defaults.
						if (shareList != null && shareList.size() > 0) {
							cacheStore.putObject("ActivityShare",
									shareList.get(0));
							bindShare(shareList.get(0));
						} else {
							cacheStore.remove("ActivityShare");
							showDefaultContent();
						}
					}

					@Override
					public void handleFailure(String errorMessage) {

					}
				});
	}

	@Override
	public final void onLoginResult(Intent data) {
		super.onLoginResult(data);

		fetchInviteCode();
		fetchInviteCount();
		fetchShareConfig();
	}
}
