/*
 * Three vote kinds as plain constants, carrying no data of their own.
 */
package landaZo.core.domain.model.config

enum class VoteType {
    LIKE,
    RECOMMEND,
    HEART
}
