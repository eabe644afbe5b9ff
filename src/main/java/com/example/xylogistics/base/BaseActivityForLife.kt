/*
 * Base activity that stores its lifecycle coroutine scope in life during onCreate; io and main
 * launch a block on the IO or Main dispatcher in that scope, so the block is cancelled with the
 * activity and silently skipped if called before onCreate.
 */
package com.example.xylogistics.base

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @Description 可在协程中使用的Base  带生命周期
 */
open class BaseActivityForLife : AppCompatActivity() {

    var life: LifecycleCoroutineScope?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        life = lifecycleScope
        Log.e("ActivityName",getRunningActivityName())
    }

    //获取当前运行的Activity名
    private fun getRunningActivityName(): String {
        val contextString = this.toString()
        // Takes the text between the last dot and the first "@" of toString, e.g.
        // "com.example.MainActivity@1a2b" gives "MainActivity".
        return contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"))
    }

    fun io(unit: () -> Unit) {
        life?.launch(Dispatchers.IO){
            unit()
        }
    }

    fun main(unit: () -> Unit) {
        life?.launch (Dispatchers.Main){
            unit()
        }
    }

}
