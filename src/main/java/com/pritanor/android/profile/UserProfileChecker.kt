package com.pritanor.android.profile

import android.content.Context
import com.pritanor.android.pushtoken.PreferenceStore
import com.pritanor.android.utility.hash.HashUtils
import java.lang.ref.WeakReference

class UserProfileChecker private constructor(context: WeakReference<Context>) {
    companion object {
        @Volatile
        private var instance: UserProfileChecker? = null
        private var storage: PreferenceStore? = null

        fun setStorage(preferenceStore: PreferenceStore?) {
            storage = preferenceStore
        }

        fun getInstance(context: WeakReference<Context>): UserProfileChecker {
            // Double-checked locking; the @Volatile instance makes a finished instance visible to
            // other threads without taking the lock.
            return instance ?: synchronized(UserProfileChecker::class.java) {
                instance ?: createInstance(context).also { instance = it }
            }
        }

        private fun createInstance(context: WeakReference<Context>): UserProfileChecker {
            // If the context is already collected, storage is left as it was, and
            // hasProfileChanged then treats both hashes as empty.
            context.get()?.let {
                setStorage(PreferenceStore.getInstance(it, null))
            }
            return UserProfileChecker(context)
        }
    }

    /**
     * Determines whether the user profile has changed by comparing the hash of the current profile data
     * with a stored hash value.
     * If the profile has changed, the new hash value is stored.
     * @param userProfileData The user profile data as a HashMap.
     * @return `true` if the user profile has changed, `false` otherwise.
     */
    fun hasProfileChanged(userProfileData: HashMap<String, Any>): Boolean {
        // A missing hash or store yields an empty string, so the first call after install reports
        // a change and stores the hash.
        val storedHash = storage?.getString("smt_user_profile_md5_hash") ?: ""
        val identity = storage?.getString("smt_user_identity") ?: ""
        // Identity is part of the hashed text, so a new identity with the same profile map still
        // counts as a change.
        val string = "$identity;$userProfileData"
        val currentHash = HashUtils.md5(string)
        // The hash is written only when it differs, so repeated calls with the same data return
        // false after the first.
        return when (storedHash != currentHash) {
            true -> {
                storage?.putString("smt_user_profile_md5_hash", currentHash)
                true
            }

            false -> false
        }
    }
}
