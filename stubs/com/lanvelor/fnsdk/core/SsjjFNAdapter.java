// Stand-in for the channel SDK's base channel adapter (not rebuilt here).
package com.lanvelor.fnsdk.core;

public class SsjjFNAdapter {
}
