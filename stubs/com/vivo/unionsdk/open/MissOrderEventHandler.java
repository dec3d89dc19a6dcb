// Stand-in for the vivo SDK's missed-order handler (not rebuilt here): the list holds OrderResultInfo.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List list);
}
