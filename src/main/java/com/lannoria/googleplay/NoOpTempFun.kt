/*
 * A TempFun implementation whose onFinal callback does nothing at all.
 */
package com.lannoria.googleplay

internal class NoOpTempFun : GooglePlaySdk.TempFun {
    override fun onFinal() {
        /* 空实现 */
    }
}
