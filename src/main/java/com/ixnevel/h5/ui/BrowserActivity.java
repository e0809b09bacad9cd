package com.ixnevel.h5.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galnerex.caidou.base.BaseApplication;
import com.galnerex.module.ModuleRouter;
import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.h5.R;

/**
 * The H5 page screen: a bar (back, title, share, close) over the page at the address in the
 * ModuleRouter.EXTRA_URL extra (AppConfigs.H5_URL without one). Opened through ModuleRouter's H5
 * route or by Intent; a BrowserController runs the page.
 */
@Route(path = ModuleRouter.PATH_H5)
public class BrowserActivity extends BaseActivity {

  private BrowserController controller;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_browser);
    controller = new BrowserController(this);
    String url = getIntent().getStringExtra(ModuleRouter.EXTRA_URL);
    controller.loadUrl(TextUtils.isEmpty(url) ? AppConfigs.H5_URL : url);
    runOnUiThread(BrowserStartRunnable.getInstance());
  }

  @Override
  protected void onDestroy() {
    controller.destroy();
    super.onDestroy();
  }

  /**
   * start: the app's speech evaluator starts its engine again when it never became ready, so the
   * page can record.
   */
  static void startEngineIfNotReady() {
    if (!BaseApplication.isReady) {
      BaseApplication.speechEvaluator.initEngine();
    }
  }

  /**
   * stop: the recording ends and is evaluated.
   */
  static void stopRecord() {
    BaseApplication.speechEvaluator.stop();
  }
}
