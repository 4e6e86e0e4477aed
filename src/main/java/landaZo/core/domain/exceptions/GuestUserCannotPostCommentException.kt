/*
 * Exception for a guest trying to post without a login delegate.
 */
package landaZo.core.domain.exceptions

class GuestUserCannotPostCommentException : Exception("A guest cannot post a comment without a login delegate")
