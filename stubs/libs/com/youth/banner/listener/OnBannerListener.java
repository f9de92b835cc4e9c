// Stand-in for com.youth.banner 1.4 (OnBannerListener), which no registry serves in its 1.4 form.
// Written from the app's callers: told the position of the banner page that was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
