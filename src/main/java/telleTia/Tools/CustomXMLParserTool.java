/*
 * Parses XML into DOM Documents from a File, an InputStream or a String. Each call builds a fresh
 * factory that rejects DOCTYPE declarations, does not expand entity references and does not
 * validate. Any failure, whether bad input, builder creation or parsing, is logged and turned into
 * a null result, so callers must check for null. The String entry point turns the text into a byte
 * stream and goes through the InputStream path.
 */
package telleTia.Tools;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import midero.LogManager.aLog;

public class CustomXMLParserTool {

    private static DocumentBuilderFactory createFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        // enable the “disallow-doctype-decl” to prevent from XXE/billion laughs attacks
        final String DISALLOW_DOCTYPE_DECL = "http://apache.org/xml/features/disallow-doctype-decl";
        try {
            // If the parser does not support this feature, the error is logged and the factory is
            // still returned with the other settings.
            factory.setFeature(DISALLOW_DOCTYPE_DECL, true);
        } catch (ParserConfigurationException e) {
            aLog.printException("RDLog:", e);
        }

        // Entity references stay as reference nodes in the tree instead of being replaced by their
        // text.
        factory.setExpandEntityReferences(false);
        factory.setValidating(false);

        return factory;
    }

    public static Document parseFileToDoc(File file) {
        if(file == null) {
            return null;
        }

        // A new factory and builder per call mean no parser state is shared between calls.
        DocumentBuilderFactory factory = createFactory();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            aLog.printException("RDLog:", e);
        }

        if(builder == null) {
            return null;
        } else {
            Document doc = null;
            try {
                // On a SAX or I/O error, doc stays null and is returned as null.
                doc = builder.parse(file);
            } catch (SAXException | IOException e) {
                aLog.printException("RDLog:", e);
            }
            return doc;
        }
    }

    public static Document parseInputStreamToDoc(InputStream inputStream) {
        // A null stream is logged as a warning and gives null rather than an exception.
        if(inputStream == null) {
            aLog.w("RDLog", "InputStream is null");
            return null;
        }

        DocumentBuilderFactory factory = createFactory();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            aLog.printException("RDLog:", e);
        }

        if(builder == null) {
            return null;
        } else {
            Document doc = null;
            try {
                doc = builder.parse(inputStream);
            } catch (SAXException | IOException e) {
                aLog.printException("RDLog:", e);
            }
            return doc;
        }
    }

    public static Document parseStringToDoc(String xmlData) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the parser.
        if(true == TextUtils.isEmpty(xmlData)) {
            aLog.w("RDLog", "XMLData is null or empty.");
            return null;
        } else {
            // getBytes() encodes with the platform default charset before the parser reads the
            // bytes.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlData.getBytes());
            return parseInputStreamToDoc(inputStream);
        }
    }
}
