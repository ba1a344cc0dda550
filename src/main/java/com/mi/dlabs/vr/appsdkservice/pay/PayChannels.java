/*
 * Lists the payment channels on offer, only "ALIPAY"; the list is unmodifiable, so adding to it
 * throws UnsupportedOperationException.
 */
package com.mi.dlabs.vr.appsdkservice.pay;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PayChannels {

    /**
     * 可用支付渠道列表
     */
    public static final List<String> channels = Collections.unmodifiableList(Arrays.asList(
            new String[]{"ALIPAY"}));

}
