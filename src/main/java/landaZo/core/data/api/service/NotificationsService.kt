package landaZo.core.data.api.service

/**
 * The comments service's notification calls; the counter itself is kept on the device.
 */
interface NotificationsService
