/*
 * Maps screen class names to statistic page names read once from the stat.map asset, and falls
 * back to the given name when no mapping exists. The single instance is built on the first
 * getHelper call, when the holder class is initialised.
 */
package com.mi.dlabs.vr.commonbiz.statistic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class VRStatHelper {
  private static final String STAT_FILE = "stat.map";
  private Map<String, String> mStatMap = new HashMap<>();

  private VRStatHelper() {
    try (InputStreamReader streamReader =
          new InputStreamReader(AppContextHolder.getContext()
              .getAssets()
              .open(STAT_FILE))) {
      Gson gson = new Gson();
      StatModel model = gson.fromJson(streamReader, StatModel.class);
      // A missing asset, malformed JSON or absent stats list throws into the catch, which leaves
      // the map empty or partly filled; a repeated view keeps its last stat.
      for (StatModel.StatBean statBean : model.stats) {
        mStatMap.put(statBean.view, statBean.stat);
      }
    }
    catch (Exception e) {
      Logger.error(e);
    }
  }

  public static VRStatHelper getHelper() {
    return Internal.sInstance;
  }

  public String getStatName(String viewName) {
    String ret = mStatMap.get(viewName);
    if (TextUtils.isEmpty(ret)) {
      return viewName;
    }
    else {
      return ret;
    }
  }

  static class Internal {
    private static VRStatHelper sInstance = new VRStatHelper();

    private Internal() {}
  }
}
