// Stand-in for the Tencent ad network SDK (com.qq.e), which no registry serves: no ad ever fills.
package com.qq.e.ads.nativ;

public class ADSize {
    public final int width;
    public final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
