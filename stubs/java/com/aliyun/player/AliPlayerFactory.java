/* Stand-in for the Aliyun player SDK (a renderer; not served by any registry): creates the list
 * player stand-in. */
package com.aliyun.player;

import android.content.Context;

public final class AliPlayerFactory {

    private AliPlayerFactory() {
    }

    public static AliListPlayer createAliListPlayer(Context context) {
        return new AliListPlayer();
    }
}
