/*
 * Exception marking that no comments user is known.
 */
package landaZo.core.domain.exceptions

class EmptyUserException : Exception("No comments user is known")
