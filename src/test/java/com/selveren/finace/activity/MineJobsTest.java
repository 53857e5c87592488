/*
 * Drives the Mine-section screens: invitation, account manager with avatar and risk grade, system
 * settings with update check and logout, customer service and help pages, the JS-bridge WebView,
 * repayment announcements and the QR code. Tests log in through the real log-in screen, launch the
 * screen under test with the AppDriver rule, and wait with app.eventually where the work ends
 * asynchronously. Robolectric shadows stand in for user and system answers: permission results,
 * activity results, package signatures, broadcasts and a MediaStore shadow that records inserted
 * images. UserSession is static state that tests read and, in one case, change directly.
 */
package com.selveren.finace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selveren.finace.AppDriver;
import com.selveren.finace.R;
import com.selveren.finace.utils.BridgeWebView;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.SettingItemView;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs A18 invitation, A20 account manager, A21 system settings, A22 help and web pages, A24 QR code. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Application context. Its shadow records activity starts and broadcasts made anywhere in the
     * app.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Rule
    public final AppDriver app = new AppDriver();

    /** Logs in on the log-in screen; the screens it starts are left unopened. */
    private void login(String mobile, String password) {
        Activity a = app.launch(ZRQLoginActivity.class);
        app.submitLogIn(mobile, password);
        // Waits until both the user and the invite code are in UserSession.
        assertTrue(app.eventually(() -> UserSession.user != null && UserSession.inviteCode != null));
        // Throws away every screen the log-in started, both plain and for-result, so later checks
        // see only new starts.
        while (shadowOf(ctx).getNextStartedActivity() != null || shadowOf(a).getNextStartedActivityForResult() != null) {
        }
    }

    private String right(int id) {
        // The value shown on the right of a setting row.
        return ((SettingItemView) app.find(id)).getRightText();
    }

    private static Dialog dialog() {
        // The last dialog shown anywhere in the app, whichever screen made it.
        return ShadowDialog.getLatestDialog();
    }

    private static String day(Object millis) {
        // Formats epoch millis as a day in the default time zone. The value must be a Long or the
        // cast throws.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date((Long) millis));
    }

    @Test
    public void invitationShowsCodeCountShareTextsAndFriends() {
        login("13800000001", "abc12345");
        Activity a = app.launch(ZRQFriendsInvitationActivity.class);
        // Waits for both the invited count and the share title, which arrive separately.
        assertTrue(app.eventually(() -> "2".equals(app.text(R.id.tuijian_msg)) && ReflectionHelpers.getField(a, "shareTitle").equals("送你50元出借红包")));
        assertEquals("我的邀请码: 13800000001", app.text(R.id.yaoqingma));
        assertEquals("好友注册送10元，好友首投再送50元", app.text(R.id.jiangli_1));
        // The share link is built from the server base URL and the invite code.
        assertEquals(app.server.baseUrl() + "/register?rel=ZS1001", ReflectionHelpers.getField(a, "shareLink"));
        app.click(R.id.yaoqing_button);
        assertEquals("分享成功", app.toast());

        app.click(R.id.tuijian_layout);
        assertTrue(app.follow() instanceof ZRQFriendsInvitationListActivity);
        // Each friend gives three texts in order: the register day, the masked mobile and the
        // lending status. indexOfSubList requires all six to appear next to each other.
        List<String> rows = Arrays.asList(day(app.server.user("13900000002").get("registerDate")), "139****0002", "未出借",
                day(app.server.user("13700000003").get("registerDate")), "137****0003", "已出借");
        assertTrue(app.eventually(() -> Collections.indexOfSubList(app.texts(), rows) >= 0));
    }

    @Test
    public void accountManagerShowsProfileChangesAvatarAndReloadsRiskGrade() throws Exception {
        login("13800000001", "abc12345");
        Activity a = app.launch(ZRQAccountManagerActivity.class);
        assertEquals("13800000001", right(R.id.regist_mobile_layout));
        assertEquals("张三", right(R.id.name_layout));
        assertEquals("310101199001011234", right(R.id.account_layout));
        assertEquals("13800000001", right(R.id.account_mobile_layout));
        assertEquals("稳健型", right(R.id.risk_assessment_layout));
        assertTrue(app.texts().containsAll(Arrays.asList("13800000001", "张三", "310101199001011234", "稳健型")));

        // With permission denied, no picker is started and a toast explains why.
        assertNull(pickAvatar(a, 0, PackageManager.PERMISSION_DENIED));
        assertEquals("您拒绝了选择或拍摄头像所需要的权限", app.toast());
        Intent gallery = pickAvatar(a, 1, PackageManager.PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Writes a 64x64 PNG to stand as the picked gallery image.
        File photo = write(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), new File(Environment.getExternalStorageDirectory(), "album.png"));
        ShadowActivity sa = shadowOf(a);
        sa.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop request works on the picked file itself.
        Intent crop = nextForResult(sa);
        assertEquals(photo.getPath(), crop.getData().getPath());
        // Places a 200x200 image where the crop was asked to write, then answers OK.
        write(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), output(crop));
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(app.eventually(() -> "头像更换成功".equals(app.toast())));
        String url = app.server.user("13800000001").getJSONObject("social").getString("userheaderimageurl");
        assertTrue(url, url.startsWith(app.server.baseUrl() + "/social/avatar/"));
        // The new avatar URL is also held in the session.
        assertEquals(url, UserSession.socialAccountUser.getUserheaderimageurl());
        sa.receiveResult(pickAvatar(a, 1, PackageManager.PERMISSION_GRANTED), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop = nextForResult(sa);
        // The second crop output is left empty, so the upload must fail and keep the old URL.
        new FileOutputStream(output(crop)).close();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // an empty file decodes to nothing, as on a device
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals("头像更换失败", app.toast());
        assertEquals(url, app.server.user("13800000001").getJSONObject("social").getString("userheaderimageurl"));

        app.click(R.id.risk_assessment_layout);
        Activity page = app.follow();
        // The risk page loads with the user id and a timestamp.
        assertTrue(shadowOf(((ZRQJsBridgeWebviewActivity) page).webView).getLastLoadedUrl()
                .startsWith("https://m.finance.example/client/risktesting!question.action?userId=10001&timestamp="));
        // The grade is changed on the server, then FinishRiskTesting makes the manager load it
        // again.
        app.server.user("13800000001").put("investmentCapabilityGrade", "INVESTMENT_CAPABILITY_AGGRESSIVE");
        ((ZRQJsBridgeWebviewActivity) page).webView.callNative("FinishRiskTesting", "{}", null);
        app.current = a;
        assertTrue(app.eventually(() -> "进取型".equals(right(R.id.risk_assessment_layout))));
        assertEquals("INVESTMENT_CAPABILITY_AGGRESSIVE", UserSession.user.getInvestmentCapabilityGrade());

        // Item 0 returns a capture intent whose EXTRA_OUTPUT names where the photo goes.
        Intent capture = pickAvatar(a, 0, PackageManager.PERMISSION_GRANTED);
        File shot = write(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), output(capture));
        sa.receiveResult(capture, Activity.RESULT_OK, null);
        crop = nextForResult(sa);
        assertEquals(shot.getPath(), crop.getData().getPath());
        // A cancelled crop deletes both the shot and the crop output.
        sa.receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertFalse(shot.exists() || output(crop).exists());
    }

    private Intent pickAvatar(Activity a, int item, int answer) {
        app.click(R.id.ico_layout);
        ((ListView) dialog().findViewById(R.id.actionsheet_list)).performItemClick(null, item, item);
        // Reads the permission request made by the item click and answers every permission in it
        // the same way.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, answer);
        // On a grant, the shadow also grants, so permission checks after the callback agree with
        // the answer.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(ctx).grantPermissions(asked.requestedPermissions);
        }
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        // Returns the picker or camera intent, or null when nothing was started.
        return nextForResult(shadowOf(a));
    }

    private static File output(Intent intent) {
        // The file named by the intent's EXTRA_OUTPUT URI. If the extra is missing, this throws.
        return new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    @Test
    public void accountManagerOfNewUserShowsNoAccountAndRiskSwitch() {
        login("13900000002", "abc12345");
        app.launch(ZRQAccountManagerActivity.class);
        assertEquals("13900000002", right(R.id.regist_mobile_layout));
        // With no custody account, these rows show prompts instead of profile values.
        assertEquals("立即开通", right(R.id.name_layout));
        assertEquals("未开通存管账户", right(R.id.account_layout));
        assertEquals("未进行风险测评", right(R.id.risk_assessment_layout));
    }

    @Test
    public void riskSwitchCheckThatFailedIsAskedAgain() throws Exception {
        login("13900000002", "abc12345");
        // A busy server from AppDriver takes the first launch's requests, through the server
        // address read from the system property.
        HttpServer busy = AppDriver.busyServer();
        System.setProperty("finace.server", "http://127.0.0.1:" + busy.getAddress().getPort());
        app.launch(ZRQAccountManagerActivity.class);
        busy.stop(0);
        // While the risk check fails, this grade is shown.
        assertEquals("保守型", right(R.id.risk_assessment_layout));
        // Points the app back at the test server. A new launch asks again and gets the real
        // answer.
        System.setProperty("finace.server", app.server.baseUrl());
        app.launch(ZRQAccountManagerActivity.class);
        assertEquals("未进行风险测评", right(R.id.risk_assessment_layout));
    }

    private static Intent nextForResult(ShadowActivity sa) {
        // Robolectric records permission requests as for-result starts, so these are skipped.
        // Returns null when no other start is left.
        ShadowActivity.IntentForResult r;
        do {
            r = sa.getNextStartedActivityForResult();
        } while (r != null && String.valueOf(r.intent.getAction()).endsWith(".REQUEST_PERMISSIONS"));
        return r == null ? null : r.intent;
    }

    private static File write(Bitmap bitmap, File file) throws Exception {
        // Writes the bitmap as PNG and closes the stream. The quality of 100 has no effect on PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void systemSettingChecksUpdateDownloadsVerifiesAndLogsOut() throws Exception {
        login("13800000001", "abc12345");
        Activity a = app.launch(ZRQSystemSettingActivity.class);
        assertEquals("v1.0", right(R.id.gengxin_layout));
        app.click(R.id.gengxin_layout);
        assertTrue(app.eventually(() -> "当前已是最新版本".equals(app.toast())));
        // the installed version written with three parts is no update
        app.server.setVersion("1.0.0", "1.0.0");
        // Clears earlier toasts so the same message must be shown again.
        ShadowToast.reset();
        app.click(R.id.gengxin_layout);
        assertTrue(app.eventually(() -> "当前已是最新版本".equals(app.toast())));

        // Gives the installed package a signature.
        PackageInfo installed = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
        installed.signatures = new Signature[]{new Signature("a1b2c3")};
        // The file name the download is expected to use.
        File apk = new File(a.getExternalCacheDir(), "rootexplorer_140220.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = ctx.getPackageName();
        archive.signatures = new Signature[]{new Signature("d4e5f6")};
        // The downloaded archive reports a different signature.
        shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        app.server.setVersion("1.1", "1.0");
        app.click(R.id.gengxin_layout);
        assertTrue(app.eventually(() -> "您使用的版本过低，请升级！".equals(app.dialogMessage())));
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.cancel_btn).getVisibility());
        app.pressDialog(R.id.ok_btn);
        // The download reaches 100 percent, yet a signature mismatch deletes the file, starts no
        // install, and reports failure.
        ProgressDialog progress = (ProgressDialog) dialog();
        assertTrue(app.eventually(() -> "文件下载失败".equals(app.toast())));
        assertEquals(100, progress.getProgress());
        assertFalse(apk.exists());
        assertNull(shadowOf(ctx).getNextStartedActivity());

        // With matching signatures, the downloaded file is offered for install.
        archive.signatures = installed.signatures;
        // Raising the second value to 1.1 makes the update forced: no cancel button, and the
        // dialog cannot be cancelled.
        app.server.setVersion("1.1", "1.1");
        app.click(R.id.gengxin_layout);
        assertTrue(app.eventually(() -> "您使用的版本过低，请升级！".equals(app.dialogMessage())));
        assertEquals(View.GONE, dialog().findViewById(R.id.cancel_btn).getVisibility());
        assertFalse(shadowOf(dialog()).isCancelable());
        app.pressDialog(R.id.ok_btn);
        assertTrue(app.eventually(() -> shadowOf(ctx).peekNextStartedActivity() != null));
        Intent install = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // With the server stopped, the check itself fails.
        app.server.stop();
        app.click(R.id.gengxin_layout);
        assertTrue(app.eventually(() -> "检查升级失败".equals(app.toast())));

        app.click(R.id.logout_button);
        assertEquals("确定要退出当前账户吗?", app.dialogMessage());
        app.pressDialog(R.id.ok_btn);
        assertNull(UserSession.user);
        assertNull(UserSession.rockPayAccount);
        // Logout clears the login flag and the stored user name.
        assertEquals(false, PreferenceUtils.get(a, "user_logined", true));
        assertEquals("", PreferenceUtils.get(a, "user_name", ""));
        // The screen finishes with result code 202.
        assertEquals(202, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void customerServiceCallsAndOpensHelpPagesWithTheirRedirectRules() {
        app.launch(ZRQCustomerServiceActivity.class);
        // Here the version is shown without the v prefix used on the settings screen.
        assertEquals("1.0", right(R.id.gengxin_layout));
        app.click(R.id.dianhua_layout);
        assertEquals("4001234567", app.dialogMessage());
        app.pressDialog(R.id.ok_btn);
        Intent dial = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        app.click(R.id.bangzhu_layout);
        assertTrue(app.follow() instanceof ZRQHelpCenterActivity);
        app.click(R.id.chongzhi_tixian);
        Activity pay = app.follow();
        assertEquals("https://m.wealth.example/help/rechargewithdraw", pay.getIntent().getStringExtra("key"));
        assertTrue(app.texts().contains("充值提现"));
        WebView web = (WebView) pay.findViewById(R.id.payment_webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A plain web link returns true and is loaded in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.wealth.example/help/topup"));
        assertEquals("https://m.wealth.example/help/topup", shadowOf(web).getLastLoadedUrl());
        assertFalse(pay.isFinishing());
        // The app-scheme fail link returns false, sets result 6000 with the payment type, and
        // finishes the page.
        assertFalse(client.shouldOverrideUrlLoading(web, "zrqbapp://fail?message=closed"));
        assertEquals(6000, shadowOf(pay).getResultCode());
        assertEquals("UPTOP_WITHDRAWAL", shadowOf(pay).getResultIntent().getStringExtra("paymentType"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void jsBridgePageFillsPlaceholdersAndSignsTheUrl() throws Exception {
        login("13800000001", "abc12345");
        Activity page = app.launch(new Intent(ctx, ZRQJsBridgeWebviewActivity.class).putExtra("title", "邀请有礼")
                .putExtra("url", "https://m.invite.example/client/invite?m=%MOBILE%&u=%USERID%&c=%INVITECODE%")
                .putExtra("type", "NONE"));
        BridgeWebView web = ((ZRQJsBridgeWebviewActivity) page).webView;
        // Splits the loaded URL into the signed part (group 1), the timestamp (group 2) and the
        // sign (group 3).
        Matcher m = Pattern.compile("(.*timestamp=(\\d+))&sign=(\\w+)").matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(m.matches());
        // The mobile, user id and invite code placeholders are filled, and a timestamp is
        // appended.
        assertEquals("https://m.invite.example/client/invite?m=13800000001&u=10001&c=ZS1001&timestamp=" + m.group(2), m.group(1));
        // The timestamp must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(m.group(2))) < 60000);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("YOUR_WEB_SIGN_TOKEN" + m.group(1).replace("https://", "http://")).getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), m.group(3));
    }

    @Test
    public void jsBridgePageSharesWithoutInviteCodeAndKeepsItsPageWhenPaused() {
        login("13800000001", "abc12345");
        UserSession.inviteCode = null; // as when the code's request failed
        ActivityController<ZRQJsBridgeWebviewActivity> page = Robolectric.buildActivity(ZRQJsBridgeWebviewActivity.class,
                new Intent(ctx, ZRQJsBridgeWebviewActivity.class).putExtra("title", "邀请有礼")
                        .putExtra("url", "https://m.invite.example/client/invite").putExtra("type", "NONE")).setup();
        app.current = page.get();
        // The share request from the page still succeeds with no invite code set.
        page.get().webView.callNative("submitFromWeb", "{\"title\":\"送你50元出借红包\",\"description\":\"注册即送\","
                + "\"msgTargetLink\":\"https://m.invite.example/register?rel=%INVITECODE%&m=%MOBILE%\"}", null);
        app.settle();
        assertEquals("分享成功", app.toast());
        page.pause();
        // Pausing pauses the WebView without reloading its page.
        assertTrue(shadowOf(page.get().webView).wasOnPauseCalled());
        assertEquals(0, shadowOf(page.get().webView).getReloadInvocations());
        page.resume();
        assertTrue(shadowOf(page.get().webView).wasOnResumeCalled());
    }

    @Test
    public void repaymentAnnouncementsOpenTheirArticle() {
        app.launch(ZRQRepaymentAnnouncementActivity.class);
        List<String> titles = Arrays.asList("节假日还款安排公告", "安享季季盈D1004付息公告", "安享季季盈D1004第一期付息公告", "安享月月盈E1005还款公告");
        assertTrue(app.eventually(() -> {
            List<String> shown = app.texts();
            // retainAll keeps the shown order, so equality checks that every title appears and in
            // this order.
            shown.retainAll(titles);
            return titles.equals(shown);
        }));
        PullToRefreshListView announcements = (PullToRefreshListView) app.find(R.id.lvAnnounce);
        ((ZRQRepaymentAnnouncementActivity) app.current).onPullUpToRefresh(announcements);
        app.settle();
        assertEquals("没有更多数据！", app.toast());
        ListView list = announcements.getRefreshableView();
        // Position 1 opens the first announcement, so one header sits before the rows.
        list.performItemClick(null, 1, 0);
        Activity detail = app.follow();
        assertTrue(detail instanceof ZRQLoadDataWebviewActivity);
        assertTrue(app.texts().contains("节假日还款安排公告"));
        // The article body is loaded as data, not from a URL.
        assertEquals("<p>节假日期间到期的还款顺延至节后首个工作日。</p>",
                shadowOf(((ZRQLoadDataWebviewActivity) detail).webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void repaymentAnnouncementPageThatFailedIsAskedForAgain() {
        ZRQRepaymentAnnouncementActivity screen = app.launch(ZRQRepaymentAnnouncementActivity.class);
        assertTrue(app.eventually(() -> app.texts().contains("节假日还款安排公告")));
        app.server.stop(); // the network fails
        screen.onPullUpToRefresh((PullToRefreshListView) app.find(R.id.lvAnnounce));
        app.settle();
        // After the failed pull-up, pageNumber stays at the first page already loaded.
        assertEquals(1, (int) ReflectionHelpers.getField(screen, "pageNumber"));
    }

    /** The system gallery: Robolectric's own cannot decode what its legacy graphics wrote. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Path of the last inserted image. It is static across tests and reset by hand.
         */
        static String inserted;

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            // Records the path and returns a fixed content URI instead of decoding the image.
            inserted = path;
            return "content://media/external/images/media/1";
        }
    }

    @Test
    @Config(shadows = Gallery.class)
    public void qrCodeShowsTheTextAndSavesItAsImage() throws Exception {
        String content = "https://m.invite.example/register?rel=ZS1001";
        app.launch(new Intent(ctx, ZRQQrcodeActivity.class).putExtra("url", content));
        Bitmap qr = ((BitmapDrawable) ((ImageView) app.find(R.id.qrcodeImageView)).getDrawable()).getBitmap();
        // Reads every pixel and decodes the code with ZXing. The decoded text must equal the URL
        // passed in.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(content, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        app.click(R.id.tvRightComplete);
        // Saving writes one non-empty JPEG to the save folder under external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Boohee").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals(saved[0].getAbsolutePath(), Gallery.inserted);
        // The last broadcast asks the media scanner to scan the saved file.
        Intent scan = shadowOf(ctx).getBroadcastIntents().get(shadowOf(ctx).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getName(), scan.getData().getLastPathSegment());

        // the folder cannot take the image: nothing is inserted, scanned or reported as saved
        for (File f : saved) f.delete();
        new File(Environment.getExternalStorageDirectory(), "Boohee").delete();
        // Replaces the folder with a plain file of the same name, so the image cannot be written
        // there.
        new File(Environment.getExternalStorageDirectory(), "Boohee").createNewFile();
        Gallery.inserted = null;
        // Counts broadcasts and toasts beforehand so that any new one fails the test.
        int broadcasts = shadowOf(ctx).getBroadcastIntents().size(), toasts = ShadowToast.shownToastCount();
        app.click(R.id.tvRightComplete);
        assertNull(Gallery.inserted);
        assertEquals(broadcasts, shadowOf(ctx).getBroadcastIntents().size());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
