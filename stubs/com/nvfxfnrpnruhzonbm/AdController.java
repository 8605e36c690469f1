// Stand-in for the appwall ad SDK's controller, which is not rebuilt here: it shows no ads and uses
// no network.
package com.nvfxfnrpnruhzonbm;

import android.app.Activity;

public class AdController {
  public AdController(Activity activity, String appwallId) {
  }

  public void loadAd() {
  }

  public void destroyAd() {
  }
}
