/*
 * Opens a shop page or a chat screen in outside apps. Each function first checks whether the
 * needed package is installed, then fires an ACTION_VIEW intent with that app's URI, or falls back
 * to the browser or a toast.
 */
package com.meldavan.jisuqingliguanjia.basic.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object Untils {

    fun go2TaoBao(contex: Context){
        if (CheckAppInstalledUtil.isInstalled(contex, "com.taobao.taobao")) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // The app's own URI scheme is used only when the package check passes; otherwise the
            // http link opens in a browser.
            intent.data = Uri.parse("taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=1000000000")
            contex.startActivity(intent)
        } else {
            // 未安装淘宝时用浏览器打开店铺页
            val uri = Uri.parse("http://shop.m.taobao.com/shop/shop_index.htm?shop_id=1000000000")
            contex.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    fun go2QQ(contex: Context){
        val qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=1000000000&version=1";
        if (CheckAppInstalledUtil.isInstalled(contex, "com.tencent.mobileqq")) {
            // An installed app may not handle this scheme, so the failure becomes a toast instead
            // of an uncaught exception.
            try {
                contex.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)))
            } catch ( e:Exception) {
                Toast.makeText(contex, "安装的QQ版本不支持", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Unlike go2TaoBao, there is no web fallback here; the user only sees a toast.
            Toast.makeText(contex, "请先安装QQ", Toast.LENGTH_SHORT).show()
        }
    }

}
