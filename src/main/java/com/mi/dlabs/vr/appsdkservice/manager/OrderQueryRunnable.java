/*
 * Looks up a locally stored order matching app id, cp order id, app key and open id, and reports
 * it to a PayQueryCallback as a MiVRPayResult. Only the first matching row is used. The result
 * counts as successful when that row has order info attached, and its result code reflects the
 * stored order status. Any exception is logged and swallowed, and in that case the callback is not
 * invoked.
 */
package com.mi.dlabs.vr.appsdkservice.manager;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.PayQueryCallback;
import com.mi.dlabs.vr.appsdkservice.dao.OrderDao;
import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.appsdkservice.data.MiVRPayResult;
import com.mi.dlabs.vr.appsdkservice.data.OrderInfo;
import com.mi.dlabs.vr.appsdkservice.event.QueryTradeResultEvent;

import java.util.List;

final class OrderQueryRunnable implements Runnable {

    private String appId;
    private String appKey;
    private String openId;
    private String cpOrderId;
    private PayQueryCallback callback;

    OrderQueryRunnable(VRPayManager vrPayManager, String appId, String appKey, String openId,
                       String cpOrderId, PayQueryCallback callback) {
        this.appId = appId;
        this.appKey = appKey;
        this.openId = openId;
        this.cpOrderId = cpOrderId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            boolean successful = false;
            MiVRPayResult res = null;

            OrderInfo query = null;
            // The selection arguments must follow the placeholder order appId, cpOrderId, appKey,
            // openId, which differs from the constructor's parameter order.
            List<OrderInfo> queryResult = OrderDao.getInstance().query("appId =? AND cpOrderId =? AND appKey =? AND openId =? ",
                    new String[]{appId, cpOrderId, appKey, openId},
                    null, null, null, null);
            // A null or empty result leaves query null, so the callback receives successful=false
            // and a null result.
            if (null != queryResult && !queryResult.isEmpty()) {
                query = queryResult.get(0);
            }

            if (null != query) {
                IPCOrderInfo info = query.getInfo();
                // A row without info is treated like no row at all: successful stays false and res
                // stays null.
                if (null != info) {
                    successful = true;
                    res = new MiVRPayResult();
                    res.setCpOrderId(info.getCpOrderId());
                    res.setAppId(info.getAppId());
                    res.setCreatedTime(info.getLocalCreatedTime());
                    res.setAmounts(info.getAmounts());
                    res.setCurrencyType(info.getCurrencyType());
                    res.setProductName(info.getProductName());
                    res.setCpExtraData(info.getCpExtraData());

                    // 102 when the trade succeeded or finished, 103 otherwise
                    int code;
                    // Example: a stored status that QueryTradeResultEvent counts as successful or
                    // finished yields 102; any other status yields 103.
                    if (QueryTradeResultEvent.isTradeSuccessful(query.getOrderStatus())
                            || QueryTradeResultEvent.isTradeFinished(query.getOrderStatus())) {
                        code = 102;
                    } else {
                        code = 103;
                    }
                    res.setResultCode(code);
                }
            }
            Logger.info("MiVRPay - VRPayManager query finished, successful="+successful);
            // With a null callback the lookup still runs, but its only effect is the log line.
            if (callback != null) {
                callback.onResult(successful, res);
            }
        } catch (Exception e) {
            // Failures from the DAO or from the info getters end here, so the callback is skipped
            // rather than told of the failure.
            Logger.error("MiVRPay - VRPayManager ", e);
        }
    }
}
