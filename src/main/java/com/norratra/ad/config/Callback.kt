package com.norratra.ad.config

/**
 * The result of an asynchronous request, heard on the worker thread that ran it.
 */
interface Callback<T> {

    fun onSuccess(request: HttpRequest, response: T)

    fun onFailure(request: HttpRequest, e: HttpException)
}
