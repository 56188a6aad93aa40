/*
 * Failures of asynchronous posts and fetches, split so that callers can catch either kind.
 */
package co.belvirex.app.utils.sealeds.exceptions

sealed class AsyncException(message: String) : Exception(message) {
    class PostFailedException(message: String) : AsyncException(message)
    class FetchFailedException(message: String) : AsyncException(message)
}
