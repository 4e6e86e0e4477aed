/*
 * Declares the Retrofit endpoints behind the user profile. They follow and unfollow a user, page
 * through follower and followee lists, and read a user's activity summary and activity pages.
 * Every call sends region and lang query values. Follow changes come back as Completable and reads
 * as a Single of a wrapper entity.
 */
package com.yahoo.canvass.userprofile.data.service

import com.yahoo.canvass.userprofile.data.entity.follow.FollowUsersListWrapper
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMetaWrapper
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityStreamWrapper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The message board's user profile calls: follows, follow lists and a user's activity. Built on the
 * same Retrofit instance, base URL and client as CanvassApi.
 */
interface UserProfileApi {

    /**
     * Following and unfollowing hit the same followees path with the target user's id and differ
     * only in the HTTP method, POST or DELETE.
     */
    @POST("userprofile/followees/{userId}")
    fun addFollow(
        @Path("userId") userId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Completable

    @DELETE("userprofile/followees/{userId}")
    fun deleteFollow(
        @Path("userId") userId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Completable

    /**
     * index is the paging cursor and is passed through as given; Retrofit leaves a null query
     * value out of the URL.
     */
    @GET("users/{userId}/followers")
    fun getFollowersList(
        @Path("userId") userId: String?,
        @Query("index") index: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<FollowUsersListWrapper>

    @GET("users/{userId}/followees")
    fun getFolloweesList(
        @Path("userId") userId: String?,
        @Query("index") index: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<FollowUsersListWrapper>

    /**
     * Both activity calls carry namespace; getActivityStream also takes an index for paging and a
     * type naming which stream to read.
     */
    @GET("users/{userId}/activity/meta")
    fun getUserActivityMeta(
        @Path("userId") userId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?,
        @Query("namespace") namespace: String?
    ): Single<UserActivityMetaWrapper>

    @GET("users/{userId}/activity")
    fun getActivityStream(
        @Path("userId") userId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?,
        @Query("namespace") namespace: String?,
        @Query("index") index: String?,
        @Query("type") type: String?
    ): Single<UserActivityStreamWrapper>
}
