package com.quatador.mobile.platform.phoenix.core

import androidx.core.content.FileProvider

/**
 * The account screens' FileProvider (authority packageName + ".account.file.provider", its paths in
 * res/xml/phoenix_account_file_paths.xml) that AvatarPicker and AvatarManager share the new photo through.
 * A class of its own: the comments SDK declares androidx's FileProvider, and a device runs one
 * provider per class, which serves only the paths of the declaration it was started with.
 */
class AccountFileProvider : FileProvider()
