/*
 * Holds a reflected Method together with the caller object to invoke it on.
 */
package com.aldalia.test;

import java.lang.reflect.Method;

// 方法数据
class MethodData {
    public Method method;
    public Object caller;

    public MethodData(Method method,Object caller) {
        this.method = method;
        this.caller = caller;
    }
}
