/*
 * A FrameLayout that holds an ad and can take itself out of whatever ViewGroup contains it.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 광고를 담는 container. 광고 실행 후 부모 view 에서 제거된다.
 */
public class AdContainer extends FrameLayout {

    public AdContainer(Context context) {
        super(context);
    }

    public void removeFromParent() {
        // A null or non-ViewGroup parent fails the instanceof test, so the call then does nothing.
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
    }
}
