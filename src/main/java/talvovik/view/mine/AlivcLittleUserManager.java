/*
 * The short-video user: the app's signed-in account (Key.accountId, nickname, icon, with the
 * session cookie as token). While a publish runs, user switching is locked (setAllowChangeUser
 * false) and getUserInfo keeps answering the user the publish started with.
 */
package talvovik.view.mine;

import android.app.Activity;

import com.mirelor.schoolhui.util.Key;

import talvovik.net.data.LittleUserInfo;

public class AlivcLittleUserManager {

    private static volatile AlivcLittleUserManager instance;

    private boolean allowChangeUser = true;
    private LittleUserInfo userInfo;

    private AlivcLittleUserManager() {
    }

    public static AlivcLittleUserManager getInstance() {
        if (instance == null) {
            synchronized (AlivcLittleUserManager.class) {
                if (instance == null) {
                    instance = new AlivcLittleUserManager();
                }
            }
        }
        return instance;
    }

    /** false locks the current user until it is set back to true. */
    public synchronized void setAllowChangeUser(boolean allowChangeUser) {
        if (!allowChangeUser && this.allowChangeUser) {
            userInfo = fromKey();
        }
        this.allowChangeUser = allowChangeUser;
    }

    /**
     * The current user, read again from Key unless switching is locked. userId is "" when nobody
     * is signed in.
     */
    public synchronized LittleUserInfo getUserInfo(Activity activity) {
        if (allowChangeUser || userInfo == null) {
            userInfo = fromKey();
        }
        return userInfo;
    }

    private static LittleUserInfo fromKey() {
        return new LittleUserInfo(nonNull(Key.accountId), nonNull(Key.cookie), nonNull(Key.nickname), nonNull(Key.icon));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
