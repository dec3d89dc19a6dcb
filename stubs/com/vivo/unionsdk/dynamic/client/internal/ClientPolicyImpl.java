// Stand-in for the vivo SDK's bundled client factory (the client is not rebuilt here): it makes
// plain clients that remember what they were made with.
package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;

import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;

public class ClientPolicyImpl implements IClientPolicy {
    public static class Client implements ISdkClient {
        public final String version;
        public final int mode;

        Client(String version, int mode) {
            this.version = version;
            this.mode = mode;
        }
    }

    public ClientPolicyImpl() {
    }

    @Override
    public ISdkClient createDegradeClient(Context context) {
        return new Client(null, -1);
    }

    @Override
    public ISdkClient createClient(Context context, String version, String appInfo, int mode) {
        return new Client(version, mode);
    }
}
