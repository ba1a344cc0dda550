package com.mi.dlabs.vr.unitygateway.gateway;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计网关，对 vr 统计 api 进行封装
 */
public class StatisticGateway {

    private static Context sContext = AppContextHolder.getContext();

    /**
     * 统计次数
     *
     * @param type 事件id
     * @param message 事件标签
     */
    public static void recordCount(String type,String message) {
        StatisticsHelper.recordEvent(type, message);
    }

    /**
     * 统计次数
     *
     * @param type 事件id
     * @param message 事件标签
     * @param attributes 事件属性，json形式的字符串
     */
    public static void recordCount(String type, String message, String attributes) {
         // attributes is a JSON object string, for example {"k":"v"}, parsed by getAttributes
         // before sending.
         StatisticsHelper.recordEventWithParams(type, message, getAttributes(attributes));
    }



    /**
     * 统计次数
     *
     * @param type 事件id
     * @param message 事件标签
     * @param key 事件属性
     * @param value 事件属性值
     */
    public static void recordCount(String type,String message,String key,String value){
        // A new single-entry map is built for each call. HashMap accepts null, so a null key or
        // value is passed on unchanged.
        Map<String,String> attributes = new HashMap<>();
        attributes.put(key,value);
        StatisticsHelper.recordEventWithParams(type, message, attributes);
    }

    /**
     * 统计计算量
     *
     * @param type 事件id
     * @param message 事件标签
     */
    public static void recordCalculateEvent(String type, String message, long value){
        StatisticsHelper.recordCalculateEvent(type, message, value);
    }


    /**
     * 统计计算量
     *
     * @param type 事件id
     * @param message 事件标签
     * @param attributes 事件属性，json形式的字符串
     */
    public static void recordCalculateEvent(String type, String message, long value, String attributes){
        StatisticsHelper.recordCalculateEventWithParams(type, message, value,getAttributes(attributes));
    }

    /**
     * 统计计算量
     *
     * @param type 事件id
     * @param message 事件标签
     * @param key 事件属性
     * @param value 事件属性值
     */
    public static void recordCalculateEvent(String type,String message, long calculatevalue,String key,String value){
        // A new single-entry map is built for each call. calculatevalue is the measured amount;
        // value is the attribute value.
        Map<String,String> attributes = new HashMap<>();
        attributes.put(key,value);
        StatisticsHelper.recordCalculateEventWithParams(type, message, calculatevalue,attributes);
    }

    /**
     * 解析统计事件参数
     *
     * @param mapstr 事件属性，json形式的字符串
     */
    private static Map<String, String> getAttributes(String mapstr){
        // Starts as an empty map so that, if parsing throws, the event is still recorded, just
        // with no attributes.
        Map<String,String> attributes = new HashMap<>();
        try{
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            attributes = gson.fromJson(mapstr,attributes.getClass());
        }catch (Exception e){
            // The exception is only logged, never rethrown, so bad attribute JSON never stops the
            // event from being recorded.
            Logger.error(e);
        }
        return attributes != null ? attributes : new HashMap<String, String>();
    }



}
