/*
 * Lets the user pick one of four server environments and edit its server, picture, H5 and socket
 * addresses, all held in IPConfig under keys that depend on the environment. On open, the saved
 * ENVIRONMENT value fills the four text fields and the spinner through showData. If no environment
 * matches, initData first writes default addresses for every environment. Choosing in the spinner
 * refreshes the fields. Confirm stores the choice and the edited fields, then restarts the app.
 * Restore clears IPConfig and restarts.
 */
package com.meldavan.jisuqingliguanjia.basic.helper

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.AppCompatSpinner

import com.meldavan.jisuqingliguanjia.basic.R
import com.meldavan.jisuqingliguanjia.basic.base.BaseFragment
import com.meldavan.jisuqingliguanjia.basic.network.AddressConfig

class ChangeIPFragKT: BaseFragment() {

    /**
     * Every read and write goes through this one object by string key, so the fragment keeps no
     * address state of its own.
     */
    val ipHelper =IPConfig
    val addressHelper = AddressConfig


    /**
     * Left empty on purpose: all wiring happens in onViewCreated, where requireView() is
     * available.
     */
    override fun initView(contentView: View?) {

    }

    override fun getContentViewId(): Int {
        return R.layout.frag_change_ip
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any ENVIRONMENT value that matches none of the four names sends showData into initData,
        // which seeds the defaults.
        showData(ipHelper.getIp(ipHelper.ENVIRONMENT))
        requireView().findViewById<AppCompatSpinner>(R.id.sp1).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?,
                                            view: View?,
                                            position: Int,
                                            id: Long) {
                    // The item text is compared, not the position, so each spinner entry must
                    // equal one of the DEV/TEST/FORMAL/INT strings, or the defaults are rewritten.
                    showData(requireView().findViewById<AppCompatSpinner>(R.id.sp1).selectedItem.toString())
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // ENVIRONMENT is written before the fields are saved, and both happen before the
                // restart is scheduled, so the relaunched app reads the new selection.
                ipHelper.changeIp(ipHelper.ENVIRONMENT,
                    requireView().findViewById<AppCompatSpinner>(R.id.sp1).selectedItem.toString())
                saveData(requireView().findViewById<AppCompatSpinner>(R.id.sp1).selectedItem.toString())
                restartApplication()
            }
        })
        requireView().findViewById<Button>(R.id.btn_restore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only clear() is called here and nothing is saved, so any unsaved edits in the
                // fields are dropped.
                ipHelper.clear()
                restartApplication()
            }
        })

    }

    /**
     * Maps an environment name to its set of four keys and to its spinner index, in the order DEV
     * 0, TEST 1, FORMAL 2, INT 3. For example, TEST loads the *_test keys and selects index 1.
     */
    private fun showData(environment: String) {
        if (environment == ipHelper.DEV) {
            requireView().findViewById<EditText>(R.id.et_server).setText(ipHelper.getIp(ipHelper.server_ip_dev))
            requireView().findViewById<EditText>(R.id.et_pic).setText(ipHelper.getIp(ipHelper.pic_ip_dev))
            requireView().findViewById<EditText>(R.id.et_h5).setText(ipHelper.getIp(ipHelper.h5_ip_dev))
            requireView().findViewById<EditText>(R.id.et_socket).setText(ipHelper.getIp(ipHelper.socket_ip_dev))
            requireView().findViewById<AppCompatSpinner>(R.id.sp1).setSelection(0)
        } else if (environment == ipHelper.TEST) {
            requireView().findViewById<EditText>(R.id.et_server).setText(ipHelper.getIp(ipHelper.server_ip_test))
            requireView().findViewById<EditText>(R.id.et_pic).setText(ipHelper.getIp(ipHelper.pic_ip_test))
            requireView().findViewById<EditText>(R.id.et_h5).setText(ipHelper.getIp(ipHelper.h5_ip_test))
            requireView().findViewById<EditText>(R.id.et_socket).setText(ipHelper.getIp(ipHelper.socket_ip_test))
            requireView().findViewById<AppCompatSpinner>(R.id.sp1).setSelection(1)
        } else if (environment == ipHelper.FORMAL) {
            requireView().findViewById<EditText>(R.id.et_server).setText(ipHelper.getIp(ipHelper.server_ip))
            requireView().findViewById<EditText>(R.id.et_pic).setText(ipHelper.getIp(ipHelper.pic_ip))
            requireView().findViewById<EditText>(R.id.et_h5).setText(ipHelper.getIp(ipHelper.h5_ip))
            requireView().findViewById<EditText>(R.id.et_socket).setText(ipHelper.getIp(ipHelper.socket_ip))
            requireView().findViewById<AppCompatSpinner>(R.id.sp1).setSelection(2)
        } else if (environment == ipHelper.INT) {
            requireView().findViewById<EditText>(R.id.et_server).setText(ipHelper.getIp(ipHelper.server_ip_int))
            requireView().findViewById<EditText>(R.id.et_pic).setText(ipHelper.getIp(ipHelper.pic_ip_int))
            requireView().findViewById<EditText>(R.id.et_h5).setText(ipHelper.getIp(ipHelper.h5_ip_int))
            requireView().findViewById<EditText>(R.id.et_socket).setText(ipHelper.getIp(ipHelper.socket_ip_int))
            requireView().findViewById<AppCompatSpinner>(R.id.sp1).setSelection(3)
        } else {
            initData()
        }
    }

    /**
     * Writes default addresses for all sixteen keys (four environments times four fields),
     * overwriting any earlier values.
     */
    private fun initData() {
        ipHelper.changeIp(ipHelper.server_ip_dev,
            "http://test.api.example")
        ipHelper.changeIp(ipHelper.pic_ip_dev,
            "http://test.api.example")
        ipHelper.changeIp(ipHelper.h5_ip_dev, "http://test.api.example")
        ipHelper.changeIp(ipHelper.socket_ip_dev,
            "http://192.168.3.21:30336")
        ipHelper.changeIp(ipHelper.server_ip_test,
            "http://test.api.example")
        ipHelper.changeIp(ipHelper.pic_ip_test,
            "http://test.api.example")
        ipHelper.changeIp(ipHelper.h5_ip_test,
            "http://test.api.example")
        ipHelper.changeIp(ipHelper.socket_ip_test,
            "http://192.168.3.140:30336")
        ipHelper.changeIp(ipHelper.server_ip, "https://prod.api.example")
        ipHelper.changeIp(ipHelper.pic_ip, "http://test.api.example")
        ipHelper.changeIp(ipHelper.h5_ip, "http://test.api.example")
        ipHelper.changeIp(ipHelper.socket_ip, "http://test.api.example")
        ipHelper.changeIp(ipHelper.server_ip_int,
            "http://test.api.example")
        ipHelper.changeIp(ipHelper.pic_ip_int,
            "http://test.api.example")
        ipHelper.changeIp(ipHelper.h5_ip_int,
            "http://test.api.example")
        ipHelper.changeIp(ipHelper.socket_ip_int,
            "http://test.api.example")
        // The environment comes from whatever the spinner currently shows, and the redisplay then
        // fills the fields from the defaults just written.
        ipHelper.changeIp(ipHelper.ENVIRONMENT,
            requireView().findViewById<AppCompatSpinner>(R.id.sp1).selectedItem.toString())
        showData(requireView().findViewById<AppCompatSpinner>(R.id.sp1).selectedItem.toString())
    }

    /**
     * Mirrors showData: it writes the four fields under the keys of the given environment. Text is
     * stored as typed, with no checks. An unknown name writes nothing.
     */
    private fun saveData(environment: String) {
        if (environment == ipHelper.DEV) {
            ipHelper.changeIp(ipHelper.server_ip_dev, requireView().findViewById<EditText>(R.id.et_server).text.toString())
            ipHelper.changeIp(ipHelper.pic_ip_dev,requireView().findViewById<EditText>(R.id.et_pic).text.toString())
            ipHelper.changeIp(ipHelper.h5_ip_dev,requireView().findViewById<EditText>(R.id.et_h5).text.toString())
            ipHelper.changeIp(ipHelper.socket_ip_dev,requireView().findViewById<EditText>(R.id.et_socket).text.toString())
        } else if (environment == ipHelper.TEST) {
            ipHelper.changeIp(ipHelper.server_ip_test,requireView().findViewById<EditText>(R.id.et_server).text.toString())
            ipHelper.changeIp(ipHelper.pic_ip_test,requireView().findViewById<EditText>(R.id.et_pic).text.toString())
            ipHelper.changeIp(ipHelper.h5_ip_test,requireView().findViewById<EditText>(R.id.et_h5).text.toString())
            ipHelper.changeIp(ipHelper.socket_ip_test,requireView().findViewById<EditText>(R.id.et_socket).text.toString())
        } else if (environment == ipHelper.FORMAL) {
            ipHelper.changeIp(ipHelper.server_ip,requireView().findViewById<EditText>(R.id.et_server).text.toString())
            ipHelper.changeIp(ipHelper.pic_ip,requireView().findViewById<EditText>(R.id.et_pic).text.toString())
            ipHelper.changeIp(ipHelper.h5_ip,requireView().findViewById<EditText>(R.id.et_h5).text.toString())
            ipHelper.changeIp(ipHelper.socket_ip,requireView().findViewById<EditText>(R.id.et_socket).text.toString())
        } else if (environment == ipHelper.INT) {
            ipHelper.changeIp(ipHelper.server_ip_int,requireView().findViewById<EditText>(R.id.et_server).text.toString())
            ipHelper.changeIp(ipHelper.pic_ip_int,requireView().findViewById<EditText>(R.id.et_pic).text.toString())
            ipHelper.changeIp(ipHelper.h5_ip_int,requireView().findViewById<EditText>(R.id.et_h5).text.toString())
            ipHelper.changeIp(ipHelper.socket_ip_int,requireView().findViewById<EditText>(R.id.et_socket).text.toString())
        }
    }

    /**
     * Clears caches first, then relaunches the app's launch activity and ends the process.
     */
    private fun restartApplication() { //清除缓存文件
        CleanUtils.clearAllCache()
        // Posting on a view runs the restart on the main thread after 400 ms, so the click handler
        // returns first.
        requireView().findViewById<EditText>(R.id.et_server).postDelayed(object : Runnable {
            override fun run() {
                val intent = mBaseActivity.packageManager.getLaunchIntentForPackage(
                    mBaseActivity.packageName)
                // CLEAR_TOP makes the relaunched activity replace the existing stack instead of
                // stacking on top of it.
                intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                mBaseActivity.startActivity(intent)
                // Ending the process makes the new activity start in a fresh process, which then
                // rereads every IPConfig value.
                System.exit(0)
            }
        }, 400)
    }
}
