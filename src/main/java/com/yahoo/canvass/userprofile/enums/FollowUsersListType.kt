package com.yahoo.canvass.userprofile.enums

/**
 * Which list of users a follow list shows: those who follow the user, or those the user follows.
 */
enum class FollowUsersListType {
    FOLLOWERS,
    FOLLOWEES
}
