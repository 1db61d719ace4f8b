package timepicker.ui

/** The new-ticket wizard's steps, in order: photos, form fields, then the read-only summary. */
enum class FormStep {
    Capture,
    FillFields,
    Summary
}
