package landaZo.core.data.remote.model.config

/**
 * The sections of the spot configuration as the comments service sends them. Nothing reads their
 * fields; the configuration is read through the domain Config.
 */
class InitRemote

class ConversationConfigRemote

class RealtimeRemote

class MobileSdkRemote

class SharedConfigRemote
