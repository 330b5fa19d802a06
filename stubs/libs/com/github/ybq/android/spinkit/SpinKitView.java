// Stand-in (not the real library, which is served only on JitPack); see README.md.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the SpinKit library's SpinKitView (served only on JitPack): a plain indeterminate
 * progress view, which is all the app uses (it only shows and hides it).
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
