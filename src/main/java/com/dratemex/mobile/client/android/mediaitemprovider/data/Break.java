package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * Interface for Break (usually ad break) object
 */
public interface Break<T extends BreakItem> extends Parcelable {
    /**
     * Ad group key
     */
    String AD_GROUP_KEY  = "AD_GROUP_KEY";

    /**
     * Ad break ad watched state. True if ad break is completed and already fired
     */
    String AD_GROUP_WATCHED = "AD_GROUP_WATCHED";

    /**
     * Ad break deactivated state. If there is an error playing the ad, the break is deactivated so it will not be fired again
     */
    String AD_DEACTIVATED = "AD_DEACTIVATED";

    /**
     * Ad break is active flag. Once the break is ready to be fired, this flag is set to true.
     */
    String AD_EVENT_FIRED = "AD_EVENT_FIRED";

    /**
     * Ad Break fired. Set to true once the breaks are fired.
     */
    String AD_OPPORTUNITY_FIRED = "AD_OPPORTUNITY_FIRED";

    /**
     * Highest quartile for all break items.
     */
    String AD_PROGRESS_HIGHEST_QUARTILE = "AD_PROGRESS_HIGHEST_QUARTILE";

    /**
     * Break fired to the server tor tracking.
     */
    String AD_WATCHED = "AD_WATCHED";

    /**
     * Break fired and skipped
     * @see #AD_WATCHED
     */
    String AD_SKIPPED = "AD_SKIPPED";

    /**
     * Break view fired.
     * @see #AD_WATCHED
     */
    String AD_VIEW_FIRED = "AD_VIEW_FIRED";

    /**
     * Break fired, not skipped and not viewed. Likely not started playing yet.
     *
     * @see #AD_SKIPPED
     * @see #AD_WATCHED
     */
    String AD_NOT_WATHCED = "AD_NOT_WATCHED";

    /**
     * State of the Ad
     * @see #AD_WATCHED
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AD_GROUP_WATCHED, AD_DEACTIVATED, AD_EVENT_FIRED, AD_NOT_WATHCED, AD_WATCHED, AD_SKIPPED, AD_VIEW_FIRED,AD_PROGRESS_HIGHEST_QUARTILE,AD_OPPORTUNITY_FIRED})
    @interface State{}

    /**
     * Every default method below reads or writes getCustomInfo() directly, so implementations must
     * return a non-null, mutable map.
     */
    String getId();

    /**
     * optional group key set on the ad break if needed (SSAI used this group key for multiple VAST responses)
     * @return ad group key
     */
    default String getAdGroupKey(){
        // Returns null when no group key has been stored.
        return getCustomInfo().get(AD_GROUP_KEY);
    }
    default boolean hasAdGroupKey()
    {
        // Tests for the key only, not its value.
        return getCustomInfo().containsKey(AD_GROUP_KEY);
    }

    /**
     * Returns the break type. "AD (for SIMID ads) or INTERACTION (do not fire ad loaded callbacks)
     */
    String getType();

    float getStartOffset();

    float getStartTime();

    /**
     * default is false. When true, this break misses the opportunity to play ads and could result in NO AD call for some ads
     */
    boolean getActive();

    float getBackToLiveDuration();

    List<T> getBreakItems();


    Map<String, String> getCustomInfo();


    default boolean isAdGroupWatched()
    {

        // Only the exact lowercase string "true" counts; a missing entry or "TRUE" reads as not
        // watched.
        return "true".equals(getCustomInfo().get(AD_GROUP_WATCHED));
    }

    /**
     * sets the the ad group key
     */

    default void setAdGroupKey( final String uuid)
    {
        getCustomInfo().put(AD_GROUP_KEY, uuid);
    }

    /**
     * A null list silently drops the item. A non-null list must be mutable or add() throws.
     */
    default void addBreakItem(T breakItem) {
        //Some breaks have no break items (list is null)
        if(getBreakItems()!=null)
            getBreakItems().add(breakItem);
    }

    default void removeBreakItem(T breakItem) {
        // Removes only the first element equal to breakItem. A null list is ignored.
        if(getBreakItems()!=null)
            getBreakItems().remove(breakItem);
    }

    /**
     * Returns the first break item or null if empty or absent
     */
    @Nullable
    default T firstBreakItemOrNull() {
        // The guard keeps get(0) from throwing on an empty or null list.
        if (hasBreakItems())
            return getBreakItems().get(0);
        else
            return null;
    }

    /**
     * @param index index of break item within list (0-index based)
     * @return Break item for index [index] or null if no break item is found or index out of bounds
     */
    @Nullable
    default T getBreakItem(int index)
    {
        // Any index outside the list, negative or too large, ends up returning null rather than
        // throwing.
        try {
            if (hasBreakItems())
                return getBreakItems().get(index);
        }
        catch (IndexOutOfBoundsException e)
        {
            //fall through to return null
        }
        return null;
    }

    /**
     * A null list and an empty list are treated alike.
     */
    default boolean hasBreakItems() {
        return getBreakItems() != null && !getBreakItems().isEmpty();
    }
}
