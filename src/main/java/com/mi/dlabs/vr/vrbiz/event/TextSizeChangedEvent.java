package com.mi.dlabs.vr.vrbiz.event;

/**
 * 字体大小变化事件
 */
public class TextSizeChangedEvent {
  public int unit;
  public float size;

  public int tab;//change which module font size

  /**
   * Argument order is tab, unit, size, unlike the field declaration order.
   */
  public TextSizeChangedEvent(int tab, int unit, float size) {
    this.tab = tab;
    this.unit = unit;
    this.size = size;
  }
}
