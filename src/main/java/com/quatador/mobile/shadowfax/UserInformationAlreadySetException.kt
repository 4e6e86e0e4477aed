package com.quatador.mobile.shadowfax

/** Thrown when a request is given the user's credentials a second time. */
class UserInformationAlreadySetException(message: String) : Exception(message)
