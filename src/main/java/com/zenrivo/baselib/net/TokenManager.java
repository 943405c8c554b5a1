/*
 * Keeps the user token AES-encrypted in private SharedPreferences and caches the plain value in a
 * static field. getToken reads and decrypts from storage only while NEED_REFRESH is set, then
 * clears it. setToken sets the flag again, so the next read decrypts what was just stored.
 */
package com.zenrivo.baselib.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrivo.baselib.AndroidBase;
import com.zenrivo.baselib.util.AESEncryptUtil;

/**
 * 功能: token管理
 */
public class TokenManager {
    private static boolean NEED_REFRESH = true;
    private static String TOKEN;

    public static String getToken(Context context) {
        // The flag starts true, so the first call always reads storage.
        if (NEED_REFRESH) {
            SharedPreferences sp =
                    context.getSharedPreferences("SP_URIEL_TOKEN", Context.MODE_PRIVATE);
            String encryptToken = sp.getString("USER_TOKEN", null);
            if (encryptToken == null) {
                // With no stored key the cached token becomes null.
                TOKEN = null;
            } else {
                TOKEN =
                        AESEncryptUtil.decrypt(encryptToken, AndroidBase.getAesKeyEncryptToken());
            }
        }
        NEED_REFRESH = false;
        return TOKEN;
    }

    public static void removeToken(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences("SP_URIEL_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("USER_TOKEN");
        editor.apply();
        TOKEN = null;
        // Clearing the flag lets getToken return null without reading storage again.
        NEED_REFRESH = false;
    }

    public static void setToken(Context context, String token) {
        SharedPreferences sp =
                context.getSharedPreferences("SP_URIEL_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USER_TOKEN",
                AESEncryptUtil.encrypt(token, AndroidBase.getAesKeyEncryptToken()));
        // commit writes synchronously before returning, so a later getToken finds the new value.
        editor.commit();
        TOKEN = token;
        NEED_REFRESH = true;
    }
}
