package app.soap

import javax.xml.namespace.QName

/**
 * Receives the element name of a SOAP answer (TaskRunnable case 3), then is told it is complete.
 */
interface SoapCallHandler {
    fun handleName(name: QName)

    fun complete()
}
