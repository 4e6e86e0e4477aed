/*
 * SpotException subtypes; the first two carry a default message unless one is given, and the
 * server error may also carry a cause.
 */
package landaZo.common.exceptions

import landaZo.common.SpotException

class SPNoInternetConnectionException(message: String? = "No internet connection") : SpotException(message)

class SPSdkDisabledException(message: String? = "The comments SDK is disabled") : SpotException(message)

class SPServerErrorException(message: String? = null, cause: Throwable? = null) : SpotException(message, cause)
