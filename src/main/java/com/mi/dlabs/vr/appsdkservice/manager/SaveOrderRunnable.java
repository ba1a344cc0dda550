/*
 * Writes one OrderInfo to the local order store through OrderDao's bulk insert. It is a Runnable
 * so the database write can run on a worker thread.
 */
package com.mi.dlabs.vr.appsdkservice.manager;

import com.mi.dlabs.vr.appsdkservice.dao.OrderDao;
import com.mi.dlabs.vr.appsdkservice.data.OrderInfo;

import java.util.ArrayList;

final class SaveOrderRunnable implements Runnable {

    private OrderInfo orderInfo;

    SaveOrderRunnable(VRPayManager vrPayManager, OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        OrderInfo orderInfo = this.orderInfo;
        OrderDao instance = OrderDao.getInstance();
        // A null order inserts nothing. A non-null one is wrapped in a one-element list because
        // bulkInsert takes a list.
        if (orderInfo != null) {
            ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
            list.add(orderInfo);
            long result = instance.bulkInsert(list, false);
        }
    }
}
