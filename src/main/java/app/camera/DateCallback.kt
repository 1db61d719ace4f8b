package app.camera

import app.auth.signin.ActivityBinding
import app.util.tuple.FunctionWrapper
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

/**
 * Receives the picked incident date and time: the label is shown in the incident form's time
 * field and the "MM/dd/yyyy hh:mm:ss a" value is kept in its tag, which collectFormData sends as
 * u_security_1.
 */
class DateCallback(val activity: Ca_Ac, val kind: Int) : FunctionWrapper, (String, String) -> Unit {
    override fun invoke(label: String, formatted: String) {
        val incident = activity.binding?.incidentFormOrSecurity4 as ActivityBinding? ?: return
        val timeView = incident.nextButtonOrSecurity1 as FontedTextView
        timeView.text = label
        timeView.tag = formatted
    }
}
