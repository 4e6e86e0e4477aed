/*
 * Hosts the followed-items screen by placing a MyFollowFragment, built from the launching intent's
 * extras, as the whole content view. Callers start it through getIntent, which packs the follow
 * types with MyFollowFragment.createArgs and a true flag. Without extras the activity finishes at
 * once.
 */
package com.valsatec.android.podcast.follow.myfollow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valsatec.android.podcast.follow.model.FollowType

internal class MyFollowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: kotlin.run {
            finish()
            return
        }
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (supportFragmentManager.findFragmentById(android.R.id.content) != null) {
            return
        }
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MyFollowFragment.getInstance(extras))
            .commit()
    }

    companion object {

        /**
         * Get intent for MyFollowActivity
         * @param context Context
         * @param types FollowType list
         * @return Intent for MyFollowActivity
         */
        fun getIntent(context: Context, types: List<FollowType>): Intent {
            return Intent(context, MyFollowActivity::class.java).also {
                it.putExtras(MyFollowFragment.createArgs(types, true))
            }
        }
    }
}
