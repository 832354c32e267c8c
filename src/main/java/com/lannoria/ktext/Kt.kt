/*
 * Gives every object a log tag from its runtime class's simple name, with a fixed fallback when
 * empty.
 */
package com.lannoria.ktext

//拓展属性

val Any.KTAG: String
    get() {
        var aTag = this.javaClass.simpleName

        if (aTag.isNotEmpty()) {
            aTag = this.javaClass.simpleName
        } else {
            aTag = "ZGSDKLog"
        }

        return aTag
    }
