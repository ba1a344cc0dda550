package com.mi.dlabs.vr.vrbiz.event;

/**
 * 显示标记引导弹框
 */
public class ShowMarkGuideDialogEvent {
}
