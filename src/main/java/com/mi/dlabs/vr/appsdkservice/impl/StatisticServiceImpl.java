/*
 * Service side of IVRStatisticService: each Binder call is forwarded unchanged to the matching
 * static method of StatisticsHelper. One instance is shared through getInstance. The method names
 * differ between the two classes: the count events go to recordEvent and recordEventWithParams,
 * and the property events go to recordNumericProperty and recordStringProperty.
 */
package com.mi.dlabs.vr.appsdkservice.impl;

import com.mi.dlabs.vr.appsdkservice.IVRStatisticService;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

import java.util.Map;

public final class StatisticServiceImpl
  extends IVRStatisticService.Stub
{
  private static final StatisticServiceImpl INSTANCE = new StatisticServiceImpl();
  
  public static final StatisticServiceImpl getInstance()
  {
    return INSTANCE;
  }
  
  private StatisticServiceImpl() {}
  
  /**
   * Reached through Stub.onTransact code 3, or directly when the client shares this process.
   */
  public final void recordCalculateEvent(String paramString1, String paramString2, long paramLong)
  {
    StatisticsHelper.recordCalculateEvent(paramString1, paramString2, paramLong);
  }
  
  public final void recordCalculateEventWithMap(String paramString1, String paramString2, long paramLong, Map paramMap)
  {
    StatisticsHelper.recordCalculateEventWithParams(paramString1, paramString2, paramLong, paramMap);
  }
  
  public final void recordCountEvent(String paramString1, String paramString2)
  {
    // Reached through code 1; the two strings are passed on in the order the Proxy wrote them.
    StatisticsHelper.recordEvent(paramString1, paramString2);
  }
  
  public final void recordCountEventWithMap(String paramString1, String paramString2, Map paramMap)
  {
    // The map is the HashMap that onTransact reads with this class's loader.
    StatisticsHelper.recordEventWithParams(paramString1, paramString2, paramMap);
  }
  
  public final void recordNumericPropertyEvent(String paramString1, String paramString2, long paramLong)
  {
    StatisticsHelper.recordNumericProperty(paramString1, paramString2, paramLong);
  }
  
  public final void recordStringPropertyEvent(String paramString1, String paramString2, String paramString3)
  {
    StatisticsHelper.recordStringProperty(paramString1, paramString2, paramString3);
  }
}
