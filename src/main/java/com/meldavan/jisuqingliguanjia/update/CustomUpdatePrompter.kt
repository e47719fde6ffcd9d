package com.meldavan.jisuqingliguanjia.update

import androidx.fragment.app.FragmentActivity
import com.meldavan.jisuqingliguanjia.basic.extension.setInVisible
import com.xuexiang.xupdate.entity.UpdateEntity
import com.xuexiang.xupdate.proxy.IUpdatePrompter
import com.xuexiang.xupdate.proxy.IUpdateProxy
import com.xuexiang.xupdate.service.OnFileDownloadListener
import java.io.File

/**
 * Shows the update in UpdateDialog. Tapping update (or the forced-update button) keeps the dialog
 * open, swaps its buttons for the progress bar and starts the download; the bar follows the
 * download. A finished normal update closes the dialog while the installer opens, a forced one stays
 * on screen. A failed download brings the buttons back so the user can try again.
 */
class CustomUpdatePrompter(private val activity: FragmentActivity) : IUpdatePrompter {

    override fun showPrompt(updateEntity: UpdateEntity, updateProxy: IUpdateProxy) {
        val force = updateEntity.isForce
        // leftDissmis = false: the update button must not close the dialog, it shows the progress
        val dialog = UpdateDialog.create(
            activity,
            force,
            updateEntity.versionName,
            updateEntity.updateContent,
            leftDissmis = false
        ) ?: return
        val startDownload = {
            dialog.setDownloading()
            updateProxy.startDownload(updateEntity, object : OnFileDownloadListener {
                override fun onStart() {
                    dialog.setProgress(0f, -1)
                }

                override fun onProgress(progress: Float, total: Long) {
                    dialog.setProgress(progress, total)
                }

                override fun onCompleted(file: File) {
                    dialog.setProgress(1f, file.length())
                    // dismiss() commits a transaction, which is not allowed once the state is saved
                    if (!force && dialog.isAdded && !dialog.isStateSaved) {
                        dialog.dismiss()
                    }
                }

                override fun onError(throwable: Throwable) {
                    val update = dialog.getTv_update() ?: return
                    setInVisible(force, update, dialog.getTv_cancel()!!)
                    setInVisible(!force, dialog.getTv_forceupdate()!!)
                    setInVisible(true, dialog.getSeekbar()!!)
                }
            })
        }
        dialog.setUpdateCallback(startDownload)
        dialog.setForceCallback(startDownload)
    }
}
