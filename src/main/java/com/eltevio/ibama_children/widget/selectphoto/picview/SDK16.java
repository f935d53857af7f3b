/*
 * Wraps View.postOnAnimation, which runs the Runnable on the view's next animation frame, for API
 * 16 callers.
 */
package com.eltevio.ibama_children.widget.selectphoto.picview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r){
        view.postOnAnimation(r);
    }
}
