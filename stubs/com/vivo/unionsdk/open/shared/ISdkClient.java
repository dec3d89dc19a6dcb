// Stand-in for the vivo SDK's client type (not rebuilt here).
package com.vivo.unionsdk.open.shared;

public interface ISdkClient {
}
