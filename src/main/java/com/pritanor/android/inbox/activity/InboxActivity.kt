package com.pritanor.android.inbox.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pritanor.android.R
import com.pritanor.android.inbox.ui.InboxFragment

class InboxActivity: AppCompatActivity() {

    private fun addInboxFragment() {
        val fragment = InboxFragment()
        // Allows the commit even after state is saved, at the cost of losing the add if the
        // activity is then restored.
        supportFragmentManager.beginTransaction()
            .add(R.id.inapp_fragment_container, fragment, "InBox")
            .commitAllowingStateLoss()
    }

    /**
     * Adds a new fragment on first creation; after a configuration change the restored one is kept.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.smt_activity_inbox)
        if (savedInstanceState == null) {
            addInboxFragment()
        }
    }
}
