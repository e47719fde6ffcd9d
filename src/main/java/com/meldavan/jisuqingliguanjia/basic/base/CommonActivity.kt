/*
 * Hosts one fragment chosen at run time from the launching intent, which gives its class name, an
 * optional argument bundle and an optional toolbar title under the companion's keys. initView
 * creates or re-shows that fragment in fl_common. If the fragment implements EventListener, back
 * presses and toolbar navigation clicks go to it first and reach BaseActivity only when it returns
 * false. The options menu comes from an optional layout id, and overflow items show their icons.
 */
package com.meldavan.jisuqingliguanjia.basic.base

import android.annotation.SuppressLint
import android.util.Log
import android.view.Menu
import android.view.View
import androidx.fragment.app.Fragment
import com.meldavan.jisuqingliguanjia.basic.R

class CommonActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_common
    }

    @SuppressLint("RestrictedApi")
    override fun initView(contentView: View) {
        setToolbarVisibility(true)
        toolbar.setNavigationIcon(R.drawable.return1)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        val intent = super.getIntent()

        // The title is optional, and it also serves as the fragment tag used to find an existing
        // instance.
        val title = intent.getStringExtra(COMMON_TITLE)
        if (title != null) {
            setToolbarVisibility(true)
            setToolbarTitle(title)
        }
        val fragmentClassName = intent.getStringExtra(COMMON_FRAGMENT_CLASS_NAME)
        val fragmentArguments = intent.getBundleExtra(COMMON_FRAGMETN_ARGUMENTS)

        var fragment: Fragment? = null
        try {
            // Looking the fragment up by tag lets this activity show a fragment the
            // FragmentManager already holds instead of adding a second one.
            fragment = super.getSupportFragmentManager().findFragmentByTag(title)
            if (fragment == null) {
                // A missing class name throws through !!, and so does a class that cannot be
                // instantiated; the catch below then finishes the activity.
                fragment = Fragment.instantiate(this, fragmentClassName!!, fragmentArguments)
                super.getSupportFragmentManager().beginTransaction().replace(R.id.fl_common, fragment, title).commit()
            } else {
                super.getSupportFragmentManager().beginTransaction().show(fragment).commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("", "fragment will not null $fragmentClassName")
            super.finish()
            return
        }

        // Only a fragment implementing EventListener receives back and navigation events; any
        // other fragment leaves both to the base class.
        if (fragment is EventListener) {
            mEventListener = fragment
        }
    }

    private var mEventListener: EventListener? = null

    /**
     * The listener consumes a back press by returning true; false, or no listener, falls through
     * to the default handling.
     */
    override fun onBackPressed() {
        if (mEventListener != null) {
            if (!mEventListener!!.onBackClick()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }

    }

    override fun onNavigateClick() {
        if (mEventListener != null) {
            if (!mEventListener!!.onNavigateClick()) {
                super.onNavigateClick()
            }
        } else {
            super.onNavigateClick()
        }
    }

    /**
     * Both methods default to false, so an implementer overrides only the event it wants to
     * consume.
     */
    interface EventListener {
        fun onBackClick(): Boolean {
            return false
        }

        fun onNavigateClick(): Boolean {
            return false
        }
    }

    /**
     * Intent extra keys that callers use to launch this activity.
     */
    companion object factory {
        @JvmStatic
        val COMMON_TITLE = "commonTitle"
        @JvmStatic
        val COMMON_FRAGMENT_CLASS_NAME = "fragmentClassName"
        @JvmStatic
        val COMMON_FRAGMETN_ARGUMENTS = "commonFragmetnArguments"
        @JvmStatic
        val BACK_HOME = "backhome"

    }


    private var menulayout: Int? = null
    private var menuCallback: (() -> Unit)? = null

    /**
     * With no menu layout set, the options menu stays as the base class builds it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (menulayout != null) {
            menuInflater.inflate(menulayout!!, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    // Makes icons visible in the overflow menu through the hidden MenuBuilder method
    @SuppressLint("RestrictedApi")
    override fun onMenuOpened(featureId: Int, menu: Menu?): Boolean {
        if (menu != null) {
            // The class name is compared case-insensitively; any other menu class is left
            // unchanged, and a reflection failure is only printed.
            if (menu.javaClass.simpleName.equals("MenuBuilder", true)) {
                try {
                    val method = menu.javaClass.getDeclaredMethod("setOptionalIconsVisible", Boolean::class.javaPrimitiveType)
                    method.isAccessible = true
                    method.invoke(menu, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return super.onMenuOpened(featureId, menu)
    }
}
