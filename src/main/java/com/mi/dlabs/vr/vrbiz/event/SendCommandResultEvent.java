/*
 * Event carrying one EventType outcome for a sent command, covering failures such as offline or
 * low space, and a successful app start.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class SendCommandResultEvent {
  public enum EventType {
    // 设备已死或者断网
    OFFLINE,
    // 没有登录账号
    NOT_LOGIN,
    // 执行失败
    FAILED,
    // 空间不足
    NO_ENOUGH_SPACE,
    // app未安装
    APP_NOT_INSTALLED,
    // 启动APP
    APP_START_SUCCEED,
    // 没有初始化
    NOT_INIT
  }

  public EventType eventType;

  public SendCommandResultEvent(EventType eventType) {
    this.eventType = eventType;
  }
}
