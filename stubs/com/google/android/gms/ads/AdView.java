// Part of the mobile ads stand-in: a banner view. It loads nothing and shows an empty box of the
// banner's size once a request is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {
    private AdSize size;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        size = adSize;
    }

    /** every unit gets the same offline banner here */
    public void setAdUnitId(String adUnitId) {
    }

    public void a(d_2 request) {
        loaded = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (loaded && size != null) {
            setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
        } else {
            setMeasuredDimension(0, 0);
        }
    }
}
