package com.valsatec.behaviorgraph

/*
An Action is a wrapper around a lambda, with an optional impulse describing it.
 */
class Action(val impulse: String?, val block: () -> Unit)
