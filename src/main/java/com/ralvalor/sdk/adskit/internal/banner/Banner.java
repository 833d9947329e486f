/*
 * Banner ad handle exposing loading, its displayable View, and teardown.
 */
package com.ralvalor.sdk.adskit.internal.banner;

import android.view.View;

public interface Banner {

    void loadAd();

    View getView();

    void destroy();
}
