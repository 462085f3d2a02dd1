// Stand-in for com.youth.banner.listener.OnBannerListener (not the real library, which no
// registry serves): told which image of the banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
