/*
 * Gson target for the stat.map asset, holding a list of view-name to statistic-name pairs.
 */
package com.mi.dlabs.vr.commonbiz.statistic;

import java.util.List;

public class StatModel {
  public List<StatBean> stats;

  public static class StatBean {
    public String stat;
    public String view;

    public StatBean(String view, String stat) {
      this.view = view;
      this.stat = stat;
    }
  }
}
