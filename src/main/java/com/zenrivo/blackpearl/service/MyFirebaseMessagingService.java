/*
 * Receives Firebase Cloud Messaging pushes and token refreshes and turns them into app state
 * updates. A message carrying data goes through handleDataMessage, which switches on its "type"
 * value to refresh shared state, post an event, schedule a delayed chapter unlock, or open a URL
 * or the recharge screen. A message without data has its notification body posted instead. When
 * the data names a userId, the signed-in user's id is first read on an IO thread, and the message
 * is handled on the main thread only if the two ids match. onNewToken stores each new token and
 * uploads it only while a login token exists.
 */
package com.zenrivo.blackpearl.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.logger.Logger;
import com.zenrivo.baselib.net.TokenManager;
import com.zenrivo.blackpearl.MyApplication;
import com.zenrivo.blackpearl.event.MessageEvent;
import com.zenrivo.blackpearl.model.TokenUploader;
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity;
import com.zenrivo.blackpearl.util.AppLog;
import com.zenrivo.blackpearl.util.ColorUtils;
import com.zenrivo.blackpearl.util.Constant;
import com.zenrivo.blackpearl.util.EventBus;
import com.zenrivo.blackpearl.util.LoginChecker;
import com.zenrivo.blackpearl.util.LoginNavigator;
import com.zenrivo.blackpearl.util.UrlUtil;
import com.zenrivo.blackpearl.util.UserManager;
import com.zenrivo.novel.server.api.vo.UserInfoVo;

import id.novelaku.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private TokenUploader tokenUploader;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data is checked first, so a push that has both data and a notification takes the data
        // path, and its notification body is never posted.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            AppLog.debug("====fcm====data noti");
            String userId = remoteMessage.getData().get("userId");
            if (!TextUtils.isEmpty(userId)) {
                Logger.d("====fcm====data noti====check userid");
                // The id lookup runs on an IO thread and its result is consumed on the main
                // thread, so handleDataMessage for a user-targeted message runs later and on the
                // main thread, not inside this callback.
                Observable.fromCallable(new UserIdCheckMapper(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UserIdCheckSuccess(this, userId, remoteMessage),
                                new UserIdCheckError(this));
            } else {
                handleDataMessage(remoteMessage);
            }
        } else {
            Logger.d("====fcm====no data noti");
            handleNotification(remoteMessage);
        }
    }

    private void handleNotification(RemoteMessage remoteMessage) {
        RemoteMessage.Notification messageNotification = remoteMessage.getNotification();
        String body = messageNotification.getBody();
        // The notification body is handed on through postValue of the push-message holder from
        // UserManager.
        UserManager.getPushMessage().postValue(body);
    }

    private void handleDataMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String messageType = data.get("type");
        AppLog.debug("====fcm====type=" + messageType);
        // A missing or empty type ends handling with no effect.
        if (TextUtils.isEmpty(messageType)) return;
        // 按推送类型分发
        if ("1".equals(messageType) || "3".equals(messageType) || "4".equals(messageType) || "7".equals(messageType)) {
            // Types 1, 3, 4 and 7 post a "success" MessageEvent before their own branch below
            // runs, while 2, 5, 6 and 8 do not.
            EventBus.getInstance().post(new MessageEvent("success"));
        }
        if ("1".equals(messageType)) {
            ColorUtils.refresh();
        } else if ("2".equals(messageType)) {
            ColorUtils.refresh();
            ColorUtils.refreshActivityInfo();
        } else if ("3".equals(messageType)) {
            ColorUtils.refreshActivityInfo();
        } else if ("4".equals(messageType)) {
            try {
                // The payload must be a plain whole number; for example, "120" sets the balance to
                // 120. A missing or non-numeric payload is caught and only logged, and the balance
                // stays unchanged.
                long balance = Long.parseLong(data.get("payload"));
                UserManager.balanceData.setValue(balance);
            } catch (Exception e) {
                Logger.e("====fcm====convert failed");
            }
        } else if ("5".equals(messageType)) {
            UserManager.getBookshelfChanged().setValue(true);
        } else if ("6".equals(messageType)) {
            // 不处理
        } else if ("7".equals(messageType)) {
            try {
                String payload = data.get("payload");
                JSONObject json = new JSONObject(payload);
                // The payload must be a JSON object with novelId, or nothing happens. chapterId
                // falls back to 0 when absent, so {"novelId":5} publishes chapter 0.
                if (!json.has("novelId")) return;
                long chapterId = json.optLong("chapterId", 0);
                long novelId = json.getLong("novelId");
                AppLog.debug("push CommonUtil.updatePaySuccess:");
                // The unlock runs 500 ms later on the main looper, whichever thread delivered the
                // message.
                new Handler(Looper.getMainLooper()).postDelayed(new PaySuccessRunnable(this, novelId, chapterId), 500);
                AppLog.debug("push CommonUtil.updatePaySuccess: end ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("8".equals(messageType)) {
            try {
                String payload = data.get("payload");
                // When UrlUtil handles the payload, nothing more is done. Otherwise only a payload
                // that starts with the recharge URI string leads anywhere, and any other payload
                // is ignored.
                if (UrlUtil.handleUrl(this, payload)) return;
                if (payload.startsWith(ColorUtils.getString(R.string.uri_recharge))) {
                    // A visitor is switched to non-visitor and sent to sign in instead of
                    // straight to recharge.
                    if (LoginChecker.getBoolean(this, "isVisitor")) {
                        LoginChecker.putBoolean(MyApplication.Companion.getInstance(), "isVisitor", false);
                        LoginNavigator.goLogin(MyApplication.Companion.getInstance(), true, false);
                    } else {
                        Intent intent = RechargeActivity.RechargeLauncher.createIntent(this);
                        // A service has no activity task of its own, so NEW_TASK is needed to
                        // start an activity from this context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Token 刷新
        LoginChecker.putString(MyApplication.Companion.getInstance(), "fcm_token", token);
        String loginToken = TokenManager.getToken(MyApplication.Companion.getInstance());
        //在登录的情况下，刷新token到服务器
        if (!TextUtils.isEmpty(loginToken)) {
            if (tokenUploader == null) {
                tokenUploader = new TokenUploader();
            }
            // The upload reads back the value just stored under "fcm_token". The uploader is
            // created on first use and reused for later refreshes on this service instance.
            tokenUploader.uploadToken(LoginChecker.getString(MyApplication.Companion.getInstance(), "fcm_token"));
        }
    }

    /** The signed-in user's id, read off the main thread. */
    private static class UserIdCheckMapper implements Callable<String> {
        UserIdCheckMapper(MyFirebaseMessagingService service) {
        }

        @Override
        public String call() {
            UserInfoVo user = UserManager.userInfo.getValue();
            // With no user info the result is an empty string, which can never equal the non-empty
            // userId checked earlier, so the message is dropped.
            return user == null ? "" : String.valueOf(user.getId());
        }
    }

    /** A message for another user than the signed-in one is dropped. */
    private static class UserIdCheckSuccess implements Consumer<String> {
        private final MyFirebaseMessagingService service;
        private final String userId;
        private final RemoteMessage message;

        UserIdCheckSuccess(MyFirebaseMessagingService service, String userId, RemoteMessage message) {
            this.service = service;
            this.userId = userId;
            this.message = message;
        }

        @Override
        public void accept(String currentUserId) {
            // The ids are compared as text, so "42" matches user id 42 but "042" does not.
            if (userId.equals(currentUserId)) service.handleDataMessage(message);
        }
    }

    /**
     * A failed id lookup is only logged, and the message is not handled.
     */
    private static class UserIdCheckError implements Consumer<Throwable> {
        UserIdCheckError(MyFirebaseMessagingService service) {
        }

        @Override
        public void accept(Throwable error) {
            AppLog.debug("====fcm====check userid failed " + error);
        }
    }

    /** A chapter paid for outside the reader: the balance is fetched again and the chapter unlocks. */
    private static class PaySuccessRunnable implements Runnable {
        private final long novelId;
        private final long chapterId;

        PaySuccessRunnable(MyFirebaseMessagingService service, long novelId, long chapterId) {
            this.novelId = novelId;
            this.chapterId = chapterId;
        }

        @Override
        public void run() {
            // Runs ColorUtils.refresh, then publishes the chapter id through the shared unlock
            // holder. The id is 0 when the payload carried no chapterId.
            ColorUtils.refresh();
            Constant.getChapterUnlocked().setValue(chapterId);
        }
    }
}
