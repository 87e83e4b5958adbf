/*
 * The short-video user: the app's signed-in account (Key.accountId, nickname, icon) with its
 * session cookie as token. Built by AlivcLittleUserManager.
 */
package talvovik.net.data;

public class LittleUserInfo {
    private String userId;
    private String token;
    private String nickName;
    private String avatar;

    public LittleUserInfo(String userId, String token, String nickName, String avatar) {
        this.userId = userId;
        this.token = token;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
