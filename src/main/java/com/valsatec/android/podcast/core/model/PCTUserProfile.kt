package com.valsatec.android.podcast.core.model

/**
 * User PCT profile data model
 * guid: unique id stands for the user.
 */
data class PCTUserProfile(val guid: String?){
    /**
     * Any profile whose guid is "none" equals NONE_LOGIN_USER under data class equality.
     */
    companion object{
        //profile for a user who is not logged in.
        val NONE_LOGIN_USER = PCTUserProfile("none")
    }
}
