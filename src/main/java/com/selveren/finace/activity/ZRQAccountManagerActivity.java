/*
 * Shows the signed-in user's profile: an avatar, the depository fund-account rows (name, card
 * number, mobile), the registration mobile and a risk-assessment label, and lets the user replace
 * the avatar. onCreate binds the rows and registers this activity with four singleton managers,
 * whose callbacks (onAccountLoaded, onSocialAccountUpdated, onEvent, onLoginSucceeded) refresh the
 * screen; onDestroy removes the same four. Data is read from the static UserSession fields, and
 * this class also writes UserSession.socialAccountUser whenever a social-account or avatar request
 * succeeds. Avatar replacement runs takePhoto or choosePhoto, then a 200x200 crop handled in
 * onActivityResult, then uploadAvatar, fetching the social account first if none is cached.
 */
package com.selveren.finace.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;
import cn.finalteam.toolsfinal.StringUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.ActionSheetBean;
import com.selveren.finace.model.RockPayAccount;
import com.selveren.finace.model.RockPayAccountPlus;
import com.selveren.finace.model.SocialAccountUser;
import com.selveren.finace.model.SocialAccountUserRoot;
import com.selveren.finace.model.User;
import com.selveren.finace.services.EventManager;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.services.LoginManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.SocialAccountManager;
import com.selveren.finace.services.SocialAccountService;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.ActionSheetPopWin;
import com.selveren.finace.view.SettingItemView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * The activity implements every listener interface itself, so each manager calls straight back
 * into this screen, and EasyPermissions results come back through the PermissionCallbacks methods.
 */
public class ZRQAccountManagerActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener, RockPayAccountManager.RockPayAccountListener, EventManager.EventListener, SocialAccountManager.SocialAccountListener, LoginManager.LoginListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    private RelativeLayout icoLayout;
    private SettingItemView nameLayout;
    /**
     * Container for the fund-account rows; showAccount and onAccountLoaded switch it between
     * VISIBLE and GONE.
     */
    private LinearLayout groupLayout;
    private SettingItemView accountLayout;
    private SettingItemView bankNameLayout;
    private SettingItemView accountMobileLayout;
    private SettingItemView bankCardLayout;
    private SettingItemView registMobileLayout;
    private SettingItemView riskAssessmentLayout;
    private SettingItemView getInfoButton;
    private ImageView icoImageView;
    /**
     * Null until the avatar row is first tapped; kept in a field so onBackPressed can close it
     * while it is showing.
     */
    private ActionSheetPopWin actionSheet;

    private SHARE_MEDIA share_media;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);

        initTitleBar("个人资料");

        icoLayout = (RelativeLayout) findViewById(R.id.ico_layout);
        icoImageView = (ImageView) findViewById(R.id.ico_imv);
        nameLayout = (SettingItemView) findViewById(R.id.name_layout);
        groupLayout = (LinearLayout) findViewById(R.id.group_layout);

        accountLayout = (SettingItemView) findViewById(R.id.account_layout);
        bankNameLayout = (SettingItemView) findViewById(R.id.bank_name_layout);
        accountMobileLayout = (SettingItemView) findViewById(R.id.account_mobile_layout);
        bankCardLayout = (SettingItemView) findViewById(R.id.bank_card_layout);
        registMobileLayout = (SettingItemView) findViewById(R.id.regist_mobile_layout);
        riskAssessmentLayout = (SettingItemView) findViewById(R.id.risk_assessment_layout);
        getInfoButton = (SettingItemView) findViewById(R.id.getInfoActivity_button);

        bankNameLayout.setRightTextSize(12);

        icoLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        bankNameLayout.setOnClickListener(this);
        accountMobileLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        registMobileLayout.setOnClickListener(this);
        riskAssessmentLayout.setOnClickListener(this);
        getInfoButton.setOnClickListener(this);

        // These four registrations must be matched by the four removals in onDestroy.
        SocialAccountManager.getInstance().addListener(this);
        EventManager.getInstance().addListener(this);
        RockPayAccountManager.getInstance().addListener(this);
        LoginManager.getInstance().addListener(this);

        // Camera captures go under this folder on external storage, which is why takePhoto asks
        // for write-storage permission as well as the camera.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

        // Created before any photo method can run; its camera and crop file paths are carried
        // through instance state by onSaveInstanceState and onRestoreInstanceState.
        photoPicker = new BGAPhotoHelper(takePhotoDir);

        // When checkLogin passes, the cached registration mobile and cached fund account fill the
        // rows at once; onResume then asks for a fresh account.
        if (checkLogin(true, false, false)) {
            if (UserSession.user != null) {
                registMobileLayout.setRightText(UserSession.user.getMobile());
            }
            showAccount(UserSession.rockPayAccount);
        }

        // Runs even when no social account is cached; showAvatar then falls back to the default
        // icon.
        showAvatar(UserSession.socialAccountUser);

        //查询注册用户的社交账号
        if (UserSession.socialAccountUser == null) {
            //没有获取到用户信息
            DialogUtils.showLoading(this);
            // With no cached social account, one is fetched. On success it is stored in
            // UserSession and handed to SocialAccountManager.notifySocialAccountUpdated; this
            // activity is registered with that manager, and its onSocialAccountUpdated redraws the
            // avatar.
            SocialAccountService.getInstance().bindSocialAccount(new HttpCallback<SocialAccountUserRoot>() {
                @Override
                public void handleSuccess(SocialAccountUserRoot st) {
                    DialogUtils.dismissLoading();
                    // When handleErrorJson reports an error, nothing more is done here and
                    // UserSession is left unchanged.
                    if (handleErrorJson(st.getError())) {
                        //服务器返回错误
                    } else {
                        //没有错误
                        //并且更新了UserSession.socialAccountUser的值
                        UserSession.socialAccountUser = st.getData();
                        // A reply with no error but no data still stores null in UserSession, then
                        // shows the generic request-error message.
                        if (st.getData() != null) {
                            SocialAccountManager.getInstance().notifySocialAccountUpdated(st.getData());
                        } else {
                            DialogUtils.showMessage(ZRQAccountManagerActivity.this, "数据请求出错");
                        }

                    }
                }

                @Override
                public void handleFailure(String message) {
                    DialogUtils.dismissLoading();
                    DialogUtils.showMessage(ZRQAccountManagerActivity.this, "数据请求出错");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Removes exactly the four listeners registered in onCreate.
        super.onDestroy();
        SocialAccountManager.getInstance().removeListener(this);
        EventManager.getInstance().removeListener(this);
        RockPayAccountManager.getInstance().removeListener(this);
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the child screens started from
        // onClick, so the fund account is fetched again each time. If checkLogin no longer passes,
        // the screen closes instead. The tag names this caller in the request.
        if (!checkLogin(false, false, false)) {
            finish();
        } else {
            RockPayAccountManager.getInstance().fetchRockPayAccountForTag(this, "ZRQAccountManagerActivity");
        }
    }

    @Override
    public void onClick(View v) {
        // Set on every click, whichever row was tapped.
        share_media = SHARE_MEDIA.WEIXIN;
        switch (v.getId()) {
            case R.id.ico_layout:
                // The menu order matters: index 0 is the camera entry and index 1 the album entry,
                // in the order the two beans are added.
                List<ActionSheetBean> list = new ArrayList<>();
                list.add(new ActionSheetBean("相机", Color.parseColor("#333333")));
                list.add(new ActionSheetBean("相册", Color.parseColor("#333333")));
                actionSheet = new ActionSheetPopWin(this, list);
                actionSheet.setListener(new ActionSheetPopWin.OnMenuItemSelectListener() {
                    @Override
                    public void onMenuItemSelect(int index, String item) {
                        if (index == 0) {
                          takePhoto();
                        } if (index == 1) {
                            choosePhoto();
                        }
                    }
                });
                actionSheet.show();
                break;
            case R.id.name_layout:
                // The name row starts fund-account opening only while checkFundAccountOpened
                // fails; once an account is open, tapping it does nothing.
                if (!checkFundAccountOpened(false)) {
                    openFundAccount();
                }
                break;
            case R.id.account_mobile_layout:
                // Changing the depository mobile is offered only for an opened account of a
                // non-enterprise user, matching the arrow that showAccount hides for enterprise
                // users.
                if (checkFundAccountOpened(false) && !UserSession.user.isEnterprise()) {
                    startActivity(new Intent(ZRQAccountManagerActivity.this, ZRQModifyDepositoryMobileActivity.class));
                }
                break;
            case R.id.bank_card_layout:
                startActivity(new Intent(ZRQAccountManagerActivity.this, ZRQBankCardListActivity.class));
                break;
            case R.id.regist_mobile_layout:
                startActivity(new Intent(ZRQAccountManagerActivity.this, ZRQModifyPlatformMobileActivity.class));
                break;

            case R.id.risk_assessment_layout:
                // The risk test page gets the current user id as a query parameter and is opened
                // with the RISKTESTING key.
                String url = "https://m.finance.example/client/risktesting!question.action?userId=" + UserSession.user.getId();
                openWebView(url, PaymentType.RISKTESTING.getKey());
                break;
            case R.id.getInfoActivity_button:
                // The outcome arrives through authListener; onActivityResult forwards every result
                // to UMShareAPI so this request can finish.
                UMShareAPI.get(this).getPlatformInfo(ZRQAccountManagerActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnRightButtonClick(View v) {
        // Request code 202 is the same number onEvent passes to setResult.
        startActivityForResult(new Intent(ZRQAccountManagerActivity.this, ZRQSystemSettingActivity.class), 202);
    }

    @Override
    public void onAccountLoaded(RockPayAccountPlus plus, String tag) {
        // A null plus hides the account group. Otherwise the inner account goes through
        // showAccount, which can still hide it if checkFundAccountOpened fails. The tag argument
        // is not compared here.
        if (plus == null) {
            groupLayout.setVisibility(View.GONE);
        } else {
            showAccount(plus.getAccount());
        }
    }

    @Override
    public void onAccountFailed(String message) {
        //不显示错误
    }

    /**
     * Fills the rows only when checkFundAccountOpened passes and account is non-null. Otherwise it
     * hides the group, puts an "open now" prompt with an arrow on the name row, and puts a "no
     * depository account" placeholder on the other rows. Both branches end by refreshing the risk
     * label.
     */
    private void showAccount(RockPayAccount account) {
        if (checkFundAccountOpened(false) && account != null) {
            groupLayout.setVisibility(View.VISIBLE);
            nameLayout.setRightText(account.getName());
            nameLayout.setRightImageVisable(false);
            accountLayout.setRightText(account.getCardNo());
            accountLayout.setRightImageVisable(false);
            accountMobileLayout.setRightText(account.getMobile());
            // Enterprise users get no arrow on the mobile row, in line with onClick, which does
            // not open the mobile-change screen for them.
            if (UserSession.user.isEnterprise()) {
                accountMobileLayout.setRightImageVisable(false);
            } else {
                accountMobileLayout.setRightImageVisable(true);
            }
        } else {
            groupLayout.setVisibility(View.GONE);
            nameLayout.setRightText("立即开通");
            nameLayout.setRightImageVisable(true);
            accountLayout.setRightText("未开通存管账户");
            accountLayout.setRightImageVisable(false);
            accountMobileLayout.setRightText("未开通存管账户");
            accountMobileLayout.setRightImageVisable(false);
            bankCardLayout.setRightText("未开通存管账户");
        }
        refreshInvestmentGrade();
    }

    /**
     * Turns the user's stored grade into one of three labels. A grade outside the three known
     * values leaves the row text as it was.
     */
    private void refreshInvestmentGrade() {
        String investmentCapabilityGrade = UserSession.user.getInvestmentCapabilityGrade();
        if (StringUtils.isEmpty(investmentCapabilityGrade)) {
            // With no stored grade, the label depends on the server's risk switch: if checking is
            // off, the conservative label is shown; if it is on, the row reads as not yet
            // assessed. The answer arrives asynchronously.
            FinanceApi.getInstance().checkRiskSwitch(new FinanceApi.BooleanResultCallback() {
                @Override
                public void onResult(boolean needCheckRisk) {
                    if (!needCheckRisk) {
                        //显示保守型
                        riskAssessmentLayout.setRightText("保守型");
                    } else {
                        riskAssessmentLayout.setRightText("未进行风险测评");
                    }
                }
            });
        } else {
            if (investmentCapabilityGrade.equals("INVESTMENT_CAPABILITY_CONSERVATIVE")) {
                //显示保守型
                riskAssessmentLayout.setRightText("保守型");
            } else if (investmentCapabilityGrade.equals("INVESTMENT_CAPABILITY_MODERATE")) {
                //显示稳健型
                riskAssessmentLayout.setRightText("稳健型");
            } else if (investmentCapabilityGrade.equals("INVESTMENT_CAPABILITY_AGGRESSIVE")) {
                //显示进取型
                riskAssessmentLayout.setRightText("进取型");
            }
        }
    }

    @Override
    public void onEvent() {
        // Any EventManager event sets result 202, so the screen that started this one can react
        // once it closes.
        setResult(202);
    }

    @Override
    public void onBackPressed() {
        // A Back press while the photo menu is open closes only the menu, not the screen.
        if (actionSheet != null && actionSheet.isShowing()) {
            actionSheet.dismiss();
        } else {
            super.onBackPressed();
        }
    }


    /********************
     * 选择相册
     ************************/
    /**
     * 拍照的req_code
     */
    private static final int RC_TAKE_PHOTO = 2;
    /**
     * 选择图片的req_code
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    /**
     * 裁剪图片的req_code
     */
    private static final int RC_CROP_PHOTO = 3;
    /**
     * Holds the camera and crop file paths between the capture, crop and upload steps.
     */
    private BGAPhotoHelper photoPicker;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving and restoring the helper keeps those paths if the activity is recreated while the
        // camera or cropper is open.
        BGAPhotoHelper.onSaveInstanceState(photoPicker, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        BGAPhotoHelper.onRestoreInstanceState(photoPicker, savedInstanceState);
    }

    /**
     * 从相册选择图片
     */
    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    public void choosePhoto() {
        // Opens the system gallery if write-storage permission is held. Otherwise it requests that
        // permission with RC_CHOOSE_PHOTO, and the AfterPermissionGranted annotation runs this
        // method again once the permission is granted.
        if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Have permission, do the thing!
            startActivityForResult(photoPicker.getChooseSystemGalleryIntent(), RC_CHOOSE_PHOTO);
        } else {
            // Ask for one permission
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, "请开起存储空间权限，以正常使用 Demo",
                    RC_CHOOSE_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 拍照
     */
    @AfterPermissionGranted(RC_TAKE_PHOTO)
    public void takePhoto() {
        // Capture needs both storage and camera permission; if either is missing, both are
        // requested under RC_TAKE_PHOTO.
        if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            // Have permission, do the thing!
            try {
                // If building or starting the capture intent throws, a not-supported toast is
                // shown instead.
                startActivityForResult(photoPicker.getTakePhotoIntent(), RC_TAKE_PHOTO);
            } catch (Exception ex) {
                BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_take_photo);
            }
        } else {
            // Ask for permissions
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, "请开起存储空间和相机权限，以正常使用 Demo",
                    RC_TAKE_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The @AfterPermissionGranted method of the request code runs again once all are granted.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The same toast is shown for a denial under either request code.
        DialogUtils.showToast(this, "您拒绝了选择或拍摄头像所需要的权限");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UMShareAPI is given every result first. Then, only for RESULT_OK, a chosen or captured
        // image is sent to the cropper at 200x200 under RC_CROP_PHOTO, and a finished crop is
        // uploaded.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RC_CHOOSE_PHOTO) {
                try {
                    // The gallery returns a Uri in data, which is turned into a file path for the
                    // cropper. A null data throws inside this try, so it takes the same path as
                    // any other failure: the crop file is deleted and a not-supported message is
                    // shown.
                    startActivityForResult(photoPicker.getCropIntent(BGAPhotoHelper.getFilePathFromUri(data.getData()), 200, 200), RC_CROP_PHOTO);
                } catch (Exception ex) {
                    photoPicker.deleteCropFile();
                    BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                    ex.printStackTrace();
                }
            } else if (requestCode == RC_TAKE_PHOTO) {
                // The cropper starts from the file the camera wrote. If this fails, both the
                // camera file and the crop file are deleted.
                try {
                    // 拿到拍照的原图路径去裁剪
                    startActivityForResult(photoPicker.getCropIntent(photoPicker.getCameraFilePath(), 200, 200), RC_CROP_PHOTO);
                } catch (Exception ex) {
                    photoPicker.deleteCameraFile();
                    photoPicker.deleteCropFile();
                    BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                    ex.printStackTrace();
                }
            } else if (requestCode == RC_CROP_PHOTO) {
                // The path is captured now because the upload may run later, inside the bind
                // callback.
                String photoPath = photoPicker.getCropFilePath();
                // The upload needs the social account id, so a missing account is fetched first.
                // On the success path the loading dialog is left up, because uploadAvatar shows
                // its own and dismisses it when its request ends.
                if (UserSession.socialAccountUser == null) {
                    DialogUtils.showLoading(this);
                    SocialAccountService.getInstance().bindSocialAccount(new HttpCallback<SocialAccountUserRoot>() {
                        @Override
                        public void handleSuccess(SocialAccountUserRoot st) {
                            if (handleErrorJson(st.getError())) {
                                DialogUtils.dismissLoading();
                            } else {
                                UserSession.socialAccountUser = st.getData();
                                if (st.getData() != null) {
                                    SocialAccountManager.getInstance().notifySocialAccountUpdated(st.getData());
                                    uploadAvatar(st.getData().getId(), photoPath);
                                } else {
                                    DialogUtils.showMessage(ZRQAccountManagerActivity.this, "数据请求出错");
                                    DialogUtils.dismissLoading();
                                }
                            }
                        }

                        @Override
                        public void handleFailure(String message) {
                            DialogUtils.dismissLoading();
                            DialogUtils.showMessage(ZRQAccountManagerActivity.this, "数据请求出错");
                        }
                    });
                } else {
                    uploadAvatar(UserSession.socialAccountUser.getId(), photoPath);
                }
            }
        } else if (requestCode == RC_CROP_PHOTO) {
            // A crop that does not return RESULT_OK deletes both temporary files. Cancelled
            // gallery or camera steps delete nothing.
            photoPicker.deleteCameraFile();
            photoPicker.deleteCropFile();
        }
    }


    /**
     * Shows a loading dialog when the platform-info request starts. On completion, error or cancel
     * it dismisses the dialog and shows a plain status word; the data map is never read.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            DialogUtils.showLoadingWithText(ZRQAccountManagerActivity.this, "test1");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            DialogUtils.dismissLoading();

            DialogUtils.showMessage(ZRQAccountManagerActivity.this,"onComplete");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            DialogUtils.dismissLoading();

            DialogUtils.showMessage(ZRQAccountManagerActivity.this,"onError");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            DialogUtils.dismissLoading();

            DialogUtils.showMessage(ZRQAccountManagerActivity.this,"onCancel");
        }
    };


    /**
     * Builds a data-URI string, made of a MIME prefix followed by the Base64 image, and uploads it
     * for the given social account id. On success, the returned account replaces UserSession's
     * copy and is passed to SocialAccountManager.
     */
    public void uploadAvatar(String userId, final String filePath) {
        String picType;
        DialogUtils.showLoading(this);

        StringBuilder sb = new StringBuilder();

        File headPic = new File(filePath);

        // An empty or absent file has length 0 and gets the jpeg prefix. It then fails to decode
        // below, so the method stops with the failure message.
        if (headPic.length() == 0) {
            picType = "data:image/jpeg;base64,";
        } else {
            // Each test checks that the text occurs after the first character of the name.
            // "crop.png" gives 5 > 0, so the prefix is png; "png.jpg" gives 0 for "png", so the
            // jpg test decides and the prefix is jpeg.
            if (headPic.getName().lastIndexOf("png") > 0
                    || headPic.getName().lastIndexOf("PNG") > 0) {
                picType = "data:image/png;base64,";
            } else if (headPic.getName().lastIndexOf("jpg") > 0
                    || headPic.getName().lastIndexOf("JPG") > 0
                    || headPic.getName().lastIndexOf("jpeg") > 0
                    || headPic.getName().lastIndexOf("JPEG") > 0) {
                picType = "data:image/jpeg;base64,";
            } else {
                //默认传值为image/jpeg
                picType = "data:image/jpeg;base64,";
            }
        }

        sb.append(picType);

        // A file that cannot be decoded dismisses the loading dialog, shows the failure message,
        // and returns without any request.
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        if (bm == null) {
            DialogUtils.dismissLoading();
            DialogUtils.showMessage(this, "头像更换失败");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The body is always re-encoded as PNG, whatever the prefix says; PNG is lossless, so the
        // quality value 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        // DEFAULT mode inserts a line break every 76 output characters.
        String base64 = Base64.encodeToString(b, Base64.DEFAULT);

        sb.append(base64);

        String bas64eImage = sb.toString();

        Log.i("zrq_bas64eImage", bas64eImage);

        SocialAccountService.getInstance().uploadSocialAvatar(userId, bas64eImage, new HttpCallback<SocialAccountUserRoot>() {
            @Override
            public void handleSuccess(SocialAccountUserRoot st) {
                DialogUtils.dismissLoading();
                // An error reply only dismisses the dialog; UserSession and the avatar are left as
                // they were.
                if (handleErrorJson(st.getError())) {
                    //失败
                } else {
                    //成功
                    DialogUtils.showMessage(ZRQAccountManagerActivity.this, "头像更换成功");
                    UserSession.socialAccountUser = st.getData();
                    if (st.getData() != null) {
                        SocialAccountManager.getInstance().notifySocialAccountUpdated(st.getData());
                    }
                }
            }

            @Override
            public void handleFailure(String message) {
                DialogUtils.dismissLoading();
                DialogUtils.showMessage(ZRQAccountManagerActivity.this, "数据请求出错");
            }
        });
    }

    @Override
    public void onSocialAccountUpdated(SocialAccountUser account) {
        // The same redraw runs whether the update came from this screen's own requests or from
        // elsewhere.
        showAvatar(account);
    }

    /**
     * Draws the header image URL scaled to fit, with 22dp rounded corners and oval off. The
     * current drawable is used as the placeholder, so the old avatar stays visible while the new
     * one loads. A null account or null URL shows the default icon.
     */
    private void showAvatar(SocialAccountUser account) {
        if (account != null) {
            if (account.getUserheaderimageurl() != null) {
                Transformation transformation = new com.makeramen.roundedimageview.RoundedTransformationBuilder().cornerRadiusDp(22.0F).oval(false).build();
                Picasso.with(this).load(account.getUserheaderimageurl()).fit().transform(transformation).placeholder(icoImageView.getDrawable()).into(icoImageView);
            } else {
                icoImageView.setImageResource(R.mipmap.ico_color_photo);
            }
        } else {
            icoImageView.setImageResource(R.mipmap.ico_color_photo);
        }

    }


    @Override
    public void onLoginSucceeded(User user, String message) {
        // The grade may have changed with the new login, so the risk label is worked out again.
        refreshInvestmentGrade();
    }

    @Override
    public void onLoginFailed(String message) {

    }
}
