// Stand-in for the channel SDK's vivo adapter (sign-in is not rebuilt here): no user is signed in
// and the game was not opened from the game center until a test sets these fields.
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;

public class FNAdapterVivo extends SsjjFNAdapter {
    public String nickName;
    public boolean jumpFromVivoGame;

    public FNAdapterVivo() {
        FNVivoApplication.mAdapter = this;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isJumpFromVivoGame() {
        return jumpFromVivoGame;
    }
}
