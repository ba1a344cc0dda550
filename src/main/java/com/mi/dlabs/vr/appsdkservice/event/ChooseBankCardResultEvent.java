/*
 * Serializable result of a bank-card choice, tied to its order by remoteOrderId, with a message.
 */
package com.mi.dlabs.vr.appsdkservice.event;

import java.io.Serializable;

public class ChooseBankCardResultEvent implements Serializable {
    // 是否成功
    public boolean isSuccessful;
    public String bankCode;
    public String bankName;
    public String remoteOrderId;
    public String msg;
}
