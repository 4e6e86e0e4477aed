package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils

import java.util.Random

/**
 * The video SDK's source of random numbers.
 */
class RandomGenerator : Random()
