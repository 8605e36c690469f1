// Stand-in for the AdMob SDK's banner, which is not rebuilt here: a plain view that the layout
// colours, and that loads no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Empty here, whereas AdMob's loadAd requests a banner.
   */
  public void loadAd(AdRequest adRequest) {
  }
}
