package com.valsatec.android.podcast.service.media.server

import android.content.Context
import android.os.Process
import androidx.annotation.XmlRes
import org.xmlpull.v1.XmlPullParser

/**
 * Decides which apps may browse the service's content: this app, the system, and the packages
 * that the given XML lists in a `package` attribute.
 */
class PackageValidator(context: Context, @XmlRes xmlResId: Int) {
    private val allowedPackages: Set<String> = buildSet {
        val parser = context.resources.getXml(xmlResId)
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    parser.getAttributeValue(null, "package")?.let { add(it) }
                }
            }
        } finally {
            parser.close()
        }
    }

    fun isKnownCaller(callingPackage: String, callingUid: Int): Boolean =
        callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID || callingPackage in allowedPackages
}
