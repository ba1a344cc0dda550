/*
 * Shows the about screen: a title bar, a logo, a version line built from build flags, and a list
 * of four entries that open web pages or confirmation dialogs. Quick taps on the title bar open
 * another activity through an intent action. Quick taps on the logo toggle a developer mode on the
 * current device. The toggle is two chained channel queries: getAndSetDevMode reads the device's
 * current mode, and its callback calls setDevModeAsync with the opposite value. The loading dialog
 * is shown before the first query and dismissed by whichever callback ends the chain.
 */
package com.mi.dlabs.vr.thor.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRGetDevModeValue;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.constants.ThorConstants;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import java.util.ArrayList;
import java.util.List;

/**
 * The tap counters and the last dev mode reported by the device are plain fields, written by click
 * handlers and by query callbacks.
 */
public class ThorAboutActivity extends BaseActivity {

  protected TitleBarStyleB mTitleBar;
  protected ImageView mTopLogo;
  protected TextView mBottomText;
  protected SwipeRefreshListView mListView;
  private AboutItemAdapter mAdapter;


  // 点击title bar计数
  protected long mLastClickTitleBarTime = 0;
  /**
   * Counts taps that each came within CLICK_SPACE of the previous one; the first tap of a series
   * leaves it at 0.
   */
  protected int mClickTitleBarTimes = 0;
  /**
   * The logo needs the count to reach this value and the title bar one less, so five and four
   * quick taps respectively.
   */
  protected static final int MAX_OPEN_DEV_MODE_TIMES = 4;  // 调试模式中点击4下

  // 点击浪的计数
  protected long mLastClickTopLogoTime = 0;
  protected int mClickTopLogoTimes = 0;

  // 连续点击的间隔
  protected static final int CLICK_SPACE = 700;

  /**
   * Read once in onCreate; when it is null, both dev mode queries send an empty device id.
   */
  private DeviceRecord mCurrentDevice;
  private LoadingDialog mDialog;

  /**
   * Last mode string reported by the device, as written by either query callback.
   */
  private String mDevMode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg, false);
    setContentViewFitsSystemWindows(R.layout.about_activity);

    // initViews must run before setBottomText, which writes into mBottomText.
    initViews();
    mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
    setBottomText();

    initListView();
  }

  private void initViews() {
    mTitleBar = (TitleBarStyleB) findViewById(R.id.titlebar);
    mListView = (SwipeRefreshListView)findViewById(R.id.swipe_refresh_list_view);
    mTopLogo = (ImageView) findViewById(R.id.top_logo);
    mTopLogo.setOnClickListener( (view) -> onClickTopLogo() );
    mBottomText = (TextView) findViewById(R.id.bottom_text);
    mTitleBar.setOnClickListener( (view) -> onClickTitleBar() );
    mTitleBar.setTitle(R.string.settings_about_help);

    // One dialog instance is reused for every toggle attempt; it is set not cancelable, so it
    // stays up until a query callback dismisses it.
    mDialog = new LoadingDialog(this);
    mDialog.setCancelable(false);
    mDialog.setIndeterminate(true);
    mDialog.setMessage(getString(R.string.send_command_set_dev_mode));
  }


  /**
   * Worked example: the first tap after a pause is farther than 700 ms from the stored time
   * (initially 0), so the count resets to 0. Taps two, three and four, each within 700 ms, raise
   * it to 1, 2 and 3. At 3 the intent fires and the count restarts.
   */
  protected void onClickTitleBar() {
    if( System.currentTimeMillis() - mLastClickTitleBarTime < CLICK_SPACE ){
      ++ mClickTitleBarTimes;
      if( mClickTitleBarTimes >= MAX_OPEN_DEV_MODE_TIMES - 1 ) {

        // Setting the package limits resolution of the action to this app.
        Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.x");
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        startActivity(intent);
        mClickTitleBarTimes = 0;
      }

    } else {
      mClickTitleBarTimes = 0;
    }

    // Stored on every tap, so the gap is measured between consecutive taps, not from the first tap
    // of the series.
    mLastClickTitleBarTime = System.currentTimeMillis();
  }


  protected void onClickTopLogo() {
    if( System.currentTimeMillis() - mLastClickTopLogoTime < CLICK_SPACE ){
      ++ mClickTopLogoTimes;
      // Same scheme as the title bar but with threshold 4, so five taps in a row, each under 700
      // ms apart, are needed.
      if( mClickTopLogoTimes >= MAX_OPEN_DEV_MODE_TIMES ) {

        // The dialog is shown before the query so it covers both chained requests.
        mDialog.display();
        getAndSetDevMode();
        mClickTopLogoTimes = 0;
      }

    } else {
      mClickTopLogoTimes = 0;
    }

    mLastClickTopLogoTime = System.currentTimeMillis();
  }


  /**
   * First half of the toggle: asks the device for its current dev mode. On a successful reply it
   * calls setDevModeAsync; otherwise it shows a toast and dismisses the dialog itself.
   */
  protected void getAndSetDevMode() {
    String deviceId = mCurrentDevice != null ? mCurrentDevice.getDeviceId() : "";


    // The same key string serves as the command body and as both action arguments; an empty key
    // yields a null command list, which Gson serializes as JSON null.
    String command = CommonVideoOperations.buildChannelKey("devMode", (List) null);
    VRCommandList commandsList = TextUtils.isEmpty(command) ? null : CommonVideoOperations.buildCommandList(command, true);
    String commands = new GsonBuilder().disableHtmlEscaping().create().toJson(commandsList);
    String action = CommonVideoOperations.buildChannelKey("devMode", (List) null);
    IronmanChannelQuery.queryWithDeviceInfo(deviceId, commands, action, action, ThorConstants.RETRY_TIME_INTERVAL, 30,
        VRGetDevModeValue.class, (isSuccess, response, upStreamValue) -> {
          VRGetDevModeValue traceMsgValue = (VRGetDevModeValue)upStreamValue;
          if (!isSuccess){
            AppHelper.showToastRes(R.string.set_dev_mode_failed_offline);
            mDialog.dismiss();
          } else if (response != null && response.isSuccess() && traceMsgValue != null && traceMsgValue.isSuccess() && traceMsgValue.data != null) {
          mDevMode = traceMsgValue.data.devMode;
          // Empty or "off" means enable; any other value, such as "on", means disable, so the call
          // flips the current state.
          boolean needToSetDevMode = TextUtils.isEmpty(mDevMode) || mDevMode.equals("off");
          setDevModeAsync(needToSetDevMode);
        } else {
          AppHelper.showToastRes(R.string.get_dev_mode_failed);
          mDialog.dismiss();
        }
    });
  }

  /**
   * Second half of the toggle; its callback dismisses the dialog first, then picks a toast from
   * the result.
   */
  protected void setDevModeAsync(boolean enable) {
    String deviceId = mCurrentDevice != null ? mCurrentDevice.getDeviceId() : "";

    String command = CommonVideoOperations.setDevModeCommand(enable);
    VRCommandList commandsList = TextUtils.isEmpty(command) ? null : CommonVideoOperations.buildCommandList(command, true);
    String commands = new GsonBuilder().disableHtmlEscaping().create().toJson(commandsList);
    String action = CommonVideoOperations.setDevModeCommand(enable);
    IronmanChannelQuery.queryWithDeviceInfo(deviceId, commands, action, action, ThorConstants.RETRY_TIME_INTERVAL, 30,
        VRGetDevModeValue.class, (isSuccess, response, upStreamValue) -> {
          VRGetDevModeValue traceMsgValue = (VRGetDevModeValue)upStreamValue;
          mDialog.dismiss();
          if (!isSuccess){
            AppHelper.showToastRes(R.string.set_dev_mode_failed_offline);
          } else if (response != null && response.isSuccess() && traceMsgValue != null) {
            if (traceMsgValue.isSuccess() && traceMsgValue.data != null) {
              mDevMode = traceMsgValue.data.devMode;
              // Only "on" and "off" get a success toast; other values update mDevMode without a
              // message.
              if ("on".equals(mDevMode)) {
                AppHelper.showToastRes(R.string.set_open_dev_mode_succeed);
              } else if ("off".equals(mDevMode)) {
                AppHelper.showToastRes(R.string.set_close_dev_mode_succeed);
              }
            } else if (traceMsgValue.code == -9) {
              AppHelper.showToastRes(R.string.set_dev_mode_unsupported);
            }
          } else {
            AppHelper.showToastRes(R.string.set_dev_mode_failed);
          }
        });
  }

  /**
   * Produces the English app name, then a suffix for the first set flag among alpha, beta and
   * daily in that order, then a space, the version name and a newline.
   */
  private void setBottomText() {
    StringBuilder builder = new StringBuilder();
    builder.append(getString(R.string.app_name_en));
    if (BuildEnvironment.alphaBuild) {
      builder.append(getString(R.string.alpha_build));
    } else if (BuildEnvironment.betaBuild) {
      builder.append(getString(R.string.beta_build));
    } else if (BuildEnvironment.dailyBuild){
      builder.append(getString(R.string.daily_build));
    }
    builder.append(" ").append(CommonUtils.getVersionName(this)).append("\n");
    mBottomText.setText(builder.toString());
  }

  private void initListView() {
    // Pull to refresh is turned off, since the list is fixed.
    mListView.setRefreshEnabled(false);

    mAdapter = new AboutItemAdapter(this);
    mListView.setAdapter(mAdapter);
  }

  /**
   * Adapter for the four fixed entries. All rows share one view type and one click listener, which
   * tells rows apart by the position tag.
   */
  class AboutItemAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener {

    public static final int VIEW_TYPE_COMMON = 1;

    /**
     * Order matters: onClick switches on the index, so entries 0 to 3 must stay in step with its
     * cases.
     */
    private final ArrayList<String> mDataList = new ArrayList<>();

    public AboutItemAdapter(Context context) {
      super(context);

      mDataList.add("隐私协议");//0
      mDataList.add("用户协议");//1
      mDataList.add("撤销授权");//2
      mDataList.add("注销");//3
    }

    @Override
    public int getItemCountExcludeExtraView() {
      return mDataList.size();
    }

    @Override
    public int getItemViewTypeExcludeExtraView(int position) {

      return VIEW_TYPE_COMMON;
    }

    @Override
    public void onBindHeaderView(BaseRecyclerViewHolder viewHolder) {
    }

    @Override
    public void onBindFooterView(BaseRecyclerViewHolder viewHolder) {
      // empty
    }

    @Override
    public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {

      LayoutInflater layoutInflater = LayoutInflater.from(AppContextHolder.getContext());
      View view = layoutInflater.inflate(R.layout.about_list_item, parent, false);
      BaseRecyclerViewHolder viewHolder = new BaseRecyclerViewHolder(view);
      // The adapter itself is the listener for every row, so a click carries no position except
      // the tag set in bindCustomViewHolder.
      view.setOnClickListener(this);
      return viewHolder;
    }

    @Override
    public void bindCustomViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
      String item = mDataList.get(position);
      // Tags are rewritten on each bind, so a recycled view reports its current position.
      viewHolder.itemView.setTag(R.id.tag_item_data, item);
      viewHolder.itemView.setTag(R.id.tag_item_position, position);
      viewHolder.itemView.setTag(R.id.tag_view_holder, viewHolder);


      TextView name = viewHolder.obtainView(R.id.item_name, TextView.class);
      name.setText(item);
    }

    /**
     * Clears the text when a holder is reset so a stale label does not show.
     */
    @Override
    public void resetItemViewHolder(BaseRecyclerViewHolder viewHolder) {
      TextView name = viewHolder.obtainView(R.id.item_name, TextView.class);
      name.setText("");
    }

    @Override
    public void onClick(View view) {
      // The cast relies on bindCustomViewHolder having set the tag before any click.
      int position = (Integer) view.getTag(R.id.tag_item_position);

      switch (position) {

        case 0: //隐私协议
          Intent privateIntent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.webview");
          // Entries 0 and 1 open an in-app web view by action, passing the URL, a dark background
          // flag and the title as extras.
          privateIntent.putExtra("EXTRA_WEBVIEW_URL", AppConfig.pointed("http://docs.example/vr_doc/new_private_doc.html"));
          privateIntent.putExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", true);
          privateIntent.putExtra("EXTRA_TITLE", "隐私协议");
          privateIntent.setPackage(AppContextHolder.getContext().getPackageName());
          ThorAboutActivity.this.startActivity(privateIntent);

          break;
        case 1:// 用户软件许可及服务协议
          Intent userIntent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.webview");
          userIntent.putExtra("EXTRA_WEBVIEW_URL", AppHelper.getVrUrl("/vr_doc/user_doc.html"));
          userIntent.putExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", true);
          userIntent.putExtra("EXTRA_TITLE", ThorAboutActivity.this.getString(R.string.user_doc));
          userIntent.setPackage(AppContextHolder.getContext().getPackageName());
          ThorAboutActivity.this.startActivity(userIntent);
          break;
        case 2: //撤销授权
          MyAlertDialog.Builder builderDeAuth = new MyAlertDialog.Builder(ThorAboutActivity.this);
          builderDeAuth.setTitle("撤销授权");
          builderDeAuth.setMessage("撤销授权将退出登录，是否继续？");
          builderDeAuth.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
          });
          builderDeAuth.setPositiveButton("撤销", (dialog, which) -> {
            // Confirming revokes authorization through the business manager; the dialog's message
            // states this also logs the user out.
            VRBizManager.getInstance2().revokeAuthorization();
          });
          builderDeAuth.setCancelable(false);
          builderDeAuth.show();
          break;
        case 3: //注销
          MyAlertDialog.Builder builderLogOff = new MyAlertDialog.Builder(ThorAboutActivity.this);
          builderLogOff.setTitle("注销");
          builderLogOff.setMessage("注销可撤销授权和删除用户数据，是否继续？");
          builderLogOff.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
          });
          builderLogOff.setPositiveButton("注销", (dialog, which) -> {
            // Confirming opens an external account page with ACTION_VIEW rather than the in-app
            // web view.
            Intent intent=new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://account.example/pass/auth/rights/home");
            intent.setData(content_url);
            ThorAboutActivity.this.startActivity(intent);
          });
          builderLogOff.setCancelable(false);
          builderLogOff.show();
          break;

      }
    }
  }
}
