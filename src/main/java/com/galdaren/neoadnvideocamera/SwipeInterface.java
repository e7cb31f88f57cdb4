/*
 * Declares four callbacks, one per direction named in each method, each receiving the View
 * involved.
 */
package com.galdaren.neoadnvideocamera;

import android.view.View;

public interface SwipeInterface {
    public void left2right(View v);
    public void right2left(View v);
    public void top2bottom(View v);
    public void bottom2top(View v);
}
